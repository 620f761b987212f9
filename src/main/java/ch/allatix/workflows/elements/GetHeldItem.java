/*
 * Reports the material name of what the executing player holds in the main hand as a text output,
 * for example DIAMOND_SWORD. It only works when a player runs the workflow; any other sender stops
 * the workflow with an error.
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
 * Returns name of item a player is currently holding
 */
public class GetHeldItem extends WorkflowElement {


    @Override
    public void execute(JavaPlugin pl, CommandSender sender, Workflow workflow) throws WorkflowException {

        // Console or command-block senders go straight to the exception, and next is never called
        // for them.
        if(sender instanceof Player) {

            Player player = (Player) sender;

            // name() gives the enum constant's name, so an empty hand, which Bukkit reports as
            // AIR, yields "AIR" rather than null.
            setOutput(new WorkflowString(player.getInventory().getItemInMainHand().getType().name()));

            // Call next
            workflow.next();
        }
        else
            throw new WorkflowException("Command sender is not a player!");

    }


    @RegisterElement
    public static void register(ElementCreator c) {

        c.setName("Get held item").setId("GetHeldItem")
                .setConfig(new ElementConfig().addPhrase("<span class='grey-text lighten-3'>Get the name of the item the player is currently holding</span>"))
                .setOutput("Name of item", "text");

    }

}
