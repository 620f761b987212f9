package ch.allatix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.StandInServer;

/**
 * Starts the stand-in server with the plug-in in a clean working directory for each test, and
 * gives the test the server's console, its printed lines and the plug-in's web server.
 */
public abstract class ServerHarness {

    /**
     * Paths are relative to the working directory, which cleanWorkingDirectory empties and
     * rebuilds before each test.
     */
    protected static final String WORKFLOWS = "plugins/workflows/workflows/";
    protected static final String ROUTINES = "plugins/workflows/routines/";

    static {
        // A kept-alive connection would still reach a web server that has been stopped.
        System.setProperty("http.keepAlive", "false");
    }

    /**
     * Collects everything the server prints. printed() drains it, so each call sees only text
     * printed after the previous call.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    protected StandInServer server;

    @BeforeEach
    void cleanWorkingDirectory() throws IOException {
        // Removes the plug-in's folder and config file left by an earlier test, so every test
        // starts from defaults.
        for (String name : new String[]{"plugins", "workflows.properties"}) {
            if (Files.exists(Paths.get(name))) {
                try (Stream<Path> paths = Files.walk(Paths.get(name))) {
                    // Reverse order puts the deepest paths first, so each folder is already empty
                    // when its turn comes. File.delete leaves a non-empty folder in place.
                    paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                }
            }
        }
        // Made before start() so a test can write workflow and routine files that the plug-in
        // finds on its first load.
        Files.createDirectories(Paths.get(WORKFLOWS));
        Files.createDirectories(Paths.get(ROUTINES));
    }

    @AfterEach
    void stopServer() {
        // Null when the test never started a server, or stopped it itself and cleared the field.
        if (server != null) {
            server.stop();
        }
    }

    protected void start() throws Exception {
        // Auto-flush pushes each printed line into the buffer at once. The charset matches the
        // UTF-8 decoding in printed().
        server = new StandInServer(new PrintStream(printed, true, "UTF-8"));
        server.start();
    }

    /** Types the lines into the console, then lets the given number of ticks pass. */
    protected String run(int ticks, String... lines) {
        // All lines are typed before any tick passes. The answer also holds anything printed since
        // the last drain, such as start-up lines.
        for (String line : lines) {
            server.input(line);
        }
        server.tick(ticks);
        return printed();
    }

    /** What the server printed since the last call. */
    protected synchronized String printed() {
        String text = new String(printed.toByteArray(), StandardCharsets.UTF_8);
        printed.reset();
        return text;
    }

    protected static void write(String path, String json) throws IOException {
        // Single quotes become double quotes, so tests can write JSON inside Java strings:
        // {'a':'b'} is saved as {"a":"b"}. A quote inside the content is turned as well.
        Files.write(Paths.get(path), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    protected static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    /** A workflow file's JSON: its permissions (comma separated) and elements. */
    protected static String workflow(String name, String permissions, String... elements) {
        // "a,b" gives 'a','b'. The empty check makes an empty string give [] rather than one empty
        // permission.
        String list = permissions.isEmpty() ? "" : "'" + permissions.replace(",", "','") + "'";
        return "{'name':'" + name + "','permissions':[" + list + "],'workflow':[" + String.join(",", elements) + "]}";
    }

    /** An element's JSON, with its output variable (or null) and its inputs as name, value pairs. */
    protected static String element(String id, String output, String... inputs) {
        StringBuilder json = new StringBuilder();
        // Inputs come in name, value pairs, and an odd count throws at inputs[i + 1]. Values are
        // put in as given, so they must already be JSON.
        for (int i = 0; i < inputs.length; i += 2) {
            json.append(i == 0 ? "" : ",").append("'").append(inputs[i]).append("':").append(inputs[i + 1]);
        }
        return "{'id':'" + id + "','name':'" + id + "','inputs':{" + json + "},'output':"
                + (output == null ? "null" : "{'name':'" + output + "'}") + "}";
    }

    /** A server command element with its template. */
    protected static String command(String id, String template, String... inputs) {
        // Puts the command first in the element's outer object, so {'id':... becomes
        // {'command':'kick {name}','id':.... The template is a replacement string, so a $ or
        // backslash in it is read specially.
        return element(id, null, inputs).replaceFirst("\\{", "{'command':'" + template + "',");
    }

    protected static String text(String value) {
        return "{'type':'input','accepts':['text','number'],'value':{'type':'text','value':'" + value + "'}}";
    }

    protected static String variable(String name, String accepts) {
        return "{'type':'input','accepts':['" + accepts + "'],'value':{'type':'variable','name':'" + name + "'}}";
    }

    protected static String checkbox(boolean value) {
        return "{'type':'checkbox','value':" + value + "}";
    }

    protected static String dropdown(String value) {
        return "{'type':'dropdown','value':{'value':'" + value + "'}}";
    }

    /** A WriteMessage element that writes the text to whoever runs the workflow. */
    protected static String say(String message) {
        return element("WriteMessage", null, "message", text(message), "name", text(""), "broadcast", checkbox(false));
    }

    /** Sends a request to the plug-in's web server; the answer is "CODE BODY". */
    protected static String http(String method, String path, String body) throws IOException {
        // Port 9000 is the default the config is expected to hold. A server configured for another
        // port is not reached here.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:9000" + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        // For codes of 400 and up the body comes from the error stream, because getInputStream
        // throws for them.
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1; b = in.read()) {
                answer.write(b);
            }
            return code + " " + new String(answer.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
