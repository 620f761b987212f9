/*
 * One object serves as Server, PluginManager, BukkitScheduler and ServicesManager, so the getters
 * for these return this; main handles the queued console lines, then one tick, then sleeps 50 ms,
 * all on one thread.
 */
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Stand-in for a Bukkit server (stubs/), not a Minecraft server: it loads the stand-in Vault and
 * the plug-in named in plugin.yml from the class path, runs its scheduler at 20 ticks a second,
 * calls its listeners, keeps the online players and one world, and reads console lines. It prints
 * what players and the console receive, the plug-ins' log lines and each change made to the game.
 * Commands that no plug-in registered are printed, not carried out.
 */
public class StandInServer implements Server, PluginManager, BukkitScheduler, ServicesManager {

    private final PrintStream out;
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int lastTaskId;
    final StandInWorld world = new StandInWorld();

    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        public void sendMessage(String message) {
            print("[CONSOLE] " + message);
        }

        public String getName() {
            return "CONSOLE";
        }

        public boolean hasPermission(String name) {
            return true;
        }
    };

    public StandInServer(PrintStream out) {
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(System.out);
        server.start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (Exception ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (!server.input(line)) {
                    System.exit(0);
                }
            }
            server.tick(1);
            Thread.sleep(50);
        }
    }

    /** Loads the stand-in Vault, then the plug-in that plugin.yml names, and enables both. */
    public void start() throws Exception {
        Bukkit.setServer(this);
        enable(new StandInVault());
        PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description);
        for (String name : description.getCommands().keySet()) {
            commands.put(name, plugin.getCommand(name));
        }
        plugin.getLogger().setUseParentHandlers(false);
        plugin.getLogger().addHandler(new Handler() {
            public void publish(LogRecord record) {
                print("[" + plugin.getName() + "] " + (record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ") + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        enable(plugin);
    }

    private void enable(Plugin plugin) {
        print("Enabling " + plugin.getName());
        plugins.put(plugin.getName(), plugin);
        plugin.onEnable();
    }

    /** Disables the plug-ins in the reverse order of their start. */
    public void stop() {
        List<Plugin> enabled = new ArrayList<>(plugins.values());
        for (int i = enabled.size() - 1; i >= 0; i--) {
            print("Disabling " + enabled.get(i).getName());
            enabled.get(i).onDisable();
        }
        plugins.clear();
        print("Server stopped");
    }

    /** Prints a line without its colour codes. */
    public synchronized void print(String line) {
        out.println(line.replaceAll("\u00A7.", ""));
    }

    /**
     * Carries out one console line: a player's action (join, quit, op, as, click, type, hold),
     * a tab completion, stop, or else a console command. Returns false after stop.
     */
    public boolean input(String line) {
        String[] words = line.split(" ", 3);
        try {
            switch (words[0]) {
                case "join":
                    StandInPlayer joined = new StandInPlayer(this, words[1]);
                    players.put(words[1], joined);
                    print(words[1] + " joined the game");
                    callEvent(new PlayerJoinEvent(joined));
                    break;
                case "quit":
                    callEvent(new PlayerQuitEvent(player(words[1])));
                    players.remove(words[1]);
                    print(words[1] + " left the game");
                    break;
                case "op":
                    player(words[1]).op = true;
                    print(words[1] + " is now an operator");
                    break;
                case "as":
                    player(words[1]).performCommand(words[2].startsWith("/") ? words[2].substring(1) : words[2]);
                    break;
                case "click":
                    player(words[1]).click(Integer.parseInt(words[2]));
                    break;
                case "type":
                    player(words[1]).type(words[2]);
                    break;
                case "hold":
                    player(words[1]).hold(Material.valueOf(words[2].toUpperCase()));
                    break;
                case "tab":
                    tab(line.substring(4));
                    break;
                case "stop":
                    stop();
                    return false;
                default:
                    dispatchCommand(console, line);
            }
        } catch (Exception e) {
            print("Error in '" + line + "': " + e);
        }
        return true;
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " online");
        }
        return player;
    }

    private void tab(String partial) {
        String[] words = partial.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        List<String> completions = command == null || command.getTabCompleter() == null ? new ArrayList<>()
                : command.getTabCompleter().onTabComplete(console, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        print("Completions: " + String.join(", ", completions));
    }

    /** Advances the world and the scheduler by the given number of ticks. */
    public synchronized void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            world.time = (world.time + 1) % 24000;
            for (Task task : new ArrayList<>(tasks)) {
                if (tasks.contains(task) && task.next <= currentTick) {
                    if (task.period > 0) {
                        task.next = currentTick + task.period;
                    } else {
                        tasks.remove(task);
                    }
                    try {
                        task.runnable.run();
                    } catch (Exception e) {
                        print("Task #" + task.id + " failed: " + e);
                        e.printStackTrace(out);
                    }
                }
            }
        }
    }

    /* Server */

    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public Player getPlayer(String name) {
        return players.get(name);
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public ServicesManager getServicesManager() {
        return this;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            print("Server command from " + sender.getName() + ": " + commandLine);
            return false;
        }
        // Unlike Bukkit's PluginCommand, which tests the command's permission before running its
        // executor, the executor is called here for any sender, and a false result only sends the
        // usage text with its label filled in.
        if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
        return true;
    }

    /**
     * The owner is ignored and any size is accepted, where Bukkit requires the size to be a
     * multiple of 9.
     */
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new StandInInventory(this, InventoryType.CHEST, size, title);
    }

    /**
     * Every type gets exactly 3 slots and the owner is ignored, where Bukkit sizes the inventory
     * by its type's default size.
     */
    public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
        return new StandInInventory(this, type, 3, title);
    }

    /* PluginManager */

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /**
     * The plugin argument is ignored, so unregisterAll drops the listener whichever plug-in
     * registered it.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    public void unregisterAll(Listener listener) {
        listeners.remove(listener);
    }

    /** Hands the event to each registered method marked @EventHandler that takes its type. */
    public void callEvent(Event event) {
        // Unlike Bukkit, handlers run in listener registration order regardless of the priority or
        // ignoreCancelled settings of @EventHandler, and getMethods finds only public handler
        // methods.
        for (Listener listener : new ArrayList<>(listeners)) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        Throwable cause = e.getCause() == null ? e : e.getCause();
                        print("Could not pass " + event.getClass().getSimpleName() + " to " + listener.getClass().getName() + ": " + cause);
                        cause.printStackTrace(out);
                    }
                }
            }
        }
    }

    /* BukkitScheduler */

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(task, 0, -1);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, -1);
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, Math.max(1, period)).getTaskId();
    }

    public synchronized void cancelTask(int taskId) {
        tasks.removeIf(task -> task.id == taskId);
    }

    /** A task runs at the earliest on the next tick, then every period ticks if it repeats. */
    private synchronized Task schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(++lastTaskId, runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    private static class Task implements BukkitTask {
        private final int id;
        private final Runnable runnable;
        private long next;
        private final long period;

        Task(int id, Runnable runnable, long next, long period) {
            this.id = id;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        public int getTaskId() {
            return id;
        }
    }

    /* ServicesManager */

    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        // Unlike Bukkit, which keeps every provider and returns the one of highest priority, a new
        // registration replaces the earlier one for that service; plugin and priority are ignored.
        services.put(service, new RegisteredServiceProvider<>(provider));
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) services.get(service);
    }

    /** The one world, "world": its time starts at 0 and advances one a tick. */
    class StandInWorld implements World {
        private long time;
        private boolean storm;

        public String getName() {
            return "world";
        }

        public long getTime() {
            return time;
        }

        public boolean hasStorm() {
            return storm;
        }

        public void setStorm(boolean hasStorm) {
            storm = hasStorm;
            print("[world] storm: " + hasStorm);
        }
    }
}
