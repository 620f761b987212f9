/*
 * Checks the workflow engine rather than single elements: element outputs stored as variables for
 * later elements, variable lookup and type checks before an element runs, an element error ending
 * only its own workflow, and load errors from an unknown element id or malformed JSON.
 */
package ch.allatix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 10 and 14: elements hand on to the next, outputs become variables, errors stop a workflow. */
class EngineTest extends ServerHarness {

    @Test
    void outputsBecomeVariablesThatLaterElementsRead() throws Exception {
        // SetVar puts "World" in who, CombineText joins "Hello " and who into greeting, and
        // WriteMessage prints greeting.
        write(WORKFLOWS + "hello.json", workflow("hello", "",
                element("SetVar", "who", "value", text("World")),
                element("CombineText", "greeting", "a", text("Hello "), "b", variable("who", "text")),
                element("WriteMessage", null, "message", variable("greeting", "text"), "name", text(""), "broadcast", checkbox(false))));
        start();
        assertTrue(run(0, "wf run hello").contains("[CONSOLE] Hello World"));
    }

    @Test
    void variablesAreCheckedBeforeTheElementRuns() throws Exception {
        // Reading an undefined variable is an error, so the say after it never runs.
        write(WORKFLOWS + "missing.json", workflow("missing", "",
                element("CombineText", "out", "a", variable("nothing", "text"), "b", text("")), say("never")));
        // GetPlayerBalance outputs a number, but the variable is declared here as accepting only
        // text, so the check refuses it.
        write(WORKFLOWS + "typed.json", workflow("typed", "",
                element("GetPlayerBalance", "balance", "name", text("Steve")),
                element("CombineText", "out", "a", variable("balance", "text"), "b", text("")), say("never")));
        start();
        run(0, "join Steve");
        String missing = run(0, "wf run missing");
        assertTrue(missing.contains("[CONSOLE] [Workflows] No variable named 'nothing' found!") && !missing.contains("never"), missing);
        String typed = run(0, "wf run typed");
        assertTrue(typed.contains("Input 'balance' expected types [text] but received type 'number'") && !typed.contains("never"), typed);
    }

    @Test
    void anElementsErrorStopsItsWorkflowAndTheQueueGoesOn() throws Exception {
        write(WORKFLOWS + "bad.json", workflow("bad", "", element("Wait", null, "time", text("1")),
                element("WriteMessage", null, "message", text("x"), "name", text("Ghost"), "broadcast", checkbox(false)), say("never")));
        write(WORKFLOWS + "good.json", workflow("good", "", say("good done")));
        start();
        run(0, "wf run bad", "wf run good");
        // Thirty ticks cover the one-second Wait of bad, after which the error ends bad and good,
        // queued behind it, still runs.
        String out = run(30);
        assertTrue(out.contains("[CONSOLE] [Workflows] Player 'Ghost' not found!") && out.contains("[CONSOLE] good done"), out);
        assertFalse(out.contains("never"));
    }

    @Test
    void anUnknownElementIdIsReportedAndTheOtherJobsAnswer() throws Exception {
        // Renaming the element id in an otherwise valid workflow makes the whole workflow fail to
        // load.
        String broken = workflow("broken", "", say("mended").replace("WriteMessage", "NoSuchElement"));
        write(WORKFLOWS + "broken.json", broken);
        start();
        String started = printed();
        // The load error is printed at startup and startup still reaches the web server.
        assertTrue(started.contains("Workflow element with ID 'NoSuchElement' not found!") && started.contains("Starting web-server"), started);
        // The prefix followed directly by a line break means the list is empty.
        assertTrue(run(0, "wf list").contains("[CONSOLE] [Workflows] \n"));
        assertTrue(run(0, "wf run broken").contains("Workflow 'broken' doesn't exist!"));
        assertTrue(http("GET", "/api/workflows", null).equals("200 {\"workflows\":[]}"));

        write(WORKFLOWS + "broken.json", broken.replace("NoSuchElement", "WriteMessage"));
        assertTrue(run(0, "wf reload", "wf run broken").contains("[CONSOLE] mended"));

        write(WORKFLOWS + "malformed.json", "{");
        String reloaded = run(0, "wf reload", "wf run broken");
        // A file that is not valid JSON is reported while the repaired workflow still loads.
        assertTrue(reloaded.contains("Invalid JSON in a workflow file") && reloaded.contains("[CONSOLE] mended"), reloaded);
    }
}
