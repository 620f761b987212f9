package ch.allatix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.Test;

/** Jobs 23 to 26: the web server's files and API. */
class WebTest extends ServerHarness {

    @Test
    void servesTheGuiFiles() throws Exception {
        start();
        assertTrue(http("GET", "/", null).contains("workflows.html"));
        assertTrue(http("GET", "/js/knockout.js", null).startsWith("200 "));
    }

    @Test
    void listsEveryRegisteredElement() throws Exception {
        start();
        JSONObject elements = (JSONObject) new JSONParser().parse(http("GET", "/api/elements", null).substring(4));
        JSONObject combine = (JSONObject) elements.get("CombineText");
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
        assertTrue(run(0, "wf run web").contains("[CONSOLE] from the web"));
        assertEquals("200 {\"workflows\":[\"web\"]}", http("GET", "/api/workflows", null));
        String saved = http("GET", "/api/workflows?name=web", null);
        assertTrue(saved.contains("\"permissions\":[\"web.use\"]") && saved.contains("from the web"), saved);

        assertEquals("200 success", http("DELETE", "/api/workflows?name=web", null));
        assertEquals("200 {\"workflows\":[]}", http("GET", "/api/workflows", null));
        assertTrue(run(0, "wf run web").contains("Workflow 'web' doesn't exist!"));
    }

    @Test
    void savesListsAndDeletesRoutines() throws Exception {
        write(WORKFLOWS + "greet.json", workflow("greet", "", say("welcome")));
        start();
        String routine = "{'name':'greeter','event':'join','workflows':['greet'],'inputs':[]}";
        assertEquals("200 success", http("POST", "/api/routines", "{'routines':[" + routine + "]}"));
        assertTrue(run(0, "join Steve").contains("[Steve] welcome"));
        assertTrue(http("GET", "/api/routines", null).contains("\"name\":\"greeter\""));

        assertEquals("200 success", http("DELETE", "/api/routines?name=greeter", null));
        assertEquals("200 {\"routines\":[]}", http("GET", "/api/routines", null));
        assertTrue(!run(0, "join Alex").contains("welcome"));
    }
}
