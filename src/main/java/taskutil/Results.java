/*
 * Builds a task already completed with the given result, so listeners added later are notified at
 * once.
 */
package taskutil;

import tasks.TaskImpl;

public final class Results {
    private Results() {
    }

    public static TaskImpl completed(Object result) {
        TaskImpl task = new TaskImpl();
        task.setResult(result);
        return task;
    }
}
