package ch.allatix.workflows.elements;

import ch.allatix.workflows.Workflow;
import ch.allatix.workflows.WorkflowElement;
import ch.allatix.workflows.WorkflowException;
import ch.allatix.workflows.registration.ElementConfig;
import ch.allatix.workflows.registration.ElementCreator;
import ch.allatix.workflows.registration.ElementTextInput;
import ch.allatix.workflows.registration.RegisterElement;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Changes weather on given world
 */
public class ChangeWeather extends WorkflowElement {



    /**
     * Toggles rain on the named world rather than setting a fixed weather.
     */
    @Override
    public void execute(JavaPlugin pl, CommandSender sender, Workflow workflow) throws WorkflowException {

        // The world name comes from the "worldName" text input declared in register.
        String worldName = getInputString("worldName");

        System.out.println(worldName);
        // getWorld returns null for an unknown name, which stops the workflow with an error.
        World world = pl.getServer().getWorld(worldName);
        if (world == null)
            throw new WorkflowException("World '" + worldName + "' not found!");
        world.setStorm(!world.hasStorm());

        // The next element runs straight away, in the same call.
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
        c.setName("Change weather") //name
         .setId("ChangeWeather") // unique id
         .setConfig(new ElementConfig().addPhrase("Change weather on {worldName}"))
         .addInput(new ElementTextInput().setPlaceholder("World").setName("worldName"));  //define inputs

    }

}
