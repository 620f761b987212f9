/*
 * Takes an online player out of a Vault permission group, in one world or globally, as one
 * workflow step. execute converts the world input, resolves the player from "name", calls
 * playerRemoveGroup with the "group" input and calls workflow.next() only when Vault reports
 * success.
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

public class RemovePlayerFromGroup extends WorkflowElement {

	@Override
	public void execute(JavaPlugin pl, CommandSender sender, Workflow workflow) throws WorkflowException {
		// An empty world string becomes null, the global scope for Vault's playerRemoveGroup; any
		// other text is passed through as the world name.
		String world = (getInputString("world").isEmpty())? null : getInputString("world");
		Player player = pl.getServer().getPlayer(getInputString("name"));
		// An unknown player name throws before Vault is called, so no group change is attempted.
		if (player == null) {
			throw new WorkflowException("Player with name '" + getInputString("name") + "' not found!");
		} else {
			// A false result throws with both the player and group names in the message, and next
			// is not called.
			if (!VaultUtil.getPermission().playerRemoveGroup(world, player, getInputString("group"))) {
				throw new WorkflowException("Could not remove player '" + getInputString("name") + "' from group '" + getInputString("group") + "'");
			}
			
			workflow.next();
		}
	}

	@RegisterElement(requiredPlugin = "Vault")
	public static void register(ElementCreator c) {
		c.setName("Remove player from group")
		.setId("RemovePlayerFromGroup")
		.setConfig(new ElementConfig().addPhrase("Remove {name} from {group} on {world} (If world is empty it sets it to global)"))
		.addInput(new ElementTextInput().setPlaceholder("player").setName("name").addAcceptedType("text"))
		.addInput(new ElementTextInput().setPlaceholder("group").setName("group").addAcceptedType("text"))
		.addInput(new ElementTextInput().setPlaceholder("world").setName("world").addAcceptedType("text"));
	}
}
