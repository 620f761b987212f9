/*
 * Checks routines that start workflows on player join and quit, at a set world time, and on a
 * repeat interval, each by writing routine files and watching the printed output.
 */
package ch.allatix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Jobs 29 to 31: routines start workflows on a join or quit, at a world time, or repeatedly. */
class RoutineTest extends ServerHarness {

    /**
     * Builds routine JSON with one workflow; inputs is pasted in as written, as key/value objects
     * such as world and time.
     */
    private static String routine(String name, String event, String workflow, String inputs) {
        return "{'name':'" + name + "','event':'" + event + "','workflows':['" + workflow + "'],'inputs':[" + inputs + "]}";
    }

    @Test
    void joinAndQuitRunTheirWorkflowsForThatPlayer() throws Exception {
        write(WORKFLOWS + "hello.json", workflow("hello", "", say("hello")));
        write(WORKFLOWS + "bye.json", workflow("bye", "", say("bye")));
        write(ROUTINES + "join.json", routine("join", "join", "hello", ""));
        write(ROUTINES + "quit.json", routine("quit", "quit", "bye", ""));
        // A file that is not JSON and a routine with an unknown event must not keep the valid
        // routines from working.
        write(ROUTINES + "broken.json", "{");
        write(ROUTINES + "unknown.json", routine("unknown", "sometimes", "bye", ""));
        start();
        String joined = run(0, "join Steve");
        assertTrue(joined.contains("[Steve] hello") && !joined.contains("bye"), joined);
        assertTrue(run(0, "quit Steve").contains("[Steve] bye"));
    }

    @Test
    void eachTimeRoutineRunsItsOwnWorkflowsOnceAtItsTime() throws Exception {
        write(WORKFLOWS + "morning.json", workflow("morning", "", say("morning")));
        write(WORKFLOWS + "noon.json", workflow("noon", "", say("noon")));
        write(ROUTINES + "morning.json", routine("morning", "time", "morning", "{'key':'world','value':'world'},{'key':'time','value':'100'}"));
        write(ROUTINES + "noon.json", routine("noon", "time", "noon", "{'key':'world','value':'world'},{'key':'time','value':'200'}"));
        start();
        String first = run(160);
        // The first window must reach the time 100 routine but not the time 200 one; the second
        // must reach noon and not run morning again.
        assertTrue(first.contains("[CONSOLE] morning") && !first.contains("[CONSOLE] noon"), first);
        String second = run(240);
        assertTrue(second.contains("[CONSOLE] noon") && !second.contains("[CONSOLE] morning"), second);
    }

    @Test
    void repeatRunsItsWorkflowsEveryNSeconds() throws Exception {
        write(WORKFLOWS + "tick.json", workflow("tick", "", say("tock")));
        write(ROUTINES + "tick.json", routine("tick", "repeat", "tick", "{'key':'time','value':'1'}"));
        start();
        // Splitting on the escaped "[CONSOLE] tock" gives one more piece than there are matches,
        // so this counts three runs in 41 ticks.
        assertEquals(3, run(41).split("\\[CONSOLE\\] tock").length - 1);
        assertFalse(run(19).contains("tock"));
    }
}
