/*
 * Keeps work specs in memory, keyed by their id, behind the nested DAO that callers reach through
 * the workSpecDao field.
 */
package work;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the stored work specs.
 */
public class WorkManager {
    public final WorkSpecDao workSpecDao = new WorkSpecDao();

    public static class WorkSpecDao {
        private final Map<String, WorkSpecRecord> specs = new ConcurrentHashMap<>();

        public void insert(WorkSpecRecord spec) {
            // A spec whose id is already stored replaces the earlier one, and a null id throws,
            // because ConcurrentHashMap rejects null keys.
            specs.put(spec.id, spec);
        }

        public WorkSpecRecord getWorkSpec(String id) {
            // Returns null for an id that was never inserted.
            return specs.get(id);
        }
    }
}
