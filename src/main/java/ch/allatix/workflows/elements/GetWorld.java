/*
 * Outputs the name of the world the executing player stands in as text, then moves the workflow
 * on. Non-player senders have no world here and end the workflow with a WorkflowException.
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
 * Returns name of world from the player executing the workflow
 */
public class GetWorld extends WorkflowElement {


    @Override
    public void execute(JavaPlugin pl, CommandSender sender, Workflow workflow) throws WorkflowException {

        // Same sender check as GetUser: only a Player has a world here, so other senders throw and
        // next is not called.
        if(sender instanceof Player) {

            Player player = (Player) sender;

            // This is the same name that Server.getWorld looks up, so it can feed ChangeWeather's
            // worldName input.
            setOutput(new WorkflowString(player.getWorld().getName()));

            // Call next
            workflow.next();
        }
        else
            throw new WorkflowException("Command sender is not a player!");

    }


    @RegisterElement
    public static void register(ElementCreator c) {

        c.setName("Get world name").setId("GetWorld")
                .setConfig(new ElementConfig().addPhrase("<span class='grey-text lighten-3'>Get the name of the world where the executing player is</span>"))
                .setOutput("Name of world", "text");

    }

}
