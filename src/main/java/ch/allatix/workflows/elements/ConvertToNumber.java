package ch.allatix.workflows.elements;

import ch.allatix.workflows.Workflow;
import ch.allatix.workflows.WorkflowElement;
import ch.allatix.workflows.WorkflowException;
import ch.allatix.workflows.WorkflowParameter;
import ch.allatix.workflows.data.types.WorkflowNumber;
import ch.allatix.workflows.registration.ElementConfig;
import ch.allatix.workflows.registration.ElementCreator;
import ch.allatix.workflows.registration.ElementTextInput;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Replaces a variable's value in place with a number parsed from its text.
 */
public class ConvertToNumber extends WorkflowElement {


    /**
     * Like the other elements this calls next itself once the value is stored.
     */
    @Override
    public void execute(JavaPlugin pl, CommandSender sender, Workflow workflow) throws WorkflowException {

        WorkflowParameter param = parameters.get("value");
        // A literal value cannot be converted because the result is stored back under the
        // variable's name.
        if(!param.isVariable())
            throw new WorkflowException("Input must be a variable!");

        // Throws NullPointerException if the named variable has never been set.
        String val = variables.get(param.getName()).toString();

        WorkflowNumber nr = new WorkflowNumber();
        //Try to convert to a double
        try {
            // Uses double parsing, so "3", "3.5" and "1e3" are all accepted.
            nr.setValue(Double.parseDouble(val));
        }
        catch (Exception e) {
            // The cause is dropped; only the offending text is reported.
            throw new WorkflowException("Could not convert '" + val + "' to a number");
        }

        // Overwrites the old value under the same name, which changes its type to number.
        variables.put(param.getName(), nr);
        workflow.next();
    }




    /**
     * Describes this workflow element. The method has no "RegisterElement" annotation,
     * so Workflows does not pick it up on its own.
     * @param c creator describing the element
     */
    public static void register(ElementCreator c) {

        // General information about the workflow element
        c.setName("Convert to number") //name
         .setId("ConvertToNumber") // unique id
         .setConfig(new ElementConfig().addPhrase("Converts the value of a variable to a number")
                 .addPhrase("Convert {value} to number"))  //define inputs
         .addInput(new ElementTextInput().setPlaceholder("variable").setName("value").addAcceptedType("variable"));

    }

}
