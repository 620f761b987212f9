package ch.allatix.workflows.registration;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

// use this to create inputs like elements.
public class ElementInput {

    // this JSONObject stores the input data
    protected JSONObject input = new JSONObject();
    // the types that are accepted
    protected JSONArray acceptedInputTypes = new JSONArray();

    // input name
    private String name;

    /**
     * Reserves every shared key so each input serializes with accepts, value, validation and label
     * even when unset.
     */
    public ElementInput(){
        // reserve the accepts property, this is used for the types that are accepted
        input.put("accepts", acceptedInputTypes);
        // reserve the value property
        input.put("value", null);
        // reserve the validation property
        input.put("validation", null);
        // default: empty label
        input.put("label", "");
    }

    // set the name of the input
    public ElementInput setName(String name){
        // The name is kept outside the JSON object; containers read it through getName when the
        // input is added.
        this.name = name;
        return this;
    }

    // set the label of the input
    public ElementInput setLabel(String label){
        input.put("label", label);
        return this;
    }

    // add an accepted type
    public ElementInput addAcceptedType(String type){
        // Duplicates are not checked, so adding a type twice lists it twice.
        acceptedInputTypes.add(type);
        return this;
    }


    // get the name of the input
    public String getName(){
        return name;
    }

    // get the input object
    public JSONObject getInput(){
        return input;
    }

    // constants

    // SUPPORTED INPUT DATA TYPES:
    public static final String TEXT = "text";
    /**
     * These strings are meant for addAcceptedType and setOutput dataType values.
     */
    public static final String NUMBER = "number";
    public static final String VARIABLE = "variable";
    public static final String LIST = "list";
}
