/*
 * Deposits the "amount" input into the Vault economy account of the player named by the "name"
 * input, as one workflow step. register declares the two inputs that execute reads back by name,
 * and execute calls workflow.next() only once the deposit has been made.
 */
package ch.allatix.workflows.elements.vault.economy;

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

public class AddPlayerBalance extends WorkflowElement {

	@Override
	public void execute(JavaPlugin pl, CommandSender sender, Workflow workflow) throws WorkflowException {
		Player player = pl.getServer().getPlayer(getInputString("name"));
		// A missing player throws before any deposit is made, so workflow.next() is not reached
		// for this step.
		if (player == null) {
			throw new WorkflowException("Player with name '" + getInputString("name") + "' not found!");
		} else {
			VaultUtil.getEconomy().depositPlayer(player, getInputNumber("amount"));
			workflow.next();
		}
	}
	
	@RegisterElement(requiredPlugin = "Vault")
	public static void register(ElementCreator c) {
		// The {amount} and {name} tokens in the phrase match the input names set below; amount
		// accepts the number type and name the text type.
		c.setName("Add to players balance")
		.setId("AddPlayerBalance")
		.setConfig(new ElementConfig().addPhrase("Add {amount} to {name} balance"))
		.addInput(new ElementTextInput().setPlaceholder("players").setName("name").addAcceptedType("text"))
		.addInput(new ElementTextInput().setPlaceholder("balance").setName("amount").addAcceptedType("number"));
	}
}
