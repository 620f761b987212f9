/*
 * Lets a player pick an online player from a menu and returns the chosen name as the step's
 * output. execute builds an IconMenu whose click handler stores the name, clears guiOpen and
 * advances the workflow. Control therefore continues only after a click, not when execute returns.
 */
package ch.allatix.workflows.elements.interactables;

import ch.allatix.workflows.Workflow;
import ch.allatix.workflows.WorkflowElement;
import ch.allatix.workflows.WorkflowException;
import ch.allatix.workflows.data.types.WorkflowString;
import ch.allatix.workflows.elements.interactables.util.IconMenu;
import ch.allatix.workflows.registration.ElementConfig;
import ch.allatix.workflows.registration.ElementCreator;
import ch.allatix.workflows.registration.RegisterElement;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerSelector extends WorkflowElement {

    /**
     * True from just before the menu opens until an option is clicked; read through isGuiOpen.
     */
    private boolean guiOpen = false;

    @Override
    public void execute(JavaPlugin pl, CommandSender sender, Workflow workflow) throws WorkflowException {
        if(!(sender instanceof Player))
            throw new WorkflowException("Sender must be a player!");

        // The online players are captured into an array at this moment, so players who join later
        // do not appear in this menu.
        Player[] players = new Player[pl.getServer().getOnlinePlayers().size()];
        pl.getServer().getOnlinePlayers().toArray(players);

        // create gui
        IconMenu menu = new IconMenu("Choose player", 54, new IconMenu.OptionClickEventHandler() {
            @Override
            public void onOptionClick(IconMenu.OptionClickEvent event) {
                // add output
                setOutput(new WorkflowString(event.getName()));
                guiOpen = false;
                workflow.next();
            }
        }, pl);

        // add items
        for (int i = 0; i < players.length; i++) {
            // Slot i gets player i, and the option name given here is what event.getName returns
            // in the click handler.
            menu.setOption(i, new ItemStack(Material.PLAYER_HEAD, 1), players[i].getName());
        }

        guiOpen = true;
        // open gui for sender
        menu.open((Player) sender);
    }

    @RegisterElement
    public static void register(ElementCreator c) {
        c.setName("Player selector")
                .setId("PlayerSelector")

                .setConfig(new ElementConfig()
                    .addPhrase("Opens a gui with all players")
                )

                .setOutput("Player name", "text");
    }

    public boolean isGuiOpen() {
        return guiOpen;
    }
}
