package ch.allatix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ConnectException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/** Jobs 1 and 2: the plug-in's start and stop. */
class StartStopTest extends ServerHarness {

    private static final String GUI = "plugins/workflows/gui/";
    private static final String[] GUI_FILES = {"index.html", "workflows.html", "routines.html", "css/materialize.min.css",
            "css/style.css", "js/materialize.min.js", "js/routines.js", "js/knockout.js", "js/workflows.js", "js/jquery.js",
            "js/jquery-ui.js", "js/knockout-sortable.min.js"};

    @Test
    void startWritesConfigFoldersAndGuiThenServesUntilStop() throws Exception {
        start();
        assertTrue(read("workflows.properties").contains("port = 9000"));
        assertTrue(Files.isDirectory(Paths.get(WORKFLOWS)) && Files.isDirectory(Paths.get(ROUTINES)));
        for (String file : GUI_FILES) {
            assertTrue(Files.size(Paths.get(GUI + file)) > 0, file);
        }
        assertTrue(read(GUI + "js/materialize.min.js").contains("previousMonth:\"\u2039\""));
        assertEquals("1.0", read(GUI + ".version").trim());
        assertTrue(http("GET", "/api/workflows", null).startsWith("200 "));

        server.stop();
        // Cleared so that stopServer after the test does not stop the server a second time.
        server = null;
        // The socket's close can lag behind stop() while its accepting thread wakes up.
        assertThrows(ConnectException.class, () -> {
            // Up to 20 requests 50 ms apart, about one second in all; assertThrows fails the test
            // if every request still connects.
            for (int i = 0; i < 20; i++, Thread.sleep(50)) {
                http("GET", "/api/workflows", null);
            }
        });
    }

    @Test
    void guiIsRewrittenOnlyWhenTheStoredVersionDiffers() throws Exception {
        start();
        server.stop();
        // Edited while the server is stopped, so the next start finds a changed GUI file under the
        // same stored version and must leave it as it is.
        write(GUI + "index.html", "edited");
        start();
        assertEquals("edited", read(GUI + "index.html"));
        server.stop();

        // A stored version of 0.9 differs from 1.0, so this start rewrites index.html with its
        // packaged content, which links workflows.html.
        write(GUI + ".version", "0.9");
        start();
        assertTrue(read(GUI + "index.html").contains("workflows.html"));
    }

    @Test
    void aConfiguredPortIsUsed() throws IOException, Exception {
        write("workflows.properties", "port = 9001\ngui_directory = plugins/workflows/gui\n"
                + "workflow_directory = plugins/workflows/workflows\nroutine_directory = plugins/workflows/routines");
        start();
        // The harness's http always targets port 9000, so with 9001 configured the request is
        // refused.
        assertThrows(ConnectException.class, () -> http("GET", "/api/workflows", null));
    }

    @Test
    void aWorkflowFolderThatCannotBeMadeIsReportedAndTheRestStarts() throws Exception {
        write("workflows.properties", "port = 9000\ngui_directory = plugins/workflows/gui\n"
                + "workflow_directory = workflows.properties/workflows\nroutine_directory = plugins/workflows/routines");
        start();
        assertTrue(printed().contains("Could not read the workflow directory: workflows.properties/workflows"));
        assertTrue(http("GET", "/api/workflows", null).startsWith("200 "));
    }
}
