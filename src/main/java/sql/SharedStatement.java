/*
 * Compiles createQuery against the writable database on the first acquire and returns that same
 * SQLiteStatement on every later call, so subclasses supply only the SQL.
 */
package sql;

import android.database.sqlite.SQLiteStatement;

import db.Database;

/** A statement compiled once from createQuery and then reused. */
public abstract class SharedStatement {
    private final Database database;
    private SQLiteStatement statement;

    public SharedStatement(Database database) {
        this.database = database;
    }

    public abstract String createQuery();

    public SQLiteStatement acquire() {
        if (statement == null) {
            // createQuery runs only once here, so a later change to its result has no effect.
            statement = database.getWritableDatabase().compileStatement(createQuery());
        }
        return statement;
    }
}
