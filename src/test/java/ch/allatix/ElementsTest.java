/*
 * Runs one workflow per element family and checks its effect in the printed output: server
 * commands built from templates, ExecuteCommand, WriteMessage, the getters for player, world and
 * held item, Wait, ChangeWeather, SetHealth and SetHunger, the PlayerSelector menu, the TextInput
 * anvil prompt, and the economy and permission elements. Most tests run the workflow as an op
 * player so the sender can be a player.
 */
package ch.allatix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Jobs 11 to 22: each element as a workflow runs it in the stand-in server. */
class ElementsTest extends ServerHarness {

    /**
     * Builds a WriteMessage that prints the named variable, accepted only as text, to the
     * workflow's sender: the empty name targets the sender and broadcast is off.
     */
    private static String message(String variable) {
        return element("WriteMessage", null, "message", variable(variable, "text"), "name", text(""), "broadcast", checkbox(false));
    }

    @Test
    void serverCommandsFillTheirTemplateAndRunAsTheConsole() throws Exception {
        // Each {placeholder} in the template is replaced by the parameter of the same name, so
        // this line becomes "kick Steve for spam".
        write(WORKFLOWS + "commands.json", workflow("commands", "",
                command("Kick", "kick {name} for {reason}", "name", text("Steve"), "reason", text("spam")),
                command("SetWeather", "weather {weather}", "weather", dropdown("thunder"))));
        start();
        run(0, "join Steve", "op Steve");
        String out = run(3, "as Steve wf run commands");
        assertTrue(out.contains("Server command from CONSOLE: kick Steve for spam\n")
                && out.contains("Server command from CONSOLE: weather thunder\n"), out);
    }

    @Test
    void executeCommandRunsAsTheConsoleOrAsThePlayer() throws Exception {
        write(WORKFLOWS + "console.json", workflow("console", "",
                element("ExecuteCommand", null, "command", text("say one"), "execAsPlayer", checkbox(false))));
        write(WORKFLOWS + "player.json", workflow("player", "",
                element("ExecuteCommand", null, "command", text("say two"), "execAsPlayer", checkbox(true))));
        start();
        run(0, "join Steve", "op Steve");
        // execAsPlayer false sends the command from the console even when a player runs the
        // workflow; true sends it from that player.
        assertTrue(run(0, "as Steve wf run console").contains("Server command from CONSOLE: say one"));
        assertTrue(run(0, "as Steve wf run player").contains("Server command from Steve: say two"));
    }

    @Test
    void writeMessageGoesToTheSenderANamedPlayerOrEveryone() throws Exception {
        // Four messages: to the sender, to Alex only, broadcast despite the name Alex, and to a
        // player who is not online.
        write(WORKFLOWS + "write.json", workflow("write", "", say("to you"),
                element("WriteMessage", null, "message", text("to Alex"), "name", text("Alex"), "broadcast", checkbox(false)),
                element("WriteMessage", null, "message", text("to all"), "name", text("Alex"), "broadcast", checkbox(true)),
                element("WriteMessage", null, "message", text("to Ghost"), "name", text("Ghost"), "broadcast", checkbox(false))));
        start();
        run(0, "join Steve", "join Alex");
        String out = run(0, "wf run write");
        assertTrue(out.contains("[CONSOLE] to you") && out.contains("[Alex] to Alex") && !out.contains("[Steve] to Alex"), out);
        assertTrue(out.contains("[Steve] to all") && out.contains("[Alex] to all"), out);
        assertTrue(out.contains("[CONSOLE] [Workflows] Player 'Ghost' not found!"), out);
    }

