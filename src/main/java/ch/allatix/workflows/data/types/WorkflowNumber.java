/*
 * Wraps one double as a workflow value; both constructors end in the one-argument one, so each
 * instance carries the type tag "number".
 */
package ch.allatix.workflows.data.types;

import ch.allatix.workflows.data.WorkflowData;

/**
 * Number workflow value, tagged with the type name "number".
 */
public class WorkflowNumber extends WorkflowData {
    private double value;


    public WorkflowNumber() {
        // Defaults to 0.
        this(0);
    }

    public WorkflowNumber(double val) {
        value = val;
        setType("number");
    }


    public double getDouble() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // String.valueOf prints Java's double form, so 7 shows as "7.0".
        return String.valueOf(value);
    }
}
