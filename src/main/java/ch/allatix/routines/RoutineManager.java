/*
 * Runs workflows automatically for four kinds of routine: on player join, on player quit, when a
 * world's time of day passes a set value, and at a fixed repeat interval. load builds a routine
 * list per event from the RoutineLoader and flattens each event's workflow names into
 * eventWorkflows. It also schedules Bukkit repeating tasks for the time and repeat routines and
 * keeps their IDs in taskNrs. The join and quit handlers run the flattened names with the player
 * as sender, and reload rereads the routines before calling load again.
 */
package ch.allatix.routines;

import ch.allatix.Workflows;
import ch.allatix.routines.io.RoutineLoader;
import ch.allatix.workflows.execution.WorkflowExecutor;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class RoutineManager implements Listener {

    private RoutineLoader loader;
    private WorkflowExecutor executor;

    private HashMap<String, ArrayList<Routine>> events = new HashMap<>();
    private HashMap<String, String[]> eventWorkflows = new HashMap<>();
    /**
     * Time tasks are stored under "time", and repeat tasks under their routine name and task ID, so
     * two repeat routines with the same name keep both IDs.
     */
    private HashMap<String, Integer> taskNrs = new HashMap<>();
    private JavaPlugin plugin;

    public RoutineManager(WorkflowExecutor executor, JavaPlugin plugin) {
        this.executor = executor;
        this.plugin = plugin;
        loader = new RoutineLoader();
        load();
    }

    private void load() {
        // Tasks from an earlier load are cancelled first, so a reload does not leave old timers
        // running alongside the new ones.
        for (int task : taskNrs.values()) {
            Bukkit.getScheduler().cancelTask(task);
        }

        taskNrs.clear();
        events.clear();
        eventWorkflows.clear();

        // setEvents must run before loadRoutines and getWorkflowsOfEvent, because they look up the
        // four keys it creates.
        setEvents();
        loadRoutines();
        eventWorkflows.put("join", getWorkflowsOfEvent("join"));
        eventWorkflows.put("quit", getWorkflowsOfEvent("quit"));
        eventWorkflows.put("time", getWorkflowsOfEvent("time"));
        eventWorkflows.put("repeat", getWorkflowsOfEvent("repeat"));
        timeEvent();
        repeatingEvent();
    }

    private void setEvents() {
        events.put("join", new ArrayList<>());
        events.put("quit", new ArrayList<>());
        events.put("time", new ArrayList<>());
        events.put("repeat", new ArrayList<>());
    }

    private void loadRoutines() {
        for (String e : events.keySet())
            events.get(e).clear();

        for (Routine r : loader.getRoutines()) {
            // A routine whose event is not one of the four keys is left out.
            if(r != null && events.containsKey(r.getEvent())) {
                Workflows.logger.info("Loading routine: " + r.name);
                events.get(r.getEvent()).add(r);
            }
        }
    }

    public void timeEvent() {
        if (events.get("time").size() > 0) {
            // A single task checks every time routine each 40 ticks, which is two seconds at 20
            // ticks per second.
            int taskNr = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
                private HashMap<String, Long> times = new HashMap<>();

                public void run() {
                    // Every routine compares against the times of the previous check, which are
                    // stored only after all of them have been checked.
                    HashMap<String, Long> now = new HashMap<>();
                    for (Routine r : events.get("time")) {
                        if (!times.containsKey(r.values.get("world"))) {
                            times.put(r.values.get("world"), 0L);
                        }
                        long time = plugin.getServer().getWorld(r.values.get("world")).getTime();
                        long execTime = Long.parseLong(r.values.get("time"));
                        // A routine fires when its time is above the previous check's time and at
                        // or below the current time. Example: last check 5900, now 5940, routine
                        // time 5920 fires once; the next check compares against 5940 and does not
                        // fire it again. On the first check the stored time is 0, so a routine
                        // whose time has already passed that day fires right away.
                        if (execTime <= time && execTime > times.get(r.values.get("world"))) {
                            if (r.workflows.length > 0)
                                Workflows.logger.info("[Routines] Executing timed routine '" + r.getName() + "' at '" + r.values.get("time") + "'");
                            executor.executeMultiple(r.workflows, plugin.getServer().getConsoleSender());
                        }
                        now.put(r.values.get("world"), time);
                    }
                    times.putAll(now);
                }
            }, 0L, 40l);
            taskNrs.put("time", taskNr);
        }
    }

    public void repeatingEvent() {
        for (Routine r : events.get("repeat")) {
            int taskNr = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
                public void run() {
                    Workflows.logger.info("[Routines] Executing repeating routine '" + r.getName() + "'");
                    executor.executeMultiple(r.workflows, plugin.getServer().getConsoleSender());
                }
            }, 0l, (long)(Double.parseDouble(r.values.get("time"))*20));
            taskNrs.put(r.name + "/" + taskNr, taskNr);
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Nothing runs or is logged when no join routine lists a workflow.
        if (eventWorkflows.get("join") != null && eventWorkflows.get("join").length > 0) {
            Workflows.logger.info("[Routines] Executing join routines for player '" + event.getPlayer().getName() + "'");
            executor.executeMultiple(eventWorkflows.get("join"), event.getPlayer());
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        if (eventWorkflows.get("quit") != null && eventWorkflows.get("quit").length > 0) {
            Workflows.logger.info("[Routines] Executing quit routines for player '" + event.getPlayer().getName() + "'");
            executor.executeMultiple(eventWorkflows.get("quit"), event.getPlayer());
        }
    }

    private String[] getWorkflowsOfEvent(String event) {
        // Works in two passes: the first sums the workflow counts to size the array, and the
        // second copies the names in list order. Example: routines with two and one workflow names
        // give an array of three.
        int length = 0;
        for (Routine r : events.get(event))
            length += r.getWorkflows().length;
        String[] wfNames = new String[length];

        int index = 0;
        for (int i = 0; i < events.get(event).size(); i++) {
            for (int j = 0; j < events.get(event).get(i).getWorkflows().length; j++) {
                wfNames[index] = events.get(event).get(i).getWorkflows()[j];
                index++;
            }
        }

        return wfNames;
    }

    public void reload() {
        loader.reload();
        load();
    }

    public RoutineLoader getLoader() {
        return loader;
    }

}
