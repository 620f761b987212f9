/*
 * Runs the HTTP server on the configured port, serving GUI files at the root path and the API
 * handler's annotated routes. The server and its virtual host are created during field
 * initialization, before the constructor registers contexts, and nothing is served until start is
 * called.
 */
package ch.allatix.web;

import ch.allatix.WorkflowsConfiguration;
import ch.allatix.routines.RoutineManager;
import ch.allatix.workflows.io.WorkflowLoader;

import java.io.File;
import java.io.IOException;

import net.freeutils.httpserver.HTTPServer;

import org.json.simple.JSONObject;

public class WebServer {

    private int port = Integer.parseInt(WorkflowsConfiguration.properties.getProperty("port"));

    private HTTPServer server = new HTTPServer(port);
    /**
     * A null name selects the server's default virtual host.
     */
    private HTTPServer.VirtualHost host = server.getVirtualHost(null);


    public WebServer(WorkflowLoader workflowLoader, RoutineManager routineManager, JSONObject allElements) {
        try {
            // If the GUI directory cannot be set up, the error is printed and the API routes are
            // still registered.
            host.addContext("/", new HTTPServer.FileContextHandler(new File(WorkflowsConfiguration.properties.getProperty("gui_directory"))));
        } catch (IOException e) {
            e.printStackTrace();
        }

        host.addContexts(new ApiHandler(workflowLoader, routineManager, allElements));
    }

    public void start(){
        try {
            server.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stop(){
        server.stop();
    }
}
