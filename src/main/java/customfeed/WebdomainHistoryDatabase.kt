/*
 * Gives the process one shared Room database over the domain history table. It is built lazily
 * from the application context on the first request and reused after that.
 */
package customfeed

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * The Room database that holds the `webdomain_history` table. No annotation processor runs, so the
 * implementation Room's builder loads, [WebdomainHistoryDatabase_Impl], is kept by hand.
 */
abstract class WebdomainHistoryDatabase : RoomDatabase() {
    abstract fun webDomainHistoryDao(): WebDomainHistoryDao

    companion object {
        @Volatile
        private var instance: WebdomainHistoryDatabase? = null

        fun getInstance(context: Context): WebdomainHistoryDatabase =
            instance ?: synchronized(this) {
                // Double-checked locking. The volatile read skips the lock once the database is
                // built, and the second check inside synchronized stops two racing first callers
                // from building two databases. The application context keeps the singleton from
                // holding a short-lived context.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    WebdomainHistoryDatabase::class.java,
                    "webdomain_history.db",
                ).build().also { instance = it }
            }
    }
}
