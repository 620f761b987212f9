/*
 * Sends a text message chosen by a workflow step and then advances the workflow. execute picks one
 * of three destinations in priority order: every online player when the broadcast checkbox is set,
 * otherwise the named online player, otherwise the sender. register declares the matching phrase,
 * the two text inputs and the checkbox. Only an unknown name stops the step with a
 * WorkflowException.
 */
package ch.allatix.workflows.elements;

import ch.allatix.workflows.Workflow;
import ch.allatix.workflows.WorkflowElement;
import ch.allatix.workflows.WorkflowException;
import ch.allatix.workflows.registration.ElementCheckboxItem;
import ch.allatix.workflows.registration.ElementConfig;
import ch.allatix.workflows.registration.ElementCreator;
import ch.allatix.workflows.registration.ElementTextInput;
import ch.allatix.workflows.registration.RegisterElement;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WriteMessage extends WorkflowElement {
    @Override
    public void execute(JavaPlugin pl, CommandSender sender, Workflow workflow) throws WorkflowException {
        String msg = getInputString("message");
        String playerName = getInputString("name");

        // The message also goes to standard output on every run, whichever destination follows.
        System.out.println(msg);

        // The checkbox wins over the name input, so a filled-in name is ignored while broadcast is
        // on. The loop reaches online players only, not the console.
        if(getInputBoolean("broadcast")) {
            // broadcast
            for(Player player : Bukkit.getOnlinePlayers()) {
                player.sendMessage(msg);
            }
        } else if(playerName == null || playerName.equals("")) {
            // if no player is specified, take sender
            if(sender instanceof Player) {
                Player player = (Player) sender;
                player.sendMessage(msg);
            } else {
                // Non-player senders such as the console still get the message here, whereas in
                // SetHealth they end the step without going on.
                sender.sendMessage(msg);
            }
        } else {
            // get player by specified playerName
            Player player = pl.getServer().getPlayer(playerName);
            if(player == null)
                throw new WorkflowException("Player '"+playerName+"' not found!");
            player.sendMessage(msg);
        }

        // Every path that sends without throwing ends here, so all three destinations continue the
        // workflow.
        workflow.next();
    }

    @RegisterElement
    public static void register(ElementCreator c) {
        c.setName("Write message")
                .setId("WriteMessage")

                .setConfig(new ElementConfig()
                        .addPhrase("Write {message} to {name}")
                        .addInput("broadcast")
                )

                .addInput(new ElementTextInput()
                        .setPlaceholder("player")
                        .setName("name")
                        .addAcceptedType("text")
                )

                .addInput(new ElementTextInput()
                        .setPlaceholder("message")
                        .setName("message")
                        .addAcceptedType("text")
                        .addAcceptedType("number")
                        .addAcceptedType("variable")
                )

                .addInput(new ElementCheckboxItem()
                        .setName("broadcast")
                        .setLabel("Broadcast message")
                );
    }
}
