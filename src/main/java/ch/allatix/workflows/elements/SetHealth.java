/*
 * Sets a player's health from a workflow step's name and amount inputs, then hands control to the
 * next step. execute resolves the target as the named online player or, when no name is given, the
 * sender. register declares the phrases and the two inputs that getInputString reads here. The
 * workflow moves on only after the health has been applied; an unknown player or a bad amount
 * raises a WorkflowException instead.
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
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class SetHealth extends WorkflowElement {
    @Override
    public void execute(JavaPlugin pl, CommandSender sender, Workflow workflow) throws WorkflowException {
        String playerName = getInputString("name");
        String healthAmount = getInputString("amount");

        Player player = null;

        // Null and empty are treated alike, so a blank name field falls back to the sender.
        if(playerName == null || playerName.equals("")) {
            // if no player is specified, take sender
            if(sender instanceof Player)
                player = (Player) sender;
        } else {
            // get player by specified playerName
            player = pl.getServer().getPlayer(playerName);
            // getPlayer only finds online players, so an offline name is reported as not found
            // too.
            if(player == null)
                throw new WorkflowException("Player '"+playerName+"' not found!");
        }

        // Empty name with a non-player sender (e.g. console) ends the step silently, and
        // workflow.next() is never called, so the workflow does not go on.
        if(player == null)
            return;

        // The catch covers a null or non-numeric amount and also the IllegalArgumentException
        // Bukkit throws for health outside 0 to the player's maximum, for example 25 against a
        // maximum of 20; all of these are reported as an invalid number.
        try {
            player.setHealth(Double.parseDouble(healthAmount));
        } catch (Exception e) {
            throw new WorkflowException(healthAmount+" is an invalid number!");
        }

        workflow.next();
    }

    @RegisterElement
    public static void register(ElementCreator c) {
        c.setName("Set players health")
                .setId("SetHealth")

                .setConfig(new ElementConfig()
                        .addPhrase("The health amount is between 0 and 20")
                        .addPhrase("Set the health of {name} to {amount}")
                )

                .addInput(new ElementTextInput()
                        .setPlaceholder("player")
                        .setName("name")
                        .addAcceptedType("text")
                )

                .addInput(new ElementTextInput()
                        .setPlaceholder("amount")
                        .setName("amount")
                        .addAcceptedType("number")
                );
    }

}
