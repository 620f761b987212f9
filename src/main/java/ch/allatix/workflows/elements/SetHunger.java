/*
 * Sets a player's food level from a workflow step's name and amount inputs, then hands control to
 * the next step. execute resolves the target as the named online player or, when the name is
 * blank, the sender. register declares the phrases and the two inputs read here. Control moves on
 * only after the level has been applied; an unknown player or an unparsable amount raises a
 * WorkflowException instead.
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

public class SetHunger extends WorkflowElement {
    @Override
    public void execute(JavaPlugin pl, CommandSender sender, Workflow workflow) throws WorkflowException {
        String playerName = getInputString("name");
        String hungerAmount = getInputString("amount");

        Player player = null;

        // A null name and an empty name both fall back to the sender.
        if(playerName == null || playerName.equals("")) {
            // if no player is specified, take sender
            if(sender instanceof Player)
                player = (Player) sender;
        } else {
            // get player by specified playerName
            player = pl.getServer().getPlayer(playerName);
            // getPlayer only finds players who are online, so an offline name is reported as not
            // found.
            if(player == null)
                throw new WorkflowException("Player '"+playerName+"' not found!");
        }

        // Empty name with a non-player sender ends the step silently, and workflow.next() is never
        // called, so the workflow does not go on.
        if(player == null)
            return;

        // The amount must be a whole number: Integer.parseInt rejects "7.5" as well as null or
        // plain text, and any such failure becomes the invalid-number error.
        try {
            player.setFoodLevel(Integer.parseInt(hungerAmount));
        } catch (Exception e) {
            throw new WorkflowException(hungerAmount+" is an invalid number!");
        }

        workflow.next();
    }

    @RegisterElement
    public static void register(ElementCreator c) {
        c.setName("Set players hunger level")
                .setId("SetHunger")

                .setConfig(new ElementConfig()
                        .addPhrase("The hunger level is between 0 and 20")
                        .addPhrase("Set the hunger level of {name} to {amount}")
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
