/*
 * Turns a command template with braced placeholder names into a concrete server command and runs
 * it from the console. Each annotated static register method describes one element by giving a
 * name, id, phrases, a template and the inputs whose names fill its placeholders. At run time
 * execute calls createCommand, which walks the stored template character by character and swaps
 * each braced name for that input's value. It then dispatches the result and schedules the
 * workflow's next element one tick later. The command field must be set before execute runs.
 */
package ch.allatix.workflows.elements;

import ch.allatix.Workflows;
import ch.allatix.workflows.Workflow;
import ch.allatix.workflows.WorkflowElement;
import ch.allatix.workflows.WorkflowException;
import ch.allatix.workflows.registration.ElementConfig;
import ch.allatix.workflows.registration.ElementCreator;
import ch.allatix.workflows.registration.ElementDropdownInput;
import ch.allatix.workflows.registration.ElementTextInput;
import ch.allatix.workflows.registration.RegisterElement;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * THis class can be used to create commands from a string. Variables like this: {myVar} can be used.
 * These variables must be keys in the parameters map.
 */
public class CommandElement extends WorkflowElement {

    /**
     * Template such as "time set {time}"; each braced word must equal an input name, since
     * createCommand looks it up by that exact text. It must be non-null before execute, or
     * command.length() throws.
     */
    private String command;   // Command to execute.

    /**
     * The sender argument is not used; the filled command always runs as the console.
     */
    @Override
    public void execute(JavaPlugin pl, CommandSender sender, Workflow workflow) throws WorkflowException {

        //Fill placeholders
        String cmd = createCommand();

        //Execute commands
        Workflows.logger.info("Executing command '" + cmd + "'");
        // The returned boolean is discarded, so the workflow moves on whether or not the command
        // succeeded. The next element is then scheduled with a delay of 1 tick, so it starts on a
        // later server tick rather than inside this call.
        pl.getServer().dispatchCommand(pl.getServer().getConsoleSender(), cmd);

        //Execute next element
        Bukkit.getScheduler().runTaskLater(pl, workflow::next, 1);

    }

    /**
     * Scans the template once: text outside braces is copied, each {name} is replaced by
     * getInputString(name), and any '}' is dropped. Example: "kick {name} for {reason}" with
     * name=Steve and reason=spam gives "kick Steve for spam".
     */
    private String createCommand() {
        String res = "";
        // index points at the next unread template character; every branch below advances it by at
        // least one, so the loop ends.
        int index = 0;
        //We replace all placeholders within curly brackets

        while(index < command.length()) {
            // Precondition: every '{' needs a later '}'. Otherwise charAt(index + 1) in the inner
            // loop runs past the end and throws StringIndexOutOfBoundsException, which is not a
            // WorkflowException.
            if(command.charAt(index) == '{') {
                //We found the start of a placeholder

                String param = "";

                //Search until we find the end
                while(command.charAt(index + 1) != '}') {
                    // Looks one character ahead, so index stops on the last letter of the name,
                    // not on the '}'. For "{name}" with '{' at index 5, param becomes "name" and
                    // index ends at 9. For "{}" the body never runs and param stays empty.
                    index++;
                    param += command.charAt(index);
                }

                //Add variable
                res += getInputString(param);

                // Moves onto the closing '}', which the next loop pass skips through the branch
                // below; "{name}x" thus yields the value followed by "x".
                index++;
            }
            else if(command.charAt(index) == '}') {
                // Drops the '}' that closes a placeholder, and any lone '}' as well, so "a}b"
                // becomes "ab".
                index++;
            }
            else {
                // Plain characters, spaces included, are copied unchanged, so the template's
                // spacing survives into the command.
                res += command.charAt(index);
                index++;
            }
        }
        // A template with no braces, such as "stop", comes back unchanged.
        return res;
    }


    public String getCommand() {
        return command;
    }

