/*
 * Supplies the SQL text for a shared delete statement on WorkProgress: type 0 deletes one work
 * spec's rows through a bound id parameter, and any other type clears the whole table.
 */
package app.work.progress;

public final class WorkProgressDeleteQuery extends sql.SharedStatement {
    public final int queryType;

    public WorkProgressDeleteQuery(db.Database database, int queryType) {
        super(database);
        this.queryType = queryType;
    }

    @Override
    public final String createQuery() {
        switch (this.queryType) {
            case 0:
                return "DELETE from WorkProgress where work_spec_id=?";
            default:
                return "DELETE FROM WorkProgress";
        }
    }
}
