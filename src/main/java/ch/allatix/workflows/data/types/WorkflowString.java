package ch.allatix.workflows.data.types;

import ch.allatix.workflows.data.WorkflowData;

/**
 * Text workflow value, tagged with the type name "text".
 */
public class WorkflowString extends WorkflowData {
    private String value;


    public WorkflowString(String val) {
        value = val;
        setType("text");
    }


    @Override
    public String toString() {
        // A null value gives null here, not the text "null".
        return value;
    }
}