    /**
     * Gives the template that createCommand fills; nothing here checks that its placeholders match
     * the element's inputs.
     */
    public void setCommand(String command) {
        this.command = command;
    }



    //Predefined commands
    @RegisterElement
    public static void registerKick(ElementCreator c) {
        // Each annotated method below takes an ElementCreator and describes one element with a
        // fixed command template whose braced names match the setName values of its inputs.
        c.setName("Kick player").setId("Kick")
                .setConfig(new ElementConfig().addPhrase("Kick {name} for {reason}"))
                .setCommand("kick {name} for {reason}")
                .addInput(new ElementTextInput().setPlaceholder("player").setName("name").addAcceptedType("text"))  //define inputs
                .addInput(new ElementTextInput().setPlaceholder("reason").setName("reason").addAcceptedType("text"));
    }
    @RegisterElement
    public static void registerBan(ElementCreator c) {
        // Same inputs as Kick with a different command word: name=Steve, reason=grief gives "ban
        // Steve for grief".
        c.setName("Ban player").setId("Ban")
                .setConfig(new ElementConfig().addPhrase("Ban {name} for {reason}"))
                .setCommand("ban {name} for {reason}")
                .addInput(new ElementTextInput().setPlaceholder("player").setName("name").addAcceptedType("text"))  //define inputs
                .addInput(new ElementTextInput().setPlaceholder("reason").setName("reason").addAcceptedType("text"));
    }
    @RegisterElement
    public static void registerUnBan(ElementCreator c) {
        // With name=Steve the dispatched command is "pardon Steve".
        c.setName("UnBan player").setId("UbBan")
                .setConfig(new ElementConfig().addPhrase("UnBan {name}"))
                .setCommand("pardon {name}")
                .addInput(new ElementTextInput().setPlaceholder("player").setName("name").addAcceptedType("text"))  //define inputs
                .addInput(new ElementTextInput().setPlaceholder("reason").setName("reason").addAcceptedType("text"));
    }
    @RegisterElement
    public static void registerTp(ElementCreator c) {
        // Coordinates are pasted in as typed: name=Steve, x=10, y=64, z=-5 gives "teleport Steve
        // 10 64 -5".
        c.setName("Teleport player").setId("Teleport")
                .setConfig(new ElementConfig().addPhrase("Teleport {name} to {x} {y} {z}"))
                .setCommand("teleport {name} {x} {y} {z}")
                .addInput(new ElementTextInput().setPlaceholder("player").setName("name").addAcceptedType("text"))  //define inputs
                .addInput(new ElementTextInput().setPlaceholder("x").setName("x").addAcceptedType("number"))
                .addInput(new ElementTextInput().setPlaceholder("y").setName("y").addAcceptedType("number"))
                .addInput(new ElementTextInput().setPlaceholder("z").setName("z").addAcceptedType("number"));
    }
    @RegisterElement
    public static void registerSetTime(ElementCreator c) {
        // The value is inserted verbatim, so words and numbers both pass through: "day" gives
        // "time set day", 1000 gives "time set 1000".
        c.setName("Set time").setId("SetTime")
                .setConfig(new ElementConfig().addPhrase("Set the time to {time} (eg. day, night, 1000)"))
                .setCommand("time set {time}")
                .addInput(new ElementTextInput().setPlaceholder("time").setName("time").addAcceptedType("text"));
    }
    @RegisterElement
    public static void registerAddTime(ElementCreator c) {
        // The amount is copied as typed, so time=500 becomes "time add 500".
        c.setName("Add time").setId("AddTime")
                .setConfig(new ElementConfig().addPhrase("Add {time} to the time"))
                .setCommand("time add {time}")
                .addInput(new ElementTextInput().setPlaceholder("time amount").setName("time").addAcceptedType("text"));
    }
    @RegisterElement
    public static void registerSetWeather(ElementCreator c) {
        // The only input is a dropdown named weather, matching the template's single placeholder.
        c.setName("Set weather").setId("SetWeather")
                .setConfig(new ElementConfig().addPhrase("Set weather to {weather}"))
                .setCommand("weather {weather}")
                .addInput(new ElementDropdownInput()
                        .addDropdownItem("Clear", "clear")
                        .addDropdownItem("Rain", "rain")
                        .addDropdownItem("Thunder", "thunder")
                        .setName("weather"));
    }
    @RegisterElement
    public static void registerGiveItem(ElementCreator c) {
        // The template order name, item, amount differs from the phrase order; createCommand fills
        // by name, so name=Steve, item=diamond_sword, amount=3 gives "give Steve diamond_sword 3".
        c.setName("Give item to player").setId("GiveItem")
                .setConfig(new ElementConfig()
                        .addPhrase("The item name is for example stone or diamond_sword.  <a href='https://www.digminecraft.com/lists/item_id_list_pc.php' target='_blank'>Item name list here</a>")
                        .addPhrase("Give {item} to {name}")
                        .addPhrase("Amount of given item {amount}"))
                .setCommand("give {name} {item} {amount}")
                .addInput(new ElementTextInput().setPlaceholder("player").setName("name").addAcceptedType("text"))  //define inputs
                .addInput(new ElementTextInput().setPlaceholder("item").setName("item").addAcceptedType("text"))
                .addInput(new ElementTextInput().setPlaceholder("amount").setName("amount").addAcceptedType("number"));
    }
    @RegisterElement
    public static void registerClearInventory(ElementCreator c) {
        // The single input fills the only placeholder: name=Steve gives "clear Steve".
        c.setName("Clear players inventory").setId("ClearInventory")
                .setConfig(new ElementConfig().addPhrase("Clear inventory from {name}"))
                .setCommand("clear {name}")
                .addInput(new ElementTextInput().setPlaceholder("player").setName("name").addAcceptedType("text"));  //define inputs

    }
    @RegisterElement
    public static void registerSetDifficulty(ElementCreator c) {
        // Like SetWeather, the only input is a dropdown named mode, matching the template's single
        // placeholder.
        c.setName("Set difficulty").setId("SetDifficulty")
                .setConfig(new ElementConfig().addPhrase("Set difficulty to {mode}"))
                .setCommand("difficulty {mode}")
                .addInput(new ElementDropdownInput()
                        .addDropdownItem("Easy", "easy")
                        .addDropdownItem("Normal", "normal")
                        .addDropdownItem("Hard", "hard")
                        .addDropdownItem("Peaceful", "peaceful")
                        .setName("mode"));
    }
    @RegisterElement
    public static void registerSetGamemode(ElementCreator c) {
        // The template puts {mode} before {name}, the reverse of the phrase; since filling is by
        // name, the template alone decides the argument order.
        c.setName("Set gamemode of player").setId("SetGamemode")
                .setConfig(new ElementConfig().addPhrase("Set gamemode of {name} to {mode}"))
                .setCommand("gamemode {mode} {name}")
                .addInput(new ElementTextInput().setPlaceholder("player").setName("name").addAcceptedType("text"))  //define inputs
                .addInput(new ElementDropdownInput()
                        .addDropdownItem("Survival", "survival")
                        .addDropdownItem("Creative", "creative")
                        .addDropdownItem("Spectator", "spectator")
                        .addDropdownItem("Adventure", "adventure")
                        .setName("mode"));
    }
    @RegisterElement
    public static void registerSetSpawnpoint(ElementCreator c) {
        // Same inputs as Teleport: name=Steve, x=0, y=70, z=0 gives "spawnpoint Steve 0 70 0".
        c.setName("Set player spawnpoint").setId("SetSpawnpoint")
                .setConfig(new ElementConfig().addPhrase("Set spawnpoint from {name} to {x} {y} {z}"))
                .setCommand("spawnpoint {name} {x} {y} {z}")
                .addInput(new ElementTextInput().setPlaceholder("player").setName("name").addAcceptedType("text"))  //define inputs
                .addInput(new ElementTextInput().setPlaceholder("x").setName("x").addAcceptedType("number"))
                .addInput(new ElementTextInput().setPlaceholder("y").setName("y").addAcceptedType("number"))
                .addInput(new ElementTextInput().setPlaceholder("z").setName("z").addAcceptedType("number"));

    }
    @RegisterElement
    public static void registerSetXpLevel(ElementCreator c) {
        // The trailing word "levels" is fixed text, so name=Steve, amount=5 gives "xp set Steve 5
        // levels".
        c.setName("Set xp level").setId("SetXpLevel")
                .setConfig(new ElementConfig().addPhrase("Set {name} xp level to {amount}"))
                .setCommand("xp set {name} {amount} levels")
                .addInput(new ElementTextInput().setPlaceholder("players").setName("name").addAcceptedType("text"))  //define inputs
                .addInput(new ElementTextInput().setPlaceholder("amount").setName("amount").addAcceptedType("text"));
    }
    @RegisterElement
    public static void registerAddXpLevel(ElementCreator c) {
        // Same as SetXpLevel with add: amount=2 gives "xp add Steve 2 levels".
        c.setName("Add xp level").setId("AddXpLevel")
                .setConfig(new ElementConfig().addPhrase("Add {amount} levels to {name} xp level"))
                .setCommand("xp add {name} {amount} levels")
                .addInput(new ElementTextInput().setPlaceholder("players").setName("name").addAcceptedType("text"))  //define inputs
                .addInput(new ElementTextInput().setPlaceholder("amount").setName("amount").addAcceptedType("text"));
    }
    @RegisterElement
    public static void registerSetXpPoints(ElementCreator c) {
        // Ends in the fixed word "points", so amount=30 gives "xp set Steve 30 points".
        c.setName("Set xp points").setId("SetXpPoints")
                .setConfig(new ElementConfig().addPhrase("Set {name} xp points to {amount}"))
                .setCommand("xp set {name} {amount} points")
                .addInput(new ElementTextInput().setPlaceholder("players").setName("name").addAcceptedType("text"))  //define inputs
                .addInput(new ElementTextInput().setPlaceholder("amount").setName("amount").addAcceptedType("text"));
    }
    @RegisterElement
    public static void registerAddXpPoints(ElementCreator c) {
        // amount=30 gives "xp add Steve 30 points".
        c.setName("Add xp points").setId("AddXpPoints")
                .setConfig(new ElementConfig().addPhrase("Add {amount} points to {name} xp level"))
                .setCommand("xp add {name} {amount} points")
                .addInput(new ElementTextInput().setPlaceholder("players").setName("name").addAcceptedType("text"))  //define inputs
                .addInput(new ElementTextInput().setPlaceholder("amount").setName("amount").addAcceptedType("text"));
    }
    @RegisterElement
    public static void registerStop(ElementCreator c) {
        // No inputs and no braces, so the dispatched command is exactly "stop".
        c.setName("Stop server").setId("Stop")
                .setConfig(new ElementConfig().addPhrase("Stop the server").addPhrase("After this action the workflow execution will be stopped!"))
                .setCommand("stop");

    }
    @RegisterElement
    public static void registerRestart(ElementCreator c) {
        // Like Stop, the template has no placeholders and is sent as "restart".
        c.setName("Restart server").setId("Restart")
                .setConfig(new ElementConfig().addPhrase("Restart the server")
                        .addPhrase("After this action the workflow execution will be stopped!"))
                .setCommand("restart");

    }
    @RegisterElement
    public static void registerReload(ElementCreator c) {
        // Sent unchanged as "reload".
        c.setName("Reload server").setId("Reload")
                .setConfig(new ElementConfig().addPhrase("Reload the server")
                        .addPhrase("After this action the workflow execution will be stopped!"))
                .setCommand("reload");

    }

}
