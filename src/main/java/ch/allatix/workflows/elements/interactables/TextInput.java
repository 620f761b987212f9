/*
 * Asks a player to type text in an anvil screen and makes the typed text the step's output.
 * execute resolves the player, builds an AnvilGUI whose click handler finishes the step, fills the
 * left slot and the title from the placeholder and label inputs, and opens it. The workflow moves
 * on only from the handler, once the player clicks the output slot with text present; execute
 * itself never calls next.
 */
package ch.allatix.workflows.elements.interactables;

import ch.allatix.workflows.Workflow;
import ch.allatix.workflows.WorkflowElement;
import ch.allatix.workflows.WorkflowException;
import ch.allatix.workflows.data.types.WorkflowString;
import ch.allatix.workflows.elements.interactables.util.AnvilGUI;
import ch.allatix.workflows.registration.ElementConfig;
import ch.allatix.workflows.registration.ElementCreator;
import ch.allatix.workflows.registration.ElementTextInput;
import ch.allatix.workflows.registration.RegisterElement;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class TextInput extends WorkflowElement {

    /**
     * Set just before the anvil opens and cleared in the handler right before the workflow
     * advances.
     */
    private boolean guiOpen = false;

    @Override
    public void execute(JavaPlugin pl, CommandSender sender, Workflow workflow) throws WorkflowException {

        // A given name asks that online player; an empty one asks the sender, and the cast throws
        // ClassCastException for a non-player sender.
        String playerName = getInputString("name");
        Player player = (playerName == null || playerName.equals("")) ? (Player) sender : pl.getServer().getPlayer(playerName);
        // Reached when a given name matches no online player.
        if(player == null)
            throw new WorkflowException("Player '"+playerName+"' not found!");

        AnvilGUI GUI = new AnvilGUI(player, pl, new AnvilGUI.AnvilClickEventHandler() {
            @Override
            public void onAnvilClick(AnvilGUI.AnvilClickEvent e) {
                // Clicks on other slots, or on the output while there is no text, are ignored here
                // and do not advance the workflow.
                if(e.getSlot() == AnvilGUI.AnvilSlot.OUTPUT && e.hasText()) {
                    e.setWillClose(true);
                    guiOpen = false;
                    // The output is stored before next runs, so the following step can read the
                    // typed text.
                    setOutput(new WorkflowString(e.getText()));
                    workflow.next();
                }
            }
        });

        // An anvil only renames an item placed in its left slot, so a name tag goes there and
        // takes the placeholder input as its name.
        ItemStack i = new ItemStack(Material.NAME_TAG);
        GUI.setSlot(AnvilGUI.AnvilSlot.INPUT_LEFT, i);
        GUI.setSlotName(AnvilGUI.AnvilSlot.INPUT_LEFT, getInputString("placeholder"));
        // Only a null label falls back to the default title; an empty label is passed on
        // unchanged.
        GUI.setTitle((getInputString("label") == null) ? "Input Text" : getInputString("label"));
        guiOpen = true;
        GUI.open();
    }

    @RegisterElement
    public static void register(ElementCreator c) {
        c.setName("Text input")
                .setId("TextInput")

                .setConfig(new ElementConfig()
                    .addPhrase("Set {placeholder} and the {label}")
                    .addPhrase("Ask {name} for input")
                )

                .addInput(new ElementTextInput()
                    .setPlaceholder("placeholder")
                    .setName("placeholder")
                    .addAcceptedType("text")
                )

                .addInput(new ElementTextInput()
                    .setPlaceholder("label")
                    .setName("label")
                    .addAcceptedType("text")
                )

                .addInput(new ElementTextInput()
                    .setPlaceholder("Player")
                    .setName("name")
                    .addAcceptedType("text")
                )

                .setOutput("Inputted text", "text");
    }

    public boolean isGuiOpen() {
        return guiOpen;
    }
}