    @Test
    void getPlayerWorldAndHeldItemReadTheRunningPlayer() throws Exception {
        // The three getters store their results in the variables player, world and item, which the
        // three messages then print as text.
        write(WORKFLOWS + "me.json", workflow("me", "", element("GetPlayer", "player"), element("GetWorld", "world"),
                element("GetHeldItem", "item"), message("player"), message("world"), message("item")));
        start();
        run(0, "join Steve", "op Steve", "hold Steve diamond_sword");
        String out = run(0, "as Steve wf run me");
        // A player prints as its name, the world as its name and the item as its upper-case
        // material name.
        assertTrue(out.contains("[Steve] Steve\n[Steve] world\n") && out.contains("[Steve] DIAMOND_SWORD"), out);
        assertTrue(run(0, "wf run me").contains("[CONSOLE] [Workflows] Command sender is not a player!"));
    }

    @Test
    void waitDelaysTheNextElement() throws Exception {
        write(WORKFLOWS + "wait.json", workflow("wait", "", element("Wait", null, "time", text("2")), say("waited")));
        start();
        // Wait "2" must not finish within 39 ticks but must after one more, 40 ticks in all, which
        // is 2 seconds at 20 ticks a second.
        assertFalse(run(39, "wf run wait").contains("waited"));
        assertTrue(run(1).contains("[CONSOLE] waited"));
    }

    @Test
    void changeWeatherTogglesTheStorm() throws Exception {
        write(WORKFLOWS + "weather.json", workflow("weather", "", element("ChangeWeather", null, "worldName", text("world"))));
        start();
        assertTrue(run(0, "wf run weather").contains("[world] storm: true"));
        assertTrue(run(0, "wf run weather").contains("[world] storm: false"));

        write(WORKFLOWS + "nowhere.json", workflow("nowhere", "", element("ChangeWeather", null, "worldName", text("nowhere"))));
        String unknown = run(0, "wf reload", "wf run nowhere", "wf run weather");
        // The failure for an unknown world stops only that workflow; the next queued run toggles
        // the storm from false back to true.
        assertTrue(unknown.contains("[CONSOLE] [Workflows] World 'nowhere' not found!") && unknown.contains("[world] storm: true"), unknown);
    }

    @Test
    void setHealthAndHungerChangeTheNamedPlayerOrTheSender() throws Exception {
        // An empty name targets the sender, Steve; a named player is changed instead; "many"
        // cannot be parsed as a number.
        write(WORKFLOWS + "feed.json", workflow("feed", "",
                element("SetHealth", null, "name", text(""), "amount", text("5")),
                element("SetHunger", null, "name", text("Alex"), "amount", text("7")),
                element("SetHealth", null, "name", text("Steve"), "amount", text("many"))));
        start();
        run(0, "join Steve", "op Steve", "join Alex");
        String out = run(0, "as Steve wf run feed");
        assertTrue(out.contains("[Steve] health: 5.0") && out.contains("[Alex] food level: 7"), out);
        assertTrue(out.contains("[Steve] [Workflows] many is an invalid number!"), out);
    }

    @Test
    void playerSelectorOutputsTheClickedName() throws Exception {
        write(WORKFLOWS + "select.json", workflow("select", "", element("PlayerSelector", "chosen"), message("chosen")));
        start();
        run(0, "join Steve", "op Steve", "join Alex");
        // The menu lists the online players in the order shown, Steve in slot 0 and Alex in slot
        // 1.
        assertTrue(run(0, "as Steve wf run select").contains("[Steve] opened Choose player (54 slots): 0=Steve 1=Alex"));
        // Clicking slot 1 stores "Alex" in chosen, which is printed to Steve, and the menu closes.
        String out = run(1, "click Steve 1");
        assertTrue(out.contains("[Steve] Alex") && out.contains("[Steve] closed Choose player"), out);
        assertTrue(run(0, "wf run select").contains("Sender must be a player!"));
    }

