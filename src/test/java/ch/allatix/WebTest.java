/*
 * Exercises the plug-in's web server through HTTP and the console. It checks that GUI files are
 * served and that the element list gives each element's config, inputs, output, dependency and
 * command. Workflows and routines posted over HTTP are saved, listed, read and deleted, and each
 * change shows at once in what the console runs. A request body that arrives in two writes is
 * saved whole.
 */
package ch.allatix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.Test;

/** Jobs 23 to 26: the web server's files and API. */
class WebTest extends ServerHarness {

    @Test
    void servesTheGuiFiles() throws Exception {
        start();
        // The root path answers with the GUI's index page, recognised by its link to
        // workflows.html.
        assertTrue(http("GET", "/", null).contains("workflows.html"));
        assertTrue(http("GET", "/js/knockout.js", null).startsWith("200 "));
    }

    @Test
    void listsEveryRegisteredElement() throws Exception {
        start();
        // substring(4) drops the three-digit code and space that http puts in front, leaving only
        // the JSON body for the parser.
        JSONObject elements = (JSONObject) new JSONParser().parse(http("GET", "/api/elements", null).substring(4));
        JSONObject combine = (JSONObject) elements.get("CombineText");
        // config is an array; its first entry's value is the element's template with input names
        // in braces.
        assertEquals("Combine {a} with {b}", ((JSONObject) ((JSONArray) combine.get("config")).get(0)).get("value"));
        assertEquals("Text 1", ((JSONObject) ((JSONObject) combine.get("inputs")).get("a")).get("placeholder"));
        assertEquals("Combined text", ((JSONObject) combine.get("output")).get("name"));
        assertEquals("Vault", ((JSONObject) elements.get("SetPlayerBalance")).get("dependency"));
        assertEquals("kick {name} for {reason}", ((JSONObject) elements.get("Kick")).get("command"));
    }

    @Test
    void savesListsReadsAndDeletesWorkflows() throws Exception {
        start();
        assertEquals("200 success", http("POST", "/api/workflows?name=web", workflow("web", "web.use", say("from the web"))));
        // The workflow runs straight after the POST with no restart, so saving also updates the
        // loaded workflows.
        assertTrue(run(0, "wf run web").contains("[CONSOLE] from the web"));
        assertEquals("200 {\"workflows\":[\"web\"]}", http("GET", "/api/workflows", null));
        String saved = http("GET", "/api/workflows?name=web", null);
        // The saved text is passed as the failure message, so a failing check shows what was
        // stored.
        assertTrue(saved.contains("\"permissions\":[\"web.use\"]") && saved.contains("from the web"), saved);

        assertEquals("200 success", http("DELETE", "/api/workflows?name=web", null));
        assertEquals("200 {\"workflows\":[]}", http("GET", "/api/workflows", null));
        // Deleting also unloads the workflow, so the console no longer finds it.
        assertTrue(run(0, "wf run web").contains("Workflow 'web' doesn't exist!"));
    }

    @Test
    void aBodyThatArrivesInTwoPartsIsSavedWhole() throws Exception {
        start();
        // A 20000-character text gives a body of over 20 KB, which postInTwoParts sends in two
        // halves.
        String name = String.join("", Collections.nCopies(20000, "x"));
        assertTrue(postInTwoParts("/api/workflows?name=big", workflow("big", "", say(name))).startsWith("HTTP/1.1 200"));
        assertTrue(read(WORKFLOWS + "big.json").contains(name));
        // The routine's workflow name is the long text; only its being saved whole is checked
        // here.
        assertTrue(postInTwoParts("/api/routines", "{'routines':[{'name':'big','event':'join','workflows':['" + name + "'],'inputs':[]}]}").startsWith("HTTP/1.1 200"));
        // The file takes the routine's name, since this path carries no name parameter.
        assertTrue(read(ROUTINES + "big.json").contains(name));
    }

    /** Sends the request's body in two halves with a pause between them; the answer's status line. */
    private static String postInTwoParts(String path, String json) throws Exception {
        byte[] body = json.replace('\'', '"').getBytes(StandardCharsets.UTF_8);
        try (Socket socket = new Socket("localhost", 9000)) {
            OutputStream out = socket.getOutputStream();
            // Content-Length gives the whole body's byte count, so the server must wait for the
            // second half before parsing.
            out.write(("POST " + path + " HTTP/1.1\r\nHost: localhost\r\nContent-Type: application/json\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(body, 0, body.length / 2);
            out.flush();
            // The pause makes it likely that the two halves reach the server in separate reads.
            Thread.sleep(300);
            out.write(body, body.length / 2, body.length - body.length / 2);
            // Only the status line, such as HTTP/1.1 200 OK, is read; the socket closes with the
            // try block.
            return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
        }
    }

    @Test
    void savesListsAndDeletesRoutines() throws Exception {
        write(WORKFLOWS + "greet.json", workflow("greet", "", say("welcome")));
        start();
        // A join routine, so the greet workflow runs for each player who joins.
        String routine = "{'name':'greeter','event':'join','workflows':['greet'],'inputs':[]}";
        assertEquals("200 success", http("POST", "/api/routines", "{'routines':[" + routine + "]}"));
        // The console line join Steve makes a player named Steve join, and the routine's message
        // is printed as sent to him.
        assertTrue(run(0, "join Steve").contains("[Steve] welcome"));
        assertTrue(http("GET", "/api/routines", null).contains("\"name\":\"greeter\""));

        assertEquals("200 success", http("DELETE", "/api/routines?name=greeter", null));
        assertEquals("200 {\"routines\":[]}", http("GET", "/api/routines", null));
        // With the routine deleted, a later join no longer triggers the greeting.
        assertTrue(!run(0, "join Alex").contains("welcome"));
    }
}
