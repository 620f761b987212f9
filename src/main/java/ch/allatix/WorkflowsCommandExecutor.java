/*
 * Handles the wf command. With no arguments, a player with the run permission gets a menu of
 * workflows. With a subcommand, it reloads, lists, cancels or runs workflows through the shared
 * WorkflowExecutor after a permission check for that subcommand. The constructor also registers a
 * listener on the executor that logs when an execution starts and finishes. Returning false makes
 * Bukkit show the command's usage; this happens for the console with no arguments, for a missing
 * permission with no arguments, and for another command name.
 */
package ch.allatix;

import ch.allatix.workflows.Workflow;
import ch.allatix.workflows.elements.interactables.util.IconMenu;
import ch.allatix.workflows.execution.ExecutionListener;
import ch.allatix.workflows.execution.WorkflowExecutor;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class WorkflowsCommandExecutor implements CommandExecutor {
    private WorkflowExecutor executor;
    private Workflows plugin;

    public WorkflowsCommandExecutor(WorkflowExecutor ex, Workflows plugin) {
        executor = ex;
        this.plugin = plugin;

        executor.addListener(new ExecutionListener() {

            @Override
            public void started() {
                plugin.getLogger().info("Workflow execution started!");
            }

            @Override
            public void finished() {
                plugin.getLogger().info("Workflow execution finished!");
            }

            @Override
            public void canceled() {
            }
        });
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String s, String[] args) {
        if (executor == null) {
            return false;
        }

        if (args.length < 1) {
            if (!sender.hasPermission("workflows.command.run")) {
                sender.sendMessage("You don't have workflows.command.run");
                return false;
            } else if (!(sender instanceof Player)) {
                // The menu needs a player to open to; the console gets the usage text.
                return false;
            } else {
                return openWorkflowGui((Player) sender);
            }
        } else if (command.getName().equalsIgnoreCase("wf")) {
            // An unrecognised subcommand matches no case and still returns true, so no usage text
            // is shown. Each known case reports a missing permission itself.
            switch (args[0].toLowerCase()) {
                case "reload":
                    if (sender.hasPermission("workflows.command.reload")) {
                        return reloadWorkflows(sender);
                    } else {
                        sender.sendMessage("You don't have workflows.command.reload");
                    }
                    break;
                case "list":
                    if (sender.hasPermission("workflows.command.list")) {
                        return showWorkflowList(sender);
                    } else {
                        sender.sendMessage("You don't have workflows.command.list");
                    }
                    break;
                case "cancel":
                    if (sender.hasPermission("workflows.command.cancel")) {
                        // cancel only acts when the executor reports a running workflow; otherwise
                        // the sender is told none is running.
                        if (executor.isRunning()) {
                            executor.cancel();
                        } else {
                            sender.sendMessage(Workflows.prefix + ChatColor.RED + "There are no workflows in execution");
                        }
                    } else {
                        sender.sendMessage("You don't have workflows.command.cancel");
                    }
                    break;
                case "run":
                    if (sender.hasPermission("workflows.command.run")) {
                        // a workflow name is required after "run"
                        if (args.length > 1) {
                            // Only args[1] is run and any further arguments are ignored; the
                            // sender is handed to the executor along with the name.
                            executor.executeMultiple(new String[]{args[1]}, sender);
                        }
                    } else {
                        sender.sendMessage("You don't have workflows.command.run");
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    private boolean reloadWorkflows(CommandSender sender) {
        sender.sendMessage(Workflows.prefix + ChatColor.RED + "Reloading workflows");
        executor.reload();
        sender.sendMessage(Workflows.prefix + ChatColor.GREEN + "Reloading complete!");
        return true;
    }

    private boolean showWorkflowList(CommandSender sender) {
        // Names are joined into one message, each followed by a space, and null entries in the
        // loader's array are skipped.
        String wList = "";
        for (Workflow w : executor.getLoader().getWorkflowsList()) {
            if (w != null)
                wList += w.getName() + " ";
        }
        sender.sendMessage(Workflows.prefix + wList);
        return true;
    }

    private boolean openWorkflowGui(Player sender) {
        Workflow[] wfs = executor.getLoader().getWorkflowsList();

        // The menu has 54 slots, six rows of nine, and holds one crafting table icon per workflow,
        // placed in the order of the loader's array.
        IconMenu menu = new IconMenu("Choose workflow", 54, new IconMenu.OptionClickEventHandler() {
            @Override
            public void onOptionClick(IconMenu.OptionClickEvent event) {
                // The option name is the workflow name set below. Execution is handed to the
                // scheduler with a delay of 5 server ticks instead of running inside the click
                // handler.
                Bukkit.getScheduler().runTaskLater(plugin, () -> executor.execute(event.getName(), sender), 5);
            }
        }, plugin);
        for (int i = 0; i < wfs.length; i++)
            menu.setOption(i, new ItemStack(Material.CRAFTING_TABLE, 1), wfs[i].getName());
        menu.open(sender);

        return true;
    }
}
