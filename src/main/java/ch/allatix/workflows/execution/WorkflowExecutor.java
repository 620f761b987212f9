/*
 * Queues named workflows from the loader, each paired with the sender who asked for it, and runs
 * them one after another. exec validates a request and appends it, goAhead starts the next entry,
 * and each workflow calls goAhead back when it is done. One variable map is shared by every queued
 * workflow until cleanUp. A request that arrives mid-run is appended to the queue, and check may
 * skip the current workflow sooner if it blocks.
 */
package ch.allatix.workflows.execution;

import ch.allatix.Workflows;
import ch.allatix.workflows.Workflow;
import ch.allatix.workflows.WorkflowElement;
import ch.allatix.workflows.WorkflowElementFactory;
import ch.allatix.workflows.WorkflowException;
import ch.allatix.workflows.data.WorkflowData;
import ch.allatix.workflows.elements.Wait;
import ch.allatix.workflows.elements.interactables.PlayerSelector;
import ch.allatix.workflows.elements.interactables.TextInput;
import ch.allatix.workflows.io.WorkflowLoader;

import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorkflowExecutor {

    /**
     * Variable values written and read by the workflows; the same map is handed to each one and is
     * cleared only by cleanUp.
     */
    private HashMap<String, WorkflowData> variables = new HashMap<>();
    private WorkflowLoader loader;
    /**
     * workflows and senders are parallel lists: entry i of each belongs to the same request, so
     * they must always be added to and removed from together.
     */
    private ArrayList<Workflow> workflows = new ArrayList<>();
    private ArrayList<CommandSender> senders = new ArrayList<>();
    /**
     * Number of queue entries started so far; zero means none is active.
     */
    private int index = 0;
    private ArrayList<ExecutionListener> listeners = new ArrayList<>();
    /**
     * Set to match the method that accepted the latest request.
     */
    private ExecutionType execType = ExecutionType.SINGLE;
    private JavaPlugin plugin;
    /**
     * Sender of the active workflow; cancel messages it, and cleanUp sets it to null.
     */
    private CommandSender sender;
    private boolean running = false;

    public WorkflowExecutor(JavaPlugin plugin, WorkflowElementFactory factory) {
        this.loader = new WorkflowLoader(factory);
        this.plugin = plugin;
    }

    /**
     * Failures are logged rather than thrown; the loader replaces its workflow array only after
     * every file loads, so the previous set stays usable.
     */
    public void reload() {
        try {
            loader.reload();
        } catch (WorkflowException e) {
            Workflows.logger.warning("Error while loading a workflow: " + e.getMessage());
        }
    }

    public void execute(String name, CommandSender sender) {
        execType = ExecutionType.SINGLE;
        exec(new String[]{name}, sender);
    }

    public void executeMultiple(String[] names, CommandSender sender) {
        execType = ExecutionType.MULTIPLE;
        exec(names, sender);
    }

    private void exec(String[] names, CommandSender sender) {
        // Queue length before this request, so a failure can remove just this request's entries.
        int queued = workflows.size();
        for (int i = 0; i < names.length; i++) {
            Workflow wf = loader.getWorkflowByName(names[i]);
            if (wf == null) {
                sender.sendMessage(Workflows.prefix + ChatColor.RED + "Workflow '" + names[i] + "' doesn't exist!");
                dropQueuedFrom(queued);
                return;
            }

            // Entries are appended before the permission check so dropQueuedFrom removes them
            // uniformly; with names {"a","b"} and "b" missing, "a" is removed again and nothing
            // starts.
            workflows.add(wf);
            senders.add(sender);

            // Only players are checked, and they must hold every listed permission; the console
            // and other senders skip this loop.
            if (sender instanceof Player) {
                for (String permission : wf.getPermissions()) {
                    if (!sender.hasPermission(permission)) {
                        sender.sendMessage(Workflows.prefix + ChatColor.RED + "You don't have enough permission to execute the workflow '" + names[i] + "'!");
                        dropQueuedFrom(queued);
                        return;
                    }
                }
            }
        }

        // Listeners hear started for every accepted request, including one that only waits behind
        // a running workflow.
        for (ExecutionListener listener : listeners) {
            listener.started();
        }

        // While a run is active, goAhead reaches the new entries once the current workflow
        // finishes; check may move past the current one earlier.
        if (running) {
            Workflows.logger.info("A workflow is already running, adding requested workflow to the queue. (Queue size: " + (workflows.size() - 1) + ")");
            check();
            return;
        } else {
            running = true;
        }

        goAhead();
    }

    /**
     * Drops what one request queued from the given position on; earlier requests and a run in
     * progress go on.
     */
    private void dropQueuedFrom(int queued) {
        workflows.subList(queued, workflows.size()).clear();
        senders.subList(queued, senders.size()).clear();
    }

    /**
     * The index is advanced before running, so the active workflow always sits at index - 1. The
     * workflow receives this executor so it can call back here when it is done, and runs for the
     * sender who requested it. Past the end, listeners are told the run finished and all state is
     * reset.
     */
    public void goAhead() {
        if (index < workflows.size()) {
            index++;
            sender = senders.get(index - 1);
            workflows.get(index - 1).execute(plugin, sender, variables, this);
        } else {
            for (ExecutionListener listener : listeners) {
                listener.finished();
            }
            cleanUp();
        }
    }

    // Moves on to the next queued workflow if the current one is stuck on a GUI element or has exceeded its wait time
    @SuppressWarnings("Duplicates")
    private void check(){
        // Returns when no entry is active: index 0 means nothing has started, and an index above
        // the size points past the list.
        if (index > workflows.size() || (index - 1) < 0) {
            return;
        }

        Workflow wf = workflows.get(index - 1);

        WorkflowElement[] elements = wf.getElements();


        double waitTime = 0;
        boolean hasWait = false;
        boolean hasBlockingElement = false;
        boolean shouldMoveOn = false;

        // Wait times of all Wait elements are summed; one open TextInput or PlayerSelector GUI is
        // enough to mark the workflow as blocking.
        for (WorkflowElement element : elements) {
            if (element instanceof Wait) {
                Wait w = (Wait) element;
                waitTime += w.getTime();
                hasWait = true;
            } else if (element instanceof TextInput) {
                if (!hasBlockingElement) {
                    hasBlockingElement = ((TextInput) element).isGuiOpen();
                }
            } else if (element instanceof PlayerSelector) {
                if (!hasBlockingElement) {
                    hasBlockingElement = ((PlayerSelector) element).isGuiOpen();
                }
            }
        }

        if (hasWait) {
            // Example: waits of 1.5 and 1 sum to 2.5, so the workflow may run 3 whole seconds past
            // its start time before it counts as stuck.
            int waitedSeconds = (int) Math.ceil(waitTime);
            LocalTime time = LocalTime.now();
            LocalTime workflowStartTime = wf.getStartTime();
            if (ChronoUnit.SECONDS.between(workflowStartTime, time) > waitedSeconds) {
                shouldMoveOn = true;
            } else {
                // Otherwise check runs again later; the delay is in server ticks (20 per second)
                // plus one extra second, with the cast applied before multiplying, so 2.5 gives
                // 2*20+20 = 60 ticks.
                plugin.getServer().getScheduler().runTaskLater(plugin, this::check, (int) waitTime * 20 + 20);
            }
        }

        // An open GUI moves on at once, whatever the wait times.
        if (hasBlockingElement) {
            shouldMoveOn = true;
        }

        if (shouldMoveOn) {
            Workflows.logger.warning("Workflow named: " + wf.getName() + " is blocking, moving on...");
            goAhead();
        }
    }

    public void cancel() {
        // The message must go out first because cleanUp sets sender to null.
        sender.sendMessage(Workflows.prefix + ChatColor.RED + "Workflow execution is canceled!");
        cleanUp();
        for (ExecutionListener listener : listeners) {
            listener.canceled();
        }
    }

    /**
     * Resets the queue, the variables and the index so the next request starts fresh; registered
     * listeners are kept.
     */
    public void cleanUp() {
        running = false;
        variables.clear();
        workflows.clear();
        senders.clear();
        sender = null;
        index = 0;
    }

    public void addListener(ExecutionListener listener) {
        listeners.add(listener);
    }

    public WorkflowLoader getLoader() {
        return loader;
    }

    public boolean isRunning() {
        return running;
    }

}
