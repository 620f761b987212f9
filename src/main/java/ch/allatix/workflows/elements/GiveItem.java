package ch.allatix.workflows.elements;

import ch.allatix.workflows.Workflow;
import ch.allatix.workflows.WorkflowElement;
import ch.allatix.workflows.WorkflowException;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Gives an item stack to the named player, or to the sender when no name is set.
 */
public class GiveItem extends WorkflowElement {



    @Override
    public void execute(JavaPlugin pl, CommandSender sender, Workflow workflow) throws WorkflowException {

        //Setup vars
        Player player = null;
        // Used when the amount input is empty.
        int amount = 1;

        //Get additional params
        String playerName = getInputString("name");
        // Material.getMaterial matches the enum name exactly, so "stone" finds nothing while
        // "STONE" works.
        String itemName = getInputString("itemName");
        String amountStr = getInputString("amount");


            // An empty name falls back to the sender; a name that is set but not online is an
            // error.
            if(playerName != null && !playerName.equals("")) {
                //Get player from name
                player = pl.getServer().getPlayer(playerName);

                if(player == null) {
                    throw new WorkflowException("Player '" + playerName + "' not found!");
                }
            }
            else if (sender instanceof Player) {
                //If name is not set we work with current player
                player = (Player) sender;
            }

            // An empty amount keeps the default of 1; other text must parse as an int.
            if (amountStr != null && !amountStr.equals("")) {
                //Try to parse number
                try {
                    amount = Integer.parseInt(amountStr);
                } catch (Exception e) {
                    throw new WorkflowException(amountStr + " is an invalid number!");
                }
            }

        //Get material from name
        Material material = Material.getMaterial(itemName);

        // The item is checked before the player, so a console run with an unknown item still
        // throws.
        if(material == null) {
            throw new WorkflowException("No item named: "+itemName+"!");
        }

        // With no name and a non-player sender there is no one to give the item to.
        if(player == null)
            throw new WorkflowException("No player to give the item to!");

        //We have all data, now we'll give the player the item
        player.getInventory().addItem(new ItemStack(material, amount));

        // Only reached after the item was handed over.
        workflow.next();
    }
}
