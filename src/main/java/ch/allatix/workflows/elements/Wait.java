/*
 * Pauses a workflow for a number of seconds by scheduling the next step on the server scheduler
 * instead of blocking. execute returns at once, and workflow.next runs later from the scheduled
 * task.
 */
package ch.allatix.workflows.elements;

import ch.allatix.workflows.Workflow;
import ch.allatix.workflows.WorkflowElement;
import ch.allatix.workflows.WorkflowException;
import ch.allatix.workflows.registration.ElementConfig;
import ch.allatix.workflows.registration.ElementCreator;
import ch.allatix.workflows.registration.ElementTextInput;
import ch.allatix.workflows.registration.RegisterElement;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Wait extends WorkflowElement {
    /**
     * Holds the delay in seconds parsed on the latest run, readable through getTime.
     */
    private double time;

    public Wait() {
        addInput("time", null);
    }

    @Override
    public void execute(JavaPlugin pl, CommandSender sender, Workflow workflow) throws WorkflowException {
        // The input is parsed again on each run, so the field always reflects the most recent
        // execute.
        time = Double.parseDouble(getInputString("time"));

        // Seconds become ticks at 20 per second, and the int cast truncates: 1.5 gives 30 ticks
        // and 0.07 gives 1.
        pl.getServer().getScheduler().runTaskLater(pl, () -> {
            workflow.next();
        }, (int) (time * 20));
    }

    @RegisterElement
    public static void register(ElementCreator c) {
        c.setName("Wait")
                .setId("Wait")

                .setConfig(new ElementConfig()
                        .addPhrase("Wait for {time} seconds")
                )

                .addInput(new ElementTextInput()
                    .setPlaceholder("(number)")
                    .setName("time")
                    .addAcceptedType("number")
                );
    }

    public double getTime() {
        return time;
    }
}
