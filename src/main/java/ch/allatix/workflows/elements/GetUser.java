/*
 * Outputs the executing player's name as text and then continues the workflow; a non-player sender
 * such as the console stops the workflow with a WorkflowException.
 */
package ch.allatix.workflows.elements;

import ch.allatix.workflows.Workflow;
import ch.allatix.workflows.WorkflowElement;
import ch.allatix.workflows.WorkflowException;
import ch.allatix.workflows.data.types.WorkflowString;
import ch.allatix.workflows.registration.ElementConfig;
import ch.allatix.workflows.registration.ElementCreator;
import ch.allatix.workflows.registration.RegisterElement;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Returns the username of the person who executed the workflow
 */
public class GetUser extends WorkflowElement {

    @Override
    public void execute(JavaPlugin pl, CommandSender sender, Workflow workflow) throws WorkflowException {

        // Every CommandSender has getName, so this check is what keeps the console's own name from
        // being returned.
        if(sender instanceof Player) {
            setOutput(new WorkflowString(sender.getName()));

            // next is called only after setOutput, and only on the player branch.
            workflow.next();
        }
        else
            throw new WorkflowException("Command sender is not a player!");

    }


    @RegisterElement
    public static void register(ElementCreator c) {

        c.setName("Get name of player").setId("GetPlayer")
                .setConfig(new ElementConfig().addPhrase("<span class='grey-text lighten-3'>Returns the name of the player that executes the workflow</span>"))
                .setOutput("Name of player", "text");

    }

}
