package ch.allatix.workflows.registration;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ElementDropdownInput extends ElementInput{

    /**
     * The same array instance is placed in the input object below, so items added later appear
     * without another put.
     */
    private JSONArray items = new JSONArray();

    public ElementDropdownInput(){
        super();
        // mark this input as a dropdown
        input.put("type", "dropdown");
        // add the items
        input.put("items", items);
    }

    // add a drop down item with a text and a value
    public ElementDropdownInput addDropdownItem(String text, String value){
        JSONObject item = new JSONObject();
        item.put("text", text);
        item.put("value", value);
        // add the item
        items.add(item);
        return this;
    }
}
