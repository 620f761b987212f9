package ch.allatix.workflows.elements;

import ch.allatix.Workflows;
import ch.allatix.workflows.Workflow;
import ch.allatix.workflows.WorkflowElement;
import ch.allatix.workflows.WorkflowException;
import ch.allatix.workflows.registration.ElementCheckboxItem;
import ch.allatix.workflows.registration.ElementConfig;
import ch.allatix.workflows.registration.ElementCreator;
import ch.allatix.workflows.registration.ElementTextInput;
import ch.allatix.workflows.registration.RegisterElement;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs free-form command text, as the sender when the checkbox is ticked and that sender is a
 * player, otherwise as console.
 */
public class ExecuteCommand extends WorkflowElement {

    @Override
    public void execute(JavaPlugin pl, CommandSender sender, Workflow workflow) throws WorkflowException {

        // The whole command line comes from one input, with no placeholder handling.
        String command = getInputString("command");

        // Execute command
        try {

            Workflows.logger.info("Executing command '" + command + "'");
            // When the sender is not a player, a ticked checkbox falls back to console, which has
            // full rights.
            if(getInputBoolean("execAsPlayer") && sender instanceof Player) {
                ((Player) sender).performCommand(command);
            }
            else
                pl.getServer().dispatchCommand(pl.getServer().getConsoleSender(), command);
        }
        catch (Exception e) {
            // Any failure during dispatch becomes a WorkflowException and the original exception
            // is dropped.
            throw new WorkflowException("Could not execute command: '" + command + "'");
        }

        //Execute next element
        workflow.next();

    }

    /**
     * Registers this workflow element.
     * To tell Workflows that the method is a workflow element, the annotation "RegisterElement" must be used
     * The method itself must have a single parameter: a ElementCreator object. This element creator object
     * is used the describe the workflow element
     * @param c creator describing the element
     */
    @RegisterElement
    public static void register(ElementCreator c) {

        // General information about the workflow element
        c.setName("Execute command") //name
         .setId("ExecuteCommand") // unique id
         .setConfig(new ElementConfig().addPhrase("Execute {command}")
                 .addInput("execAsPlayer"))
         .addInput(new ElementTextInput().setPlaceholder("command").setName("command").addAcceptedType("text"))  //define inputs
         .addInput(new ElementCheckboxItem().setName("execAsPlayer").setLabel("Execute as player"));

    }
}