    @Test
    void textInputAsksTheNamedPlayerOrTheSenderAndOutputsTheTypedText() throws Exception {
        // The first prompt has an empty name and so asks the sender, the second asks Alex; each
        // stores the typed text in its output variable.
        write(WORKFLOWS + "ask.json", workflow("ask", "",
                element("TextInput", "answer", "placeholder", text("your name"), "label", text("Who?"), "name", text("")),
                message("answer"),
                element("TextInput", "other", "placeholder", text("yes or no"), "label", text("Sure?"), "name", text("Alex")),
                message("other")));
        start();
        run(0, "join Steve", "op Steve", "join Alex");
        assertTrue(run(0, "as Steve wf run ask").contains("[Steve] opened Who? (3 slots): 0=your name"));
        // The first click on the output slot comes before any text is typed; only after Steve
        // types Bob does a click finish the prompt, and the workflow moves on to ask Alex.
        String typed = run(1, "click Steve 2", "type Steve Bob", "click Steve 2");
        assertTrue(typed.contains("[Steve] Bob") && typed.contains("[Alex] opened Sure? (3 slots): 0=yes or no"), typed);
        // Alex's answer is printed to Steve, because the message goes to the workflow's sender.
        assertTrue(run(1, "type Alex yes", "click Alex 2").contains("[Steve] yes"));

        write(WORKFLOWS + "ask.json", workflow("ask", "",
                element("TextInput", "answer", "placeholder", text(""), "label", text(""), "name", text("Ghost"))));
        // A prompt for a player who is not online is reported as an error.
        assertTrue(run(0, "wf reload", "wf run ask").contains("Player 'Ghost' not found!"));
    }

    @Test
    void vaultEconomyReadsAddsAndSetsBalances() throws Exception {
        // The second balance read follows SetPlayerBalance, so the two reads give 50.0 and 7.0,
        // which CombineText joins without a separator into "50.07.0".
        write(WORKFLOWS + "money.json", workflow("money", "",
                element("AddPlayerBalance", null, "name", text("Steve"), "amount", text("50")),
                element("GetPlayerBalance", "first", "name", text("Steve")),
                element("SetPlayerBalance", null, "name", text("Steve"), "amount", text("7")),
                element("GetPlayerBalance", "second", "name", text("Steve")),
                element("CombineText", "both", "a", variable("first", "number"), "b", variable("second", "number")),
                message("both")));
        start();
        run(0, "join Steve");
        assertTrue(run(0, "wf run money").contains("[CONSOLE] 50.07.0"));
    }

    @Test
    void vaultPermissionsGrantAndTakeAndARefusalIsAnError() throws Exception {
        // Alex gets list through the vip group, whose permission has no world, and cancel
        // directly; take removes all three in reverse.
        write(WORKFLOWS + "grant.json", workflow("grant", "",
                element("AddGroupPermission", null, "name", text("vip"), "permission", text("workflows.command.list"), "world", text("")),
                element("AddPlayerToGroup", null, "name", text("Alex"), "group", text("vip"), "world", text("world")),
                element("AddPlayerPermission", null, "name", text("Alex"), "permission", text("workflows.command.cancel"))));
        write(WORKFLOWS + "take.json", workflow("take", "",
                element("RemovePlayerFromGroup", null, "name", text("Alex"), "group", text("vip"), "world", text("world")),
                element("RemoveGroupPermission", null, "name", text("vip"), "permission", text("workflows.command.list"), "world", text("")),
                element("RemovePlayerPermission", null, "name", text("Alex"), "permission", text("workflows.command.cancel"))));
        start();
        run(0, "join Alex", "wf run grant");
        String granted = run(0, "as Alex wf list", "as Alex wf cancel");
        assertFalse(granted.contains("You don't have"), granted);
        String taken = run(0, "wf run take", "as Alex wf list", "as Alex wf cancel");
        assertTrue(taken.contains("You don't have workflows.command.list") && taken.contains("You don't have workflows.command.cancel"), taken);
        // Running take a second time fails at its first step, because Alex has already left the
        // group.
        assertTrue(run(0, "wf run take").contains("[CONSOLE] [Workflows] Could not remove player 'Alex' from group 'vip'"));
    }
}
