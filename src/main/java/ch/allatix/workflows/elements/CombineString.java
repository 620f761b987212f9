package ch.allatix.workflows.elements;

import ch.allatix.workflows.Workflow;
import ch.allatix.workflows.WorkflowElement;
import ch.allatix.workflows.WorkflowException;
import ch.allatix.workflows.data.types.WorkflowString;
import ch.allatix.workflows.registration.ElementConfig;
import ch.allatix.workflows.registration.ElementCreator;
import ch.allatix.workflows.registration.ElementTextInput;
import ch.allatix.workflows.registration.RegisterElement;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Combines two string into one
 */
public class CombineString extends WorkflowElement {


    /**
     * Concatenates the two text inputs without any separator, for example "foo" and "bar" give
     * "foobar".
     */
    @Override
    public void execute(JavaPlugin pl, CommandSender sender, Workflow workflow) throws WorkflowException {
        // Input names "a" and "b" must match the names declared in register.
        String a = getInputString("a");
        String b = getInputString("b");

        // The result is published as this element's output, typed "text" to match setOutput in
        // register.
        setOutput(new WorkflowString(a + b));

        workflow.next();
    }

    /**
     * Registers this workflow element.
     * To tell Workflows that the method is a workflow element, the annotation "RegisterElement" must be used
     * The method itself must have a single parameter: a ElementCreator object. This element creator object
     * is used the describe the workflow element
     * @param c creator describing the element
     */
    @RegisterElement
    public static void register(ElementCreator c) {

        // General information about the workflow element
        c.setName("Combine two texts") //name
         .setId("CombineText") // unique id
         .setConfig(new ElementConfig().addPhrase("Combine {a} with {b}"))
         .addInput(new ElementTextInput().setPlaceholder("Text 1").setName("a").addAcceptedType("text"))  //define inputs
         .addInput(new ElementTextInput().setPlaceholder("Text 2").setName("b").addAcceptedType("text"))
         .setOutput("Combined text", "text");

    }

}
