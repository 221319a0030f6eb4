package app.work.progress;

import android.database.sqlite.SQLiteStatement;

/** Writes WorkProgressRecords, replacing the row of the same work spec. */
public final class InsertionAdapter extends sql.SharedStatement {
    // dao is the owning CrossProcessLock and kind 3 the only kind; neither changes the query.
    public InsertionAdapter(CrossProcessLock dao, db.Database database, int kind) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO WorkProgress (work_spec_id, progress) VALUES (?,?)";
    }

    public void insert(WorkProgressRecord record) {
        SQLiteStatement statement = acquire();
        statement.bindString(1, record.workSpecId);
        statement.bindBlob(2, record.progress.toByteArray());
        statement.executeInsert();
    }
}
