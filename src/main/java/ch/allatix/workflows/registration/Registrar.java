package ch.allatix.workflows.registration;

import ch.allatix.workflows.WorkflowElementFactory;
import ch.allatix.workflows.elements.ChangeWeather;
import ch.allatix.workflows.elements.CombineString;
import ch.allatix.workflows.elements.CommandElement;
import ch.allatix.workflows.elements.ConvertToNumber;
import ch.allatix.workflows.elements.ExecuteCommand;
import ch.allatix.workflows.elements.GetHeldItem;
import ch.allatix.workflows.elements.GetUser;
import ch.allatix.workflows.elements.GetWorld;
import ch.allatix.workflows.elements.GiveItem;
import ch.allatix.workflows.elements.SetHealth;
import ch.allatix.workflows.elements.SetHunger;
import ch.allatix.workflows.elements.SetVar;
import ch.allatix.workflows.elements.Wait;
import ch.allatix.workflows.elements.WriteMessage;
import ch.allatix.workflows.elements.interactables.PlayerSelector;
import ch.allatix.workflows.elements.interactables.TextInput;
import ch.allatix.workflows.elements.vault.economy.AddPlayerBalance;
import ch.allatix.workflows.elements.vault.economy.GetPlayerBalance;
import ch.allatix.workflows.elements.vault.economy.SetPlayerBalance;
import ch.allatix.workflows.elements.vault.permission.AddGroupPermission;
import ch.allatix.workflows.elements.vault.permission.AddPlayerPermission;
import ch.allatix.workflows.elements.vault.permission.AddPlayerToGroup;
import ch.allatix.workflows.elements.vault.permission.RemoveGroupPermission;
import ch.allatix.workflows.elements.vault.permission.RemovePlayerFromGroup;
import ch.allatix.workflows.elements.vault.permission.RemovePlayerPermission;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.plugin.java.JavaPlugin;
import org.json.simple.JSONObject;

/**
 * Scans a fixed list of element classes for annotated static methods, builds each element's JSON
 * and registers the class with the factory.
 */
public class Registrar {

    // element data
    private JSONObject allElements = new JSONObject();
    // classes
    private Class[] classes = {
            PlayerSelector.class,
            TextInput.class,
            ChangeWeather.class,
            CombineString.class,
            CommandElement.class,
            ConvertToNumber.class,
            ExecuteCommand.class,
            GetUser.class,
            GetWorld.class,
            GiveItem.class,
            SetHealth.class,
            SetHunger.class,
            GetHeldItem.class,
            SetVar.class,
            Wait.class,
            WriteMessage.class,
            GetPlayerBalance.class,
            AddPlayerBalance.class,
            SetPlayerBalance.class,
            AddPlayerPermission.class,
            RemovePlayerPermission.class,
            AddPlayerToGroup.class,
            RemovePlayerFromGroup.class,
            AddGroupPermission.class,
            RemoveGroupPermission.class
    };

    // register elements
    public void registerAllElements(JavaPlugin pl, WorkflowElementFactory factory){
        // for each class get all methods
        for(Class c : classes){
            // get methods
            for(Method method : c.getDeclaredMethods()){
                // find methods with RegisterElement annotation
                if(method.isAnnotationPresent(RegisterElement.class)){
                    // get reference to annotation using reflection
                    RegisterElement reAnnotation = method.getAnnotation(RegisterElement.class);
                    // this ElementCreator is used to create the JSONObject that makes up the element
                    ElementCreator creator = new ElementCreator();
                    // invoke the annotated static method with the creator
                    try {
                        // A null target works only for static methods; the method must take
                        // exactly one ElementCreator argument. A failure is only printed, and
                        // processing continues with a partly filled creator.
                        method.invoke(null, creator);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        // perhaps the method isn't public?
                        e.printStackTrace();
                    }
                    // set the required plugin (if it is not empty)
                    if(!reAnnotation.requiredPlugin().isEmpty()){
                        // The dependency key is written even when the plugin is missing, though
                        // such an element is then not added below.
                        creator.getElement().put("dependency", reAnnotation.requiredPlugin());
                    }
                    // add the element if the dependency is met (or there is none)
                    if(reAnnotation.requiredPlugin().isEmpty()
                            || pl.getServer().getPluginManager().getPlugin(reAnnotation.requiredPlugin()) != null){
                        // add the element to the allElements map, use id as key
                        allElements.put(creator.getElement().get("id"), creator.getElement());
                    }
                    // add element
                    factory.addClass((String) creator.getElement().get("id"), c);
                }
            }
        }
    }

    // getter for allElements
    public JSONObject getAllElements(){
        // Returns the live map, so later registration calls still change what callers hold.
        return allElements;
    }

}
