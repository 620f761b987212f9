/*
 * Reads every .json file in the configured workflow directory and parses it with json-simple into
 * a Workflow. Each element comes from its command key or from the element factory, and the results
 * are kept in an array that is searched by name. getWorkflows rebuilds both the array and the
 * name-to-file map. updateWorkflow and deleteWorkflow use that map to find files; they write or
 * delete on disk but leave the loaded workflows unchanged until the next reload.
 */
package ch.allatix.workflows.io;

import ch.allatix.Workflows;
import ch.allatix.WorkflowsConfiguration;
import ch.allatix.workflows.Workflow;
import ch.allatix.workflows.WorkflowElement;
import ch.allatix.workflows.WorkflowElementFactory;
import ch.allatix.workflows.WorkflowException;
import ch.allatix.workflows.WorkflowParameter;
import ch.allatix.workflows.data.types.WorkflowBoolean;
import ch.allatix.workflows.data.types.WorkflowString;
import ch.allatix.workflows.elements.CommandElement;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class WorkflowLoader {

    /**
     * Read from the plugin properties when the loader is created; every file path is built as path
     * + "/" + file name.
     */
    private final String path = WorkflowsConfiguration.properties.getProperty("workflow_directory");

    /**
     * Replaced as a whole by getWorkflows; stays empty until a load succeeds.
     */
    private Workflow[] workflows = new Workflow[0];

    /**
     * Maps each workflow's declared name to the file it was read from.
     */
    private HashMap<String, String> workflowNameFileName = new HashMap<>();

    private JSONParser parser = new JSONParser();

    private WorkflowElementFactory factory;

    /**
     * Order matters: getWorkflowFile keeps the first charset that reads the file without an
     * IOException.
     */
    private Charset[] charsets = {StandardCharsets.UTF_8, StandardCharsets.ISO_8859_1, StandardCharsets.US_ASCII, StandardCharsets.UTF_16, StandardCharsets.UTF_16BE, StandardCharsets.UTF_16LE};

    public WorkflowLoader(WorkflowElementFactory factory) {
        this.factory = factory;
        // A failed first load is only logged, leaving the empty array so name lookups return null.
        try {
            getWorkflows();
        } catch (WorkflowException e) {
            Workflows.logger.warning(e.getMessage());
        }
    }

    public void reload() throws WorkflowException {
        getWorkflows();
    }

    public String[] listWorkflows() throws WorkflowException {
        File folder = new File(path);
        File[] listed = folder.listFiles();
        // listFiles gives null when the path is missing or is not a directory.
        if (listed == null) {
            throw new WorkflowException("Could not read the workflow directory: " + path);
        }
        ArrayList<String> files = new ArrayList<>();
        for (File f : listed) {
            // The text after the last dot must equal json in any case; a name without a dot is
            // compared whole, so a file named just "json" also matches.
            if (f.getName().substring(f.getName().lastIndexOf(".") + 1).equalsIgnoreCase("json")) {
                files.add(f.getName());
            }
        }
        return files.toArray(new String[0]);
    }

    public Workflow getWorkflowByName(String name) {
        for (Workflow w : workflows) {
            if (w != null && w.getName().equals(name)) {
                return w;
            }
        }
        return null;
    }

    public Workflow[] getWorkflows() throws WorkflowException {
        // Cleared first, so when a file fails below, the map holds only the files read before it
        // while the array keeps the previous load.
        workflowNameFileName.clear();
        String[] list = listWorkflows();
        Workflow[] ws = new Workflow[list.length];
        int i = 0;
        for (String s : list) {
            if (s != null) {
                String wf = getWorkflowFile(s);
                if (wf == null) {
                    throw new WorkflowException("Could not load workflow file: " + s);
                }
                ws[i] = loadWorkflow(wf);
                // With two files declaring the same name, the map keeps the later file while
                // getWorkflowByName returns the earlier workflow.
                workflowNameFileName.put(ws[i].getName(), s);
            }
            // Advances even for a null entry, keeping ws aligned with list.
            i++;
        }
        this.workflows = ws;
        return ws;
    }

    // Tries each charset in turn until the file can be read
    private String getWorkflowFile(String name) {
        String workflow = null;
        for (Charset cs : charsets) {
            try {
                // A decoding error is an IOException and moves on to the next charset; line
                // endings are dropped and the lines joined with nothing between them, which JSON
                // tolerates because line breaks there are only whitespace.
                workflow = String.join("", Files.readAllLines(new File(path + "/" + name).toPath(), cs));
                break;
            } catch (IOException ignored) {
            }
        }
        // Null when every charset failed; getWorkflows turns that into a WorkflowException.
        return workflow;
    }

    public Workflow loadWorkflow(String json) throws WorkflowException {
        Workflow wf = new Workflow();
        try {
            // Only JSON syntax errors become a WorkflowException; a missing name or workflow key,
            // or a value of the wrong type, ends in a runtime exception instead.
            JSONObject root = (JSONObject) parser.parse(json);
            wf.setName(root.get("name").toString());


            JSONArray elements = (JSONArray) root.get("workflow");
            WorkflowElement[] e = new WorkflowElement[elements.size()];

            int i = 0;
            for (Object element : elements) {
                // Elements keep their position from the workflow array.
                e[i] = loadElement((JSONObject) element);
                e[i].setJson((JSONObject) element);
                i++;
            }

            wf.setElements(e);

            JSONArray permissions = (JSONArray) root.get("permissions");
            // Without a permissions key the workflow gets an empty list, so WorkflowExecutor lets
            // any player run it.
            if (permissions != null) {
                wf.setPermissions(new String[permissions.size()]);
                for (int j = 0; j < permissions.size(); j++) {
                    wf.getPermissions()[j] = permissions.get(j).toString();
                }
            } else {
                wf.setPermissions(new String[0]);
            }

        } catch (ParseException e) {
            throw new WorkflowException("Invalid JSON in a workflow file: " + e);
        }
        return wf;
    }

    public WorkflowElement loadElement(JSONObject elem) throws WorkflowException {

        checkElement(elem);

        WorkflowElement we = null;

        // A command key takes precedence: the element becomes a CommandElement and its id is not
        // looked up, though checkElement still requires one.
        if (elem.get("command") != null) {
            we = new CommandElement();
            ((CommandElement) we).setCommand(elem.get("command").toString());
        } else {
            we = factory.getElement(elem.get("id").toString());
        }

        // Reached when the factory knows no element for the id.
        if (we == null) {
            throw new WorkflowException("Workflow element with ID '" + elem.get("id") + "' not found!");
        }

        // name is required; if it is absent, this line fails with a runtime exception.
        we.setName(elem.get("name").toString());
        we.setJson(elem);

        /* IO */
        JSONObject inputs = (JSONObject) elem.get("inputs");
        // inputs and output may be JSON null, which checkElement allows; the element then gets no
        // inputs or no output name.
        if (inputs != null) {
            getInputs(we, inputs);
        }

        JSONObject out = (JSONObject) elem.get("output");
        if (out != null) {
            we.setOutPutName(out.get("name").toString());
        }

        return we;
    }

    private void checkElement(JSONObject elem) throws WorkflowException {
        if (elem == null) {
            throw new WorkflowException("Element not found!");
        }
        if (!elem.containsKey("id") || elem.get("id") == null) {
            throw new WorkflowException("No id found!");
        }

        // The keys must be present even when their values are null.
        if (!elem.containsKey("inputs")) {
            throw new WorkflowException("Inputs are missing!");
        }
        if (!elem.containsKey("output")) {
            throw new WorkflowException("Output is missing!");
        }

        // A non-null output needs a non-null name, which loadElement reads later.
        if (elem.get("output") != null) {
            if (!((JSONObject) elem.get("output")).containsKey("name") || ((JSONObject) elem.get("output")).get("name") == null) {
                throw new WorkflowException("The output must have a name!");
            }
        }
    }

    @SuppressWarnings("Duplicates")
    private void getInputs(WorkflowElement e, JSONObject inputs) {
        // Each key becomes the input's name on the element; the order follows the JSONObject's map
        // iteration, not the file.
        for (Object k : inputs.keySet()) {

            JSONObject input = (JSONObject) inputs.get(k);
            WorkflowParameter parameter = new WorkflowParameter();

            String inputType = input.get("type").toString();

            // For an input, accepts lists the allowed types; a value of type text becomes a fixed
            // string, and any other value type makes the parameter a variable looked up by its
            // name.
            if (inputType.equalsIgnoreCase("input")) {
                JSONObject inputValue = (JSONObject) input.get("value");
                JSONArray acceptedTypes = (JSONArray) input.get("accepts");
                parameter.setAcceptedTypes(new String[acceptedTypes.size()]);
                for (int i = 0; i < acceptedTypes.size(); i++) {
                    parameter.getAcceptedTypes()[i] = acceptedTypes.get(i).toString();
                }
                if (inputValue.get("type").toString().equalsIgnoreCase("text")) {
                    parameter.setValue(new WorkflowString(inputValue.get("value").toString()));
                    parameter.setVariable(false);
                } else {
                    parameter.setVariable(true);
                    parameter.setName(inputValue.get("name").toString());
                }

            } else if (inputType.equalsIgnoreCase("checkbox")) {
                // The value's text is parsed, so anything but true, in any letter case, gives
                // false.
                parameter.setValue(new WorkflowBoolean(Boolean.parseBoolean(input.get("value").toString())));
                parameter.setVariable(false);
            } else if (inputType.equalsIgnoreCase("dropdown")) {
                // For a dropdown, the chosen text sits under value.value.
                JSONObject val = (JSONObject) input.get("value");
                parameter.setValue(new WorkflowString(val.get("value").toString()));
                parameter.setVariable(false);
            }

            // A parameter is added even for an unrecognized type, with nothing set on it.
            e.addInput(k.toString(), parameter);
        }
    }

    public void updateWorkflow(String name, String newContent) {
        try {
            // A known name overwrites the file it was loaded from, even when that file name
            // differs from the workflow name.
            if (workflowNameFileName.containsKey(name)) {
                Files.write(Paths.get(path + "/" + workflowNameFileName.get(name)), Arrays.asList(newContent), StandardCharsets.UTF_8);
            } else {
                // A new name gets its own name.json file; after normalizing, the target must stay
                // inside the workflow directory, so a name such as ../other, which resolves beside
                // the directory, is logged and skipped.
                Path base = Paths.get(path).toAbsolutePath().normalize();
                Path target = Paths.get(path + "/" + name + ".json").toAbsolutePath().normalize();
                if (!target.startsWith(base)) {
                    Workflows.logger.warning("Invalid workflow name: " + name);
                    return;
                }
                // Written as one UTF-8 line; the name-to-file map and the loaded workflows change
                // only on the next reload.
                Files.write(target, Arrays.asList(newContent), StandardCharsets.UTF_8);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void deleteWorkflow(String name) {
        try {
            // Unknown names are ignored; the map entry and the loaded workflow stay until a
            // reload.
            if (workflowNameFileName.containsKey(name)) {
                Files.delete(Paths.get(path + "/" + workflowNameFileName.get(name)));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, String> getWorkflowNameFileName() {
        return workflowNameFileName;
    }

    public Workflow[] getWorkflowsList() {
        return workflows;
    }

    public WorkflowElementFactory getFactory() {
        return factory;
    }
}
