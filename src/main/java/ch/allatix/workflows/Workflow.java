/*
 * Runs a sequence of workflow elements one at a time for a command sender, sharing one variable
 * map across them. execute stores the run's context and starts the chain. Each element receives
 * this workflow and continues the run by calling next, so the chain advances only when an element
 * asks for it. When the elements run out or one throws a WorkflowException, listeners are told,
 * the position is reset and the executor is told to go ahead.
 */
package ch.allatix.workflows;

import ch.allatix.Workflows;
import ch.allatix.workflows.data.WorkflowData;
import ch.allatix.workflows.execution.ExecutionListener;
import ch.allatix.workflows.execution.WorkflowExecutor;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Workflow {

    private String name;
    private String[] permissions;
    private WorkflowElement[] elements;

    /**
     * Position of the next element to run; it lives on the instance, so it belongs to the current
     * run.
     */
    private int index = 0;

    private LocalTime startTime;

    private JavaPlugin plugin;
    private CommandSender sender;
    private HashMap<String, WorkflowData> vars;

    private ArrayList<ExecutionListener> listeners = new ArrayList<>();
    private  WorkflowExecutor executor;

    public Workflow() {
    }

    public Workflow(String name, WorkflowElement[] elements) {
        this.name = name;
        this.elements = elements;
    }

    public void execute(JavaPlugin pl, CommandSender sender, HashMap<String, WorkflowData> vars, WorkflowExecutor executor) {
        this.plugin = pl;
        this.sender = sender;
        this.vars = vars;
        this.executor = executor;

        startTime = LocalTime.now();

        for (ExecutionListener listener : listeners) {
            listener.started();
        }

        next();
    }

    public void next() {
        if (index < elements.length) {
            try {
                // Incremented before the element runs so that a next call made from inside execute
                // moves on: with two elements, execute runs elements[0], its next runs
                // elements[1], and the following next finds index 2 and finishes.
                index++;
                // Variables are attached before checkInputs so that variable inputs resolve
                // against this run's map.
                elements[index - 1].setVariables(vars);
                elements[index - 1].checkInputs();
                elements[index - 1].execute(plugin, sender, this);
            } catch (WorkflowException e) {
                // A failed check or element stops the run: the sender sees the message and
                // listeners get canceled instead of finished.
                sender.sendMessage(Workflows.prefix + ChatColor.RED + e.getMessage());

                for (ExecutionListener listener : listeners) {
                    listener.canceled();
                }

                index = 0;
                executor.goAhead();
            }
        } else {
            // An empty element array reaches this branch straight from execute.
            index = 0;
            vars = null;

            for (ExecutionListener listener : listeners) {
                listener.finished();
            }

            executor.goAhead();
        }
    }

    public String getName() {
        return name;
    }

    public void addListener(ExecutionListener listener) {
        listeners.add(listener);
    }

    public void setName(String name) {
        this.name = name;
    }

    public WorkflowElement[] getElements() {
        return elements;
    }

    public void setElements(WorkflowElement[] elements) {
        this.elements = elements;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public LocalTime getStartTime() {
        return startTime;
    }
}
