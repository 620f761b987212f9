/*
 * Reads the Vault economy balance of the player named by the "name" input and stores it as this
 * element's number output. execute resolves the player, wraps the balance in a WorkflowNumber
 * through setOutput and only then calls workflow.next(), so the output is always set before next
 * is called.
 */
package ch.allatix.workflows.elements.vault.economy;

import ch.allatix.workflows.Workflow;
import ch.allatix.workflows.WorkflowElement;
import ch.allatix.workflows.WorkflowException;
import ch.allatix.workflows.data.types.WorkflowNumber;
import ch.allatix.workflows.elements.vault.VaultUtil;
import ch.allatix.workflows.registration.ElementConfig;
import ch.allatix.workflows.registration.ElementCreator;
import ch.allatix.workflows.registration.ElementTextInput;
import ch.allatix.workflows.registration.RegisterElement;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Get the balance of the given player
 *
 */
public class GetPlayerBalance extends WorkflowElement {

	@Override
	public void execute(JavaPlugin pl, CommandSender sender, Workflow workflow) throws WorkflowException {
		Player player = pl.getServer().getPlayer(getInputString("name"));
		if (player == null) {
			throw new WorkflowException("Player with name '" + getInputString("name") + "' not found!");
		} else {
			// setOutput runs before workflow.next(); an unknown player throws instead, and this
			// call then sets no output.
			setOutput(new WorkflowNumber(VaultUtil.getEconomy().getBalance(player)));
			workflow.next();
		}
	}
	
	@RegisterElement(requiredPlugin = "Vault")
	public static void register(ElementCreator c) {
		c.setName("Get player balance")
		.setId("GetPlayerBalance")
		.setConfig(new ElementConfig().addPhrase("Get balance of {name}"))
		.addInput(new ElementTextInput().setPlaceholder("player").setName("name").addAcceptedType("text"))
		.setOutput("Players balance", "number");
	}
}
