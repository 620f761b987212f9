/*
 * Serves the JSON API for the web interface: listing, saving and deleting routines, listing and
 * editing workflows, and returning the fixed catalogue of element types. Each handler is bound to
 * a path and HTTP method by the Context annotation, sends its own response and returns 0. Routine
 * changes go through the routine manager's loader and workflow changes through the workflow
 * loader. After a write or delete the response is sent first and the manager or loader is reloaded
 * afterwards, so the client sees success even if reloading reports errors.
 */
package ch.allatix.web;

import ch.allatix.Workflows;
import ch.allatix.routines.Routine;
import ch.allatix.routines.RoutineManager;
import ch.allatix.workflows.Workflow;
import ch.allatix.workflows.WorkflowElement;
import ch.allatix.workflows.WorkflowException;
import ch.allatix.workflows.io.WorkflowLoader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

import net.freeutils.httpserver.HTTPServer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class ApiHandler {

    private WorkflowLoader workflowLoader;
    private RoutineManager routineManager;
    private JSONObject allElements;
    private JSONParser parser;

    public ApiHandler(WorkflowLoader workflowLoader, RoutineManager routineManager, JSONObject allElements) {
        this.workflowLoader = workflowLoader;
        this.routineManager = routineManager;
        this.allElements = allElements;
        this.parser = new JSONParser();
    }

    @HTTPServer.Context("/api/routines")
    public int serveRoutineList(HTTPServer.Request req, HTTPServer.Response resp) throws IOException {

        JSONObject root = new JSONObject();
        JSONArray elements = new JSONArray();

        // getRoutines rereads the directory on every request, which also refreshes the
        // name-to-file map that saves and deletes rely on; null slots are skipped.
        for (Routine elem : routineManager.getLoader().getRoutines()) {
            if (elem != null)
                elements.add(elem.getJson());
        }

        root.put("routines", elements);

        resp.send(200, root.toString());

        return 0;
    }

    @HTTPServer.Context("/api/elements")
    public int serveAllElements(HTTPServer.Request req, HTTPServer.Response resp) throws IOException {

        resp.getHeaders().add("Content-Type", "text/json");
        // The catalogue is the object given at construction, sent unchanged on every request.
        resp.send(200, allElements.toJSONString());
        return 0;
    }

    @HTTPServer.Context(value = "/api/routines", methods = "POST")
    public int updateRoutine(HTTPServer.Request req, HTTPServer.Response resp) throws IOException {

        // The body is sized from the Content-Length header, and readFully blocks until that many
        // bytes have arrived.
        byte[] body = new byte[Integer.parseInt(req.getHeaders().get("Content-Length"))];

        new DataInputStream(req.getBody()).readFully(body);

        // Decoded with the platform default charset.
        String routines = new String(body);

        try {
            // Expects an object with a routines array; each routine object is saved under its own
            // name value, serialized again as a whole.
            JSONArray routinesArray = ((JSONArray) ((JSONObject) parser.parse(routines)).get("routines"));

            for (Object elem : routinesArray) {
                JSONObject routine = (JSONObject) elem;
                routineManager.getLoader().updateRoutine(routine.get("name").toString(), routine.toJSONString());
            }

        } catch (ParseException e) {
            // A malformed body fails before the loop, so nothing is saved; the reply lists the
            // stack frames one per line.
            StringBuilder stacktrace = new StringBuilder();
            for (StackTraceElement elem : e.getStackTrace()) {
                stacktrace.append(elem.toString()).append("\n");
            }
            resp.send(500, stacktrace.toString());
            return 0;
        }

        resp.send(200, "success");

        // Reloaded after the reply, so the cached routines match the files just written.
        routineManager.reload();

        return 0;
    }

    @HTTPServer.Context(value = "/api/routines", methods = "DELETE")
    public int deleteRoutine(HTTPServer.Request req, HTTPServer.Response resp) throws IOException {

        resp.getHeaders().add("Content-Type", "text/plain");

        if (req.getParams().containsKey("name")) {

            // Answers success even when the name matches no known routine, since the loader then
            // does nothing.
            routineManager.getLoader().deleteRoutine(req.getParams().get("name"));
            resp.send(200, "success");

            routineManager.reload();

        } else {
            resp.send(500, "no name provided");
        }

        return 0;
    }


    @HTTPServer.Context(value = "/api/workflows", methods = "GET")
    public int serveWorkflowList(HTTPServer.Request req, HTTPServer.Response resp) throws IOException {

        try {
            resp.getHeaders().add("Content-Type", "text/plain");

            // With a name parameter, returns that workflow's name, the JSON of each element in
            // order and its permissions; without one, the names of all loaded workflows.
            if (req.getParams().containsKey("name")) {

                Workflow wf = workflowLoader.getWorkflowByName(req.getParams().get("name"));

                JSONObject root = new JSONObject();

                root.put("name", wf.getName());

                JSONArray elements = new JSONArray();

                for (WorkflowElement elem : wf.getElements()) {
                    JSONObject elemRoot = elem.getJson();
                    elements.add(elemRoot);
                }

                root.put("workflow", elements);
                root.put("permissions", Arrays.asList(wf.getPermissions()));

                resp.send(200, root.toString());

            } else {
                JSONArray list = new JSONArray();

                for (Workflow workflow : workflowLoader.getWorkflowsList()) {
                    if (workflow != null)
                        list.add(workflow.getName());
                }

                JSONObject root = new JSONObject();
                root.put("workflows", list);

                resp.send(200, root.toString());
            }

        } catch (Exception ex) {
            String stacktrace = "";
            for (StackTraceElement elem : ex.getStackTrace()) {
                stacktrace += elem.toString() + "\n";
            }
            // Any failure while building either reply answers 500 with the cause's message, or the
            // exception's own when it has no cause, followed by the stack frames.
            Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
            resp.send(500, cause.getMessage() + "\n" + stacktrace);
        }
        return 0;
    }

    @HTTPServer.Context(value = "/api/workflows", methods = "POST")
    public int updateWorkflow(HTTPServer.Request req, HTTPServer.Response resp) throws IOException {
        resp.getHeaders().add("Content-Type", "text/plain");
        // The method check repeats the route's POST restriction; without a name parameter nothing
        // is written and no reply is sent here.
        if (req.getParams().containsKey("name") && req.getMethod().equalsIgnoreCase("post")) {

            byte[] body = new byte[Integer.parseInt(req.getHeaders().get("Content-Length"))];

            new DataInputStream(req.getBody()).readFully(body);

            String wf = new String(body);

            // The raw body text is handed to the workflow loader under the name from the query.
            workflowLoader.updateWorkflow(req.getParams().get("name"), wf);
            resp.send(200, "success");

            try {
                // A workflow that fails to load is only logged, since success has already been
                // sent.
                workflowLoader.reload();
            } catch (WorkflowException e) {
                Workflows.logger.warning("Error while loading a workflow: " + e.getMessage());
            }
        }
        return 0;
    }

    @HTTPServer.Context(value = "/api/workflows", methods = "DELETE")
    public int deleteWorkflow(HTTPServer.Request req, HTTPServer.Response resp) throws IOException {
        resp.getHeaders().add("Content-Type", "text/plain");
        if (req.getParams().containsKey("name") && req.getMethod().equalsIgnoreCase("delete")) {

            // Same order as saving: delete, reply, then reload, with load errors only logged.
            workflowLoader.deleteWorkflow(req.getParams().get("name"));
            resp.send(200, "success");

            try {
                workflowLoader.reload();
            } catch (WorkflowException e) {
                Workflows.logger.warning("Error while loading a workflow: " + e.getMessage());
            }
        }
        return 0;
    }
}
