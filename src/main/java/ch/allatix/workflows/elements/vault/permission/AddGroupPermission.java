/*
 * Grants a permission node to a permission group through Vault, either in one world or globally,
 * as one workflow step. No player lookup is involved; the group name, permission and world come
 * straight from the inputs, and workflow.next() is called only when Vault reports success.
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

public class AddGroupPermission extends WorkflowElement {

	@Override
	public void execute(JavaPlugin pl, CommandSender sender, Workflow workflow) throws WorkflowException {
		// An empty "world" input is turned into null, which Vault's group methods take as the
		// global scope, matching the note in the registered phrase.
		String world = (getInputString("world").isEmpty())? null : getInputString("world");
		
		// A false return from groupAdd becomes a WorkflowException, so workflow.next() is skipped
		// when the grant fails.
		if (!VaultUtil.getPermission().groupAdd(world, getInputString("name"), getInputString("permission"))) {
			throw new WorkflowException("Could not add permission '" + getInputString("permission") + "' to group '" + getInputString("name") + "'");
		}
		
		workflow.next();
	}
	
	@RegisterElement(requiredPlugin = "Vault")
	public static void register(ElementCreator c) {
		c.setName("Add permission to group")
		.setId("AddGroupPermission")
		.setConfig(new ElementConfig().addPhrase("Add {permission} to {name} on {world} (If world is empty it sets it to global)"))
		.addInput(new ElementTextInput().setPlaceholder("group").setName("name").addAcceptedType("text"))
		.addInput(new ElementTextInput().setPlaceholder("permission").setName("permission").addAcceptedType("text"))
		.addInput(new ElementTextInput().setPlaceholder("world").setName("world").addAcceptedType("text"));
	}
}
