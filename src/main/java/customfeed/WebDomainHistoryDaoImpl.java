/*
 * Implements the domain history store on Room for the webdomain_history table, which holds a
 * domainSource string and a nullable hit_count. The two reads bind a pooled query, run it as a
 * suspend call through CoroutinesRoom.execute with a cancellation signal, and map each row to a
 * WebdomainHistoryEntity. The insert runs inside a transaction through an adapter that replaces a
 * conflicting row. The static access methods let the anonymous Callables reach the private
 * database and adapter.
 */
package customfeed;

import android.database.Cursor;
import android.os.CancellationSignal;

import kotlin.coroutines.Continuation;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class WebDomainHistoryDaoImpl implements WebDomainHistoryDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<WebdomainHistoryEntity> insertionAdapter;

    public WebDomainHistoryDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<WebdomainHistoryEntity>(database) {
            @Override
            protected String createQuery() {
                // On a constraint conflict the existing row is replaced instead of the insert
                // failing, and bind fills the two ? slots in column order.
                return "INSERT OR REPLACE INTO `webdomain_history` (`domainSource`,`hit_count`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, WebdomainHistoryEntity entity) {
                statement.bindString(1, entity.getDomainSource());
                // A null hit count is bound as SQL NULL, because passing it to bindLong would
                // unbox null and throw NullPointerException.
                if (entity.getHitCount() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, entity.getHitCount());
                }
            }
        };
    }

    static RoomDatabase accessDatabase(WebDomainHistoryDaoImpl dao) {
        return dao.database;
    }

    static EntityInsertionAdapter accessInsertionAdapter(WebDomainHistoryDaoImpl dao) {
        return dao.insertionAdapter;
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object getDomainHistory(String domain, Continuation<? super List<WebdomainHistoryEntity>> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM webdomain_history WHERE domainSource=? ", 1);
        // A null domain binds NULL, and since domainSource=NULL is never true in SQL, that call
        // returns an empty list.
        if (domain == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, domain);
        }
        // The signal lets cancelling the calling coroutine stop the query, and the false argument
        // runs the read outside a transaction.
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<List<WebdomainHistoryEntity>>() {
            @Override
            public List<WebdomainHistoryEntity> call() {
                Cursor cursor = DBUtil.query(WebDomainHistoryDaoImpl.accessDatabase(WebDomainHistoryDaoImpl.this), query, false, null);
                List<WebdomainHistoryEntity> list;
                try {
                    int domainSourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "domainSource");
                    int hitCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hit_count");
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String domainSource = cursor.getString(domainSourceIndex);
                        // getLong reports a NULL column as 0, so isNull is checked first to keep a
                        // missing count distinct from a count of zero.
                        Long hitCount = cursor.isNull(hitCountIndex) ? null : Long.valueOf(cursor.getLong(hitCountIndex));
                        list.add(new WebdomainHistoryEntity(domainSource, hitCount));
                    }
                } finally {
                    // The cursor is closed and the pooled query released even when a column lookup
                    // throws, and the query must not be used after release.
                    cursor.close();
                    query.release();
                }
                return list;
            }
        }, continuation);
    }

    @Override
    public Object getTopDomains(int limit, Continuation<? super List<WebdomainHistoryEntity>> continuation) {
        // Rows come back highest hit_count first, and SQLite sorts NULL below every number, so
        // rows with no count come last. For example, counts 5, null, 9 and 2 with limit 3 give 9,
        // 5, 2. In SQLite a negative limit means no limit, and 0 returns no rows.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("\n        SELECT * FROM webdomain_history\n        ORDER BY hit_count DESC LIMIT ? \n    ", 1);
        query.bindLong(1, limit);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<List<WebdomainHistoryEntity>>() {
            @Override
            public List<WebdomainHistoryEntity> call() {
                Cursor cursor = DBUtil.query(WebDomainHistoryDaoImpl.accessDatabase(WebDomainHistoryDaoImpl.this), query, false, null);
                List<WebdomainHistoryEntity> list;
                try {
                    int domainSourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "domainSource");
                    int hitCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hit_count");
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String domainSource = cursor.getString(domainSourceIndex);
                        Long hitCount = cursor.isNull(hitCountIndex) ? null : Long.valueOf(cursor.getLong(hitCountIndex));
                        list.add(new WebdomainHistoryEntity(domainSource, hitCount));
                    }
                } finally {
                    cursor.close();
                    query.release();
                }
                return list;
            }
        }, continuation);
    }

    @Override
    public Object insert(WebdomainHistoryEntity domain, Continuation<? super Long> continuation) {
        // true runs the work in a transaction context, and no cancellation signal is passed for
        // the write.
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {
            @Override
            public Long call() {
                // Only setTransactionSuccessful marks the insert for commit. If insertAndReturnId
                // throws, endTransaction in finally rolls it back and the exception propagates.
                WebDomainHistoryDaoImpl.accessDatabase(WebDomainHistoryDaoImpl.this).beginTransaction();
                Long id;
                try {
                    id = WebDomainHistoryDaoImpl.accessInsertionAdapter(WebDomainHistoryDaoImpl.this).insertAndReturnId(domain);
                    WebDomainHistoryDaoImpl.accessDatabase(WebDomainHistoryDaoImpl.this).setTransactionSuccessful();
                } finally {
                    WebDomainHistoryDaoImpl.accessDatabase(WebDomainHistoryDaoImpl.this).endTransaction();
                }
                return id;
            }
        }, continuation);
    }
}
