/*
 * Base class for one step of a workflow: subclasses implement execute and read their inputs
 * through the helpers here. Each input is a WorkflowParameter that either holds a literal value or
 * names a variable. checkInputs must run after setVariables and before execute, resolving variable
 * inputs from the run's map and checking their types. Outputs go back into the same map under
 * outPutName, so later steps can read them as variables.
 */
package ch.allatix.workflows;

import ch.allatix.workflows.data.WorkflowData;
import ch.allatix.workflows.data.types.WorkflowBoolean;
import ch.allatix.workflows.data.types.WorkflowNumber;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.json.simple.JSONObject;

public abstract class WorkflowElement {

    private String name;
    protected HashMap<String, WorkflowParameter> parameters = new HashMap<>();
    /**
     * The run's variable map, assigned by reference, so outputs written here are seen by every
     * later element.
     */
    protected HashMap<String, WorkflowData> variables;
    protected String outPutName;

    protected JSONObject json;

    public WorkflowElement() {

    }

    public abstract void execute(JavaPlugin plugin, CommandSender sender, Workflow wf) throws WorkflowException;

    public void setVariables(HashMap<String, WorkflowData> variables) {
        this.variables = variables;
    }

    public void addInput(String param, WorkflowParameter value){
        parameters.put(param, value);
    }

    public void checkInputs() throws WorkflowException {
        // Iterates in HashMap order, so when several inputs fail, which error is reported first is
        // not fixed.
        for (String key : parameters.keySet()) {
            WorkflowParameter parameter = parameters.get(key);

            if (parameter.isVariable()) {
                if (!variables.containsKey(parameter.getName())) {
                    throw new WorkflowException("No variable named '" + parameter.getName() + "' found!");
                }

                boolean typeCheck = false;

                for (String type : parameter.getAcceptedTypes()) {
                    // Type names match ignoring case: a parameter accepting number passes a
                    // variable whose type is Number.
                    if (variables.get(parameter.getName()).getType().equalsIgnoreCase(type)) {
                        typeCheck = true;
                    }
                }

                if (!typeCheck) {
                    throw new WorkflowException("Input '" + parameter.getName() + "' expected types " + Arrays.toString(parameter.getAcceptedTypes()) + " but received type '" + variables.get(parameter.getName()).getType() + "'");
                } else {
                    // The variable's current data becomes the parameter's value, which
                    // getInputBoolean later reads.
                    parameter.setValue(variables.get(parameter.getName()));
                }
            }

            // Every input, literal or variable, must end up with a value.
            if (parameters.get(key).getValue() == null) {
                throw new WorkflowException("Unknown error while checking for input: " + parameter.getName());
            }
        }
    }

    public String getOutPutName() {
        return outPutName;
    }

    public void setOutput(WorkflowData value) {
        // Overwrites any variable already stored under this name.
        variables.put(outPutName, value);
    }

    public String getInputString(String inputName) {
        // A variable input is looked up again at call time, so it reflects changes made since
        // checkInputs.
        return parameters.get(inputName).isVariable() ?
                variables.get(parameters.get(inputName).getName()).toString() :
                parameters.get(inputName).getValue().toString();
    }

    public double getInputNumber(String inputName) throws WorkflowException {
        // Variables must hold a WorkflowNumber; literals are parsed, e.g. "3.5" gives 3.5, while
        // "abc" becomes a WorkflowException.
        if (parameters.get(inputName).isVariable()) {
        WorkflowData data = variables.get(parameters.get(inputName).getName());
            if (data instanceof WorkflowNumber) {
                return ((WorkflowNumber) data).getDouble();
            } else {
                throw new WorkflowException("Type of input '" + inputName + "' is " + data.getType() + " and not number!");
            }
        } else {
            try {
                return Double.parseDouble(parameters.get(inputName).getValue().toString());
            } catch (Exception e) {
                throw new WorkflowException("Input named " + inputName + " is not a number!");
            }
        }
    }

    public boolean getInputBoolean(String inputName){
        // Reads the stored value directly, so it must be a WorkflowBoolean: for variables
        // checkInputs put the variable's data there, and literals must have been given one.
        return ((WorkflowBoolean)parameters.get(inputName).getValue()).isValue();
    }

    public void setOutPutName(String outPutName) {
        this.outPutName = outPutName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }
}
