/*
 * Immutable pairing of a work spec id with its progress data; the constructor checks both
 * arguments with NullChecks before storing them.
 */
package app.work.progress;

import checks.NullChecks;
import data.WorkData;

public final class WorkProgressRecord {
    public final WorkData progress;
    public final String workSpecId;

    public WorkProgressRecord(String workSpecId, WorkData progress) {
        NullChecks.checkParameter(workSpecId, "workSpecId");
        NullChecks.checkParameter(progress, "progress");
        this.workSpecId = workSpecId;
        this.progress = progress;
    }
}
