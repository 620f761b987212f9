/*
 * Records whether a run was requested for one workflow or for several at once.
 */
package ch.allatix.workflows.execution;

public enum ExecutionType {
    MULTIPLE,
    SINGLE;
}
