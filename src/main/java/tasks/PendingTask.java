/*
 * Read-only view of a task that offers only getResult.
 */
package tasks;

/**
 * The read side of a task; TaskImpl is the task itself.
 */
public interface PendingTask {
    Object getResult();
}
