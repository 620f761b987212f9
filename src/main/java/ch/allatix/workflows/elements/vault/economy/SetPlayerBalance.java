/*
 * Sets a player's Vault economy balance to the "amount" input as one workflow step, using only
 * withdraw and deposit calls. execute resolves the player named by "name", empties the account,
 * deposits the new amount and then calls workflow.next().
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

/**
 * 
 * Set the players balance to the given amount
 *
 */
public class SetPlayerBalance extends WorkflowElement {

	@Override
	public void execute(JavaPlugin pl, CommandSender sender, Workflow workflow) throws WorkflowException {
		Player player = pl.getServer().getPlayer(getInputString("name"));
		if (player == null) {
			throw new WorkflowException("Player with name '" + getInputString("name") + "' not found!");
		} else {
			// The whole current balance is withdrawn first and the target is deposited after, so
			// the order matters: with a balance of 150 and an amount of 40, the withdrawal leaves
			// 0 and the deposit then leaves 40.
			VaultUtil.getEconomy().withdrawPlayer(player, VaultUtil.getEconomy().getBalance(player));
			VaultUtil.getEconomy().depositPlayer(player, getInputNumber("amount"));
			workflow.next();
		}
	}
	
	@RegisterElement(requiredPlugin = "Vault")
	public static void register(ElementCreator c) {
		c.setName("Set player balance")
		.setId("SetPlayerBalance")
		.setConfig(new ElementConfig().addPhrase("Set balance of {name} to {amount}"))
		.addInput(new ElementTextInput().setPlaceholder("player").setName("name").addAcceptedType("text"))
		.addInput(new ElementTextInput().setPlaceholder("new balance").setName("amount").addAcceptedType("number"));
	}
}
