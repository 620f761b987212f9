/*
 * Adds an online player to a Vault permission group, in one world or globally, as one workflow
 * step. execute reads the world, resolves the player from "name", calls playerAddGroup with the
 * "group" input and calls workflow.next() only on success.
 */
package ch.allatix.workflows.elements.vault.permission;

import ch.allatix.workflows.Workflow;
import ch.allatix.workflows.WorkflowElement;
import ch.allatix.workflows.WorkflowException;
import ch.allatix.workflows.elements.vault.VaultUtil;
import ch.allatix.workflows.registration.ElementConfig;
import ch.allatix.workflows.registration.ElementCreator;
import ch.allatix.workflows.registration.ElementTextInput;
import ch.allatix.workflows.registration.RegisterElement;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class AddPlayerToGroup extends WorkflowElement {

	@Override
	public void execute(JavaPlugin pl, CommandSender sender, Workflow workflow) throws WorkflowException {
		// The world is read before the player lookup; an empty string becomes null, the global
		// scope in Vault's permission API, as the phrase states.
		String world = (getInputString("world").isEmpty())? null : getInputString("world");
		Player player = pl.getServer().getPlayer(getInputString("name"));
		if (player == null) {
			throw new WorkflowException("Player with name '" + getInputString("name") + "' not found!");
		} else {
			// A false result from playerAddGroup throws with both the player and the group inputs
			// in the message, and next is skipped.
			if (!VaultUtil.getPermission().playerAddGroup(world, player, getInputString("group"))) {
				throw new WorkflowException("Could not add player '" + getInputString("name") + "' to group '" + getInputString("group") + "'");
			}
			
			workflow.next();
		}
	}
	
	@RegisterElement(requiredPlugin = "Vault")
	public static void register(ElementCreator c) {
		c.setName("Add player to group")
		.setId("AddPlayerToGroup")
		.setConfig(new ElementConfig().addPhrase("Add {name} to {group} on {world} (If world is empty it sets it to global)"))
		.addInput(new ElementTextInput().setPlaceholder("player").setName("name").addAcceptedType("text"))
		.addInput(new ElementTextInput().setPlaceholder("group").setName("group").addAcceptedType("text"))
		.addInput(new ElementTextInput().setPlaceholder("world").setName("world").addAcceptedType("text"));
	}
}
