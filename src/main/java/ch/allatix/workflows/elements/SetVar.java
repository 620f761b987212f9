/*
 * Stores one value as the step's output and moves the workflow on at once; register declares that
 * output as a text variable.
 */
package ch.allatix.workflows.elements;

import ch.allatix.workflows.Workflow;
import ch.allatix.workflows.WorkflowElement;
import ch.allatix.workflows.WorkflowException;
import ch.allatix.workflows.registration.ElementConfig;
import ch.allatix.workflows.registration.ElementCreator;
import ch.allatix.workflows.registration.ElementTextInput;
import ch.allatix.workflows.registration.RegisterElement;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class SetVar extends WorkflowElement {

    @Override
    public void execute(JavaPlugin pl, CommandSender sender, Workflow workflow) throws WorkflowException {
        // When the value input refers to a variable, that variable's current entry in variables is
        // looked up by its name and used as the output; otherwise the literal value of the
        // parameter is used.
        setOutput(parameters.get("value").isVariable() ? variables.get(parameters.get("value").getName()) : parameters.get("value").getValue());

        // The output is set before next runs, so the following step can already read it.
        workflow.next();
    }

    @RegisterElement
    public static void register(ElementCreator c) {
        c.setName("Set variable")
                .setId("SetVar")

                .setConfig(new ElementConfig().addPhrase("Set value to variable to {value}"))

                .addInput(new ElementTextInput()
                        .setPlaceholder("(some value)")
                        .setName("value")
                        .addAcceptedType("text")
                )

                .setOutput("Variable name", "text");
    }
}
