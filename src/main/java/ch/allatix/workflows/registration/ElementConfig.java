package ch.allatix.workflows.registration;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

// use this to modify the element config
public class ElementConfig {

    // config
    private JSONArray config = new JSONArray();

    // add a phrase
    public ElementConfig addPhrase(String phrase){
        // Entries keep insertion order in the array, so phrases and inputs appear in the order
        // they are added.
        JSONObject pobj = new JSONObject();
        pobj.put("type", "phrase");
        pobj.put("value", phrase);
        config.add(pobj);
        return this;
    }

    // add an input using an ElementInput
    public ElementConfig addInput(ElementInput input){
        JSONObject obj = new JSONObject();
        obj.put("type", "input");
        // Stores only the name, read at call time; renaming the input afterwards does not update
        // this entry, and a null name is stored as null.
        obj.put("value", input.getName());
        config.add(obj);
        return this;
    }

    // add an input by name externally
    public ElementConfig addInput(String name){
        // Lets the config refer to an input that is not built from an ElementInput here, by name
        // only.
        JSONObject obj = new JSONObject();
        obj.put("type", "input");
        obj.put("value", name);
        config.add(obj);
        return this;
    }

    // getter
    public JSONArray getConfig(){
        return config;
    }
}
