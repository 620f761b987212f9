package ch.allatix.routines;

import java.util.HashMap;

import org.json.simple.JSONObject;

/**
 * A routine as saved in its file: the event that starts it, the workflows it runs and the values
 * of its inputs (for example world and time).
 */
public class Routine {

    /**
     * Package-private, like workflows and values, so code in this package can set it without the
     * setter.
     */
    String name;
    private String event;
    String[] workflows;
    /**
     * getValues hands out this map itself, so callers fill it in place; there is no setter and it
     * is never replaced.
     */
    HashMap<String, String> values = new HashMap<>();
    private JSONObject json;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String[] getWorkflows() {
        return workflows;
    }

    public void setWorkflows(String[] workflows) {
        this.workflows = workflows;
    }

    public HashMap<String, String> getValues() {
        return values;
    }

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }
}
