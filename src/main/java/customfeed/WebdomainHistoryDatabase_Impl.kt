/*
 * Supplies the open helper, invalidation tracking and cached DAO that Room's builder needs for the
 * domain history database. Room calls createOpenHelper with its configuration. The callback
 * creates the single table, recreates it on upgrade, and starts invalidation tracking each time
 * the database opens.
 */
package customfeed

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * What Room's annotation processor would generate for [WebdomainHistoryDatabase]: the table's
 * schema, the invalidation tracker over it, and the DAO.
 */
@Suppress("ClassName")
class WebdomainHistoryDatabase_Impl : WebdomainHistoryDatabase() {
    @Volatile
    private var dao: WebDomainHistoryDao? = null

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // Schema version 1: a stored database at a lower version goes through onUpgrade.
        val callback = object : SupportSQLiteOpenHelper.Callback(1) {
            override fun onCreate(db: SupportSQLiteDatabase) {
                db.execSQL(CREATE_TABLE)
            }

            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
                // An upgrade discards every stored row, because the table is dropped and recreated
                // empty rather than migrated.
                db.execSQL("DROP TABLE IF EXISTS `webdomain_history`")
                db.execSQL(CREATE_TABLE)
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                // Hooks Room's invalidation tracker to the connection each time the database
                // opens.
                internalInitInvalidationTracker(db)
            }
        }
        val sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(callback)
            .build()
        // The helper is created by the factory from Room's configuration, using the configured
        // database name and this callback.
        return config.sqliteOpenHelperFactory.create(sqliteConfig)
    }

    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, "webdomain_history")

    override fun clearAllTables() {
        // Room forbids this on the main thread. The delete runs in a transaction, so it commits
        // whole or not at all.
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            beginTransaction()
            db.execSQL("DELETE FROM `webdomain_history`")
            setTransactionSuccessful()
        } finally {
            endTransaction()
        }
    }

    override fun webDomainHistoryDao(): WebDomainHistoryDao =
        dao ?: synchronized(this) {
            // Uses the same double-checked caching as the database instance, giving one DAO per
            // database object.
            dao ?: WebDomainHistoryDaoImpl(this).also { dao = it }
        }

    private companion object {
        /**
         * domainSource is the primary key, so each domain has at most one row; hit_count may be
         * null.
         */
        const val CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS `webdomain_history` (`domainSource` TEXT NOT NULL, `hit_count` INTEGER, PRIMARY KEY(`domainSource`))"
    }
}
