package ch.allatix.workflows;

import ch.allatix.workflows.data.WorkflowData;

/**
 * One input of an element: a literal value, or the name of a variable whose value is checked
 * against the accepted types before the element runs.
 */
public class WorkflowParameter {

    private String name;
    private WorkflowData value;
    /**
     * When true, the value is looked up as a variable instead of being used as it stands.
     */
    private boolean variable;
    /**
     * Type names as carried by values, such as "number" or "text"; a variable of another type
     * stops the element before it runs.
     */
    private String[] acceptedTypes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public WorkflowData getValue() {
        return value;
    }

    public void setValue(WorkflowData value) {
        this.value = value;
    }

    public boolean isVariable() {
        return variable;
    }

    public void setVariable(boolean variable) {
        this.variable = variable;
    }

    public String[] getAcceptedTypes() {
        return acceptedTypes;
    }

    public void setAcceptedTypes(String[] acceptedTypes) {
        this.acceptedTypes = acceptedTypes;
    }
}
