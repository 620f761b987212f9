/*
 * Callbacks that WorkflowExecutor invokes when a request is accepted, when its queue runs out, or
 * when a run is canceled.
 */
package ch.allatix.workflows.execution;

public interface ExecutionListener {

    void started();

    void finished();

    void canceled();

}
