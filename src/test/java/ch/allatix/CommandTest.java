/*
 * Checks the /wf command through ServerHarness: each test writes workflow and routine files,
 * starts the server, feeds it console lines and asserts on what was printed. The tests cover list
 * and reload, run with its unknown-name, permission and queue handling, cancel, the menu opened by
 * a bare /wf, tab completion and the permission each subcommand needs.
 */
package ch.allatix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/** Jobs 3 to 9: the /wf command. */
class CommandTest extends ServerHarness {

    /**
     * A one-second Wait that keeps a workflow busy so that later requests have to queue behind it.
     */
    private static final String WAIT = element("Wait", null, "time", text("1"));

    @Test
    void listShowsTheLoadedWorkflowsAndReloadReadsTheFolderAgain() throws Exception {
        write(WORKFLOWS + "a.json", workflow("a", "", say("old")));
        write(WORKFLOWS + "b.json", workflow("b", ""));
        start();
        String list = run(0, "wf list");
        // Names are matched with spaces on both sides so that, for example, "a" does not match
        // inside another word.
        assertTrue(list.contains(" a ") && list.contains(" b "), list);

        write(WORKFLOWS + "a.json", workflow("a", "", say("new")));
        Files.delete(Paths.get(WORKFLOWS + "b.json"));
        write(WORKFLOWS + "c.json", workflow("c", ""));
        assertTrue(run(0, "wf reload").contains("Reloading complete!"));
        list = run(0, "wf list");
        assertTrue(list.contains(" a ") && list.contains(" c ") && !list.contains(" b "), list);
        // Printing "new" shows reload re-read the file's contents, not only the list of names.
        assertTrue(run(1, "wf run a").contains("[CONSOLE] new"));
    }

    @Test
    void runSaysUnknownNamesChecksTheWorkflowsPermissionsAndQueues() throws Exception {
        write(WORKFLOWS + "secret.json", workflow("secret", "secret.use", say("secret done")));
        write(WORKFLOWS + "slow.json", workflow("slow", "", WAIT, say("slow done")));
        // Grants Alex workflows.command.run so that the refusal below comes from the workflow's
        // own secret.use permission.
        write(WORKFLOWS + "grant.json", workflow("grant", "", element("AddPlayerPermission", null,
                "name", text("Alex"), "permission", text("workflows.command.run"))));
        start();
        assertTrue(run(0, "wf run nope").contains("Workflow 'nope' doesn't exist!"));

        run(0, "join Alex", "wf run grant");
        String refused = run(1, "as Alex wf run secret");
        assertTrue(refused.contains("[Alex] [Workflows] You don't have enough permission to execute the workflow 'secret'!"), refused);
        assertFalse(refused.contains("secret done"));
        assertTrue(run(1, "op Alex", "as Alex wf run secret").contains("[Alex] secret done"));

        // slow is still in its Wait when secret is requested, so secret is queued and neither has
        // finished within this one tick.
        String queued = run(1, "wf run slow", "wf run secret");
        assertTrue(queued.contains("adding requested workflow to the queue") && !queued.contains("done"), queued);
        String after = run(30, "");
        assertTrue(after.indexOf("slow done") >= 0 && after.indexOf("slow done") < after.indexOf("secret done"), after);
    }

    @Test
    void queuedRequestsKeepTheirSenderAndARefusedOneLeavesTheRestQueued() throws Exception {
        write(WORKFLOWS + "secret.json", workflow("secret", "secret.use", say("secret done")));
        write(WORKFLOWS + "slow.json", workflow("slow", "", WAIT, say("slow done")));
        write(WORKFLOWS + "hello.json", workflow("hello", "", say("hello")));
        write(ROUTINES + "join.json", "{'name':'join','event':'join','workflows':['slow','hello'],'inputs':[]}");
        write(ROUTINES + "quit.json", "{'name':'quit','event':'quit','workflows':['hello','secret','nope'],'inputs':[]}");
        start();
        // Steve's join starts slow, so the console's secret, Alex's join and Alex's quit wait in
        // the queue; the asserts check that each ran for its own sender and that refusing Alex's
        // secret did not drop the requests queued around it.
        String queued = run(60, "join Steve", "wf run secret", "join Alex", "quit Alex");
        assertTrue(queued.contains("[Alex] [Workflows] You don't have enough permission to execute the workflow 'secret'!"), queued);
        assertTrue(queued.contains("[Steve] hello") && queued.contains("[CONSOLE] secret done") && queued.contains("[Alex] hello"), queued);

        // Once Steve is op, secret passes for him and the next workflow of the quit routine, nope,
        // is reported to Steve as unknown.
        assertTrue(run(0, "op Steve", "quit Steve").contains("[Steve] [Workflows] Workflow 'nope' doesn't exist!"));
        String next = run(1, "wf run secret");
        // No hello here shows nothing from the routines was left in the queue.
        assertTrue(next.contains("[CONSOLE] secret done") && !next.contains("hello"), next);
    }

    @Test
    void cancelStopsTheRunningWorkflowsOrSaysNoneRuns() throws Exception {
        write(WORKFLOWS + "slow.json", workflow("slow", "", WAIT, say("slow done")));
        start();
        assertTrue(run(0, "wf cancel").contains("There are no workflows in execution"));
        assertTrue(run(1, "wf run slow", "wf cancel").contains("Workflow execution is canceled!"));
        assertTrue(run(0, "wf cancel").contains("There are no workflows in execution"));
    }

    @Test
    void wfAloneOpensAMenuWhoseClickRunsTheWorkflow() throws Exception {
        write(WORKFLOWS + "hello.json", workflow("hello", "", say("hello there")));
        start();
        // From an op player, bare wf opens a 54-slot "Choose workflow" menu with hello in slot 0.
        assertTrue(run(0, "join Steve", "op Steve", "as Steve wf").contains("[Steve] opened Choose workflow (54 slots): 0=hello"));
        String clicked = run(10, "click Steve 0");
        assertTrue(clicked.contains("[Steve] closed Choose workflow") && clicked.contains("[Steve] hello there"), clicked);
        assertTrue(run(0, "wf").contains("[CONSOLE] /wf [list|reload|run <name>|cancel]"));
    }

    @Test
    void tabCompletesSubcommandsAndWorkflowNames() throws Exception {
        write(WORKFLOWS + "hello.json", workflow("hello", ""));
        write(WORKFLOWS + "other.json", workflow("other", ""));
        start();
        // Only run, reload and list are offered, in that order.
        assertTrue(run(0, "tab wf ").contains("Completions: run, reload, list"));
        // The line end after reload rules out any further completion.
        assertTrue(run(0, "tab wf re").contains("Completions: reload\n"));
        assertTrue(run(0, "tab wf run h").contains("Completions: hello\n"));
    }

    @Test
    void eachSubcommandNeedsItsPermission() throws Exception {
        write(WORKFLOWS + "hello.json", workflow("hello", "", say("hello there")));
        start();
        run(0, "join Alex");
        // Alex has none of the command permissions, so each subcommand must be refused by name and
        // hello must not run.
        for (String sub : new String[]{"list", "reload", "cancel", "run"}) {
            String answer = run(1, "as Alex wf " + sub + " hello");
            assertTrue(answer.contains("[Alex] You don't have workflows.command." + sub) && !answer.contains("hello there"), answer);
        }
        assertTrue(run(0, "as Alex wf").contains("[Alex] You don't have workflows.command.run"));
    }
}
