/*
 * Removes a permission node from an online player through Vault as one workflow step. execute
 * resolves the player named by "name", calls playerRemove with the "permission" input and calls
 * workflow.next() only after both steps succeed.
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

public class RemovePlayerPermission extends WorkflowElement{

	@Override
	public void execute(JavaPlugin pl, CommandSender sender, Workflow workflow) throws WorkflowException {
		Player player = pl.getServer().getPlayer(getInputString("name"));
		// An unknown player ends the step with a WorkflowException before Vault is asked to change
		// anything.
		if (player == null) {
			throw new WorkflowException("Player with name '" + getInputString("name") + "' not found!");
		} else {
			// playerRemove returns false when Vault could not remove the node; that becomes a
			// WorkflowException and next is not called.
			if (!VaultUtil.getPermission().playerRemove(player, getInputString("permission"))) {
				throw new WorkflowException("Could not remove permission '" + getInputString("permission") + "' from player '" + getInputString("name") + "'");
			}

			workflow.next();
		}
	}

	@RegisterElement(requiredPlugin = "Vault")
	public static void register(ElementCreator c) {
		c.setName("Remove permission from player")
		.setId("RemovePlayerPermission")
		.setConfig(new ElementConfig().addPhrase("Remove {permission} from {name}"))
		.addInput(new ElementTextInput().setPlaceholder("player").setName("name").addAcceptedType("text"))
		.addInput(new ElementTextInput().setPlaceholder("permission").setName("permission").addAcceptedType("text"));
	}
}
