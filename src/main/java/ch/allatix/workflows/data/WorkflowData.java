/*
 * Base workflow value holding only a type tag, which reads "null" until set.
 */
package ch.allatix.workflows.data;

public class WorkflowData {
    private String type;


    public WorkflowData() {
        type = "null";
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


}
