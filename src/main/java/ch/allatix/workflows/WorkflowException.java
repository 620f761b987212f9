/*
 * Checked exception with a message, raised when a workflow step or load fails.
 */
package ch.allatix.workflows;

public class WorkflowException extends Exception {
    public WorkflowException(String message){
        super(message);
    }
}
