/*
 * Boolean workflow value that defaults to false and tags itself with the type "boolean".
 */
package ch.allatix.workflows.data.types;

import ch.allatix.workflows.data.WorkflowData;

public class WorkflowBoolean extends WorkflowData {
    private boolean value;


    public WorkflowBoolean() {
        this(false);
    }

    public WorkflowBoolean(boolean val) {
        value = val;
        // Overrides the "null" tag set by the superclass constructor.
        setType("boolean");
    }


    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
