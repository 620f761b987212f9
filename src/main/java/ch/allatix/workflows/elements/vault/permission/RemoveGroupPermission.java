/*
 * Removes a permission node from a Vault permission group, in one world or globally, as one
 * workflow step. The group name, permission and world come from the inputs, groupRemove does the
 * work, and workflow.next() follows only a successful removal.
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
import org.bukkit.plugin.java.JavaPlugin;

public class RemoveGroupPermission extends WorkflowElement{

	@Override
	public void execute(JavaPlugin pl, CommandSender sender, Workflow workflow) throws WorkflowException {
		// An empty "world" input becomes null so that groupRemove acts on the global scope; any
		// other text is passed on as the world name.
		String world = (getInputString("world").isEmpty())? null : getInputString("world");
		
		// groupRemove reports failure by returning false, which is turned into a WorkflowException
		// before next can run.
		if (!VaultUtil.getPermission().groupRemove(world, getInputString("name"), getInputString("permission"))) {
			throw new WorkflowException("Could not remove permission '" + getInputString("permission") + "' from group '" + getInputString("name") + "'");
		}
		
		workflow.next();
	}

	@RegisterElement(requiredPlugin = "Vault")
	public static void register(ElementCreator c) {
		c.setName("Remove permission from group")
		.setId("RemoveGroupPermission")
		.setConfig(new ElementConfig().addPhrase("Remove {permission} from {name} on {world} (If world is empty it sets it to global)"))
		.addInput(new ElementTextInput().setPlaceholder("group").setName("name").addAcceptedType("text"))
		.addInput(new ElementTextInput().setPlaceholder("permission").setName("permission").addAcceptedType("text"))
		.addInput(new ElementTextInput().setPlaceholder("world").setName("world").addAcceptedType("text"));
	}
}
