/*
 * Grants a permission node to an online player through Vault as one workflow step. execute first
 * resolves the player named by the "name" input, then calls playerAdd with the "permission" input,
 * and calls workflow.next() only after both the lookup and the grant succeed.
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

public class AddPlayerPermission extends WorkflowElement {

	@Override
	public void execute(JavaPlugin pl, CommandSender sender, Workflow workflow) throws WorkflowException {
		Player player = pl.getServer().getPlayer(getInputString("name"));
		// Either failure, an unknown player here or a false result from playerAdd below, throws a
		// WorkflowException whose message names the inputs, and next is not called.
		if (player == null) {
			throw new WorkflowException("Player with name '" + getInputString("name") + "' not found!");
		} else {
			if (!VaultUtil.getPermission().playerAdd(player, getInputString("permission"))) {
				throw new WorkflowException("Could not add permission '" + getInputString("permission") + "' to player '" + getInputString("name") + "'");
			}

			workflow.next();
		}
	}
	
	@RegisterElement(requiredPlugin = "Vault")
	public static void register(ElementCreator c) {
		c.setName("Add permission to player")
		.setId("AddPlayerPermission")
		.setConfig(new ElementConfig().addPhrase("Add {permission} to {name}"))
		.addInput(new ElementTextInput().setPlaceholder("player").setName("name").addAcceptedType("text"))
		.addInput(new ElementTextInput().setPlaceholder("permission").setName("permission").addAcceptedType("text"));
	}
}
