/*
 * Builds string keys that tell apart the generations of one spec.
 */
package shared;

import work.WorkSpecRecord;

public final class WorkSpecIds {
    private WorkSpecIds() {
    }

    /**
     * The key of a spec: its ID and generation.
     */
    public static String generationalId(WorkSpecRecord spec) {
        // For example, ID abc at generation 2 gives abc#2.
        return spec.id + "#" + spec.generation;
    }
}
