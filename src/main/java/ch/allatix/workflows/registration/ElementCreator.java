package ch.allatix.workflows.registration;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

// use this to create JSON objects which make the elements. Aka an enhanced JSONObject builder
public class ElementCreator {

    // the JSON Object
    protected JSONObject object = new JSONObject();
    // the inputs
    private JSONObject inputs = new JSONObject();

    // constructor to create the object and add standart fields
    // input objects are set below
    public ElementCreator(){
        // defaults
        object.put("inputs", inputs);
        // Output stays null unless setOutput is called, so consumers must accept a null output.
        object.put("output", null);
        // Placeholder array, replaced wholesale by setConfig rather than merged.
        object.put("config", new JSONArray());
    }

    // set name
    public ElementCreator setName(String name){
        object.put("name", name);
        return this;
    }

    // set id
    public ElementCreator setId(String id){
        object.put("id", id);
        return this;
    }

    // set command name
    public ElementCreator setCommand(String command){
        object.put("command", command);
        return this;
    }

    // set the config
    public ElementCreator setConfig(ElementConfig config){
        // update
        object.put("config", config.getConfig());
        // The config array is shared, not copied, so later additions to that ElementConfig show up
        // in this element too.
        return this;
    }

    // add an input with a specific input name
    public ElementCreator addInput(ElementInput input){
        // add input
        inputs.put(input.getName(), input.getInput());
        // Inputs are keyed by name, so adding a second input with the same name replaces the
        // first; the input object is shared, so later setters on it still take effect.
        return this;
    }

    // set output of the element
    public ElementCreator setOutput(String name, String type){
        JSONObject output = new JSONObject();
        output.put("name", name);
        // The output type is always the fixed string variable; the caller's type goes into
        // dataType instead.
        output.put("type", "variable");
        output.put("dataType", type);
        object.put("output", output);
        return this;
    }

    /**
     * Returns the live object, not a copy, so callers can and do add keys such as dependency.
     */
    public JSONObject getElement(){
        return object;
    }
}
