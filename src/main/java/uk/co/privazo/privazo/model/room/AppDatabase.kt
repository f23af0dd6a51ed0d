/*
 * Gives the process one Room database over the Video, BoughtCourse, Subject and TagActivity
 * tables, reached through getDatabase and its dataDao.
 */
package uk.co.privazo.privazo.model.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.model.objects.Video
import uk.co.privazo.privazo.model.objects.courses.BoughtCourse
import uk.co.privazo.privazo.model.objects.video.TagActivity

/**
 * Version 249 must equal the end of the last migration listed below; a file at 246 runs all three
 * steps in order.
 */
@Database(entities = [
                        Video::class,
                        BoughtCourse::class,
                        Subject::class,
                        TagActivity::class
                        ], version = 249, exportSchema = true)
@TypeConverters(Converters::class)

abstract class AppDatabase: RoomDatabase() {
    abstract fun dataDao(): DatabaseDao

    companion object {

        /**
         * Volatile makes a fully built instance visible to threads that read it outside the lock.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        internal fun getDatabase(context: Context): AppDatabase {
            if (INSTANCE == null) {
                synchronized(AppDatabase::class.java) {
                    // Checked again inside the lock so two threads that both saw null do not build
                    // two databases.
                    if (INSTANCE == null) {
                        INSTANCE = Room.databaseBuilder(
                            context.applicationContext,
                            AppDatabase::class.java, "DB_SNAP.db"
                        )
                            .addMigrations(
                                MigrationUtils.MIGRATION_246_247,
                                MigrationUtils.MIGRATION_247_248,
                                MigrationUtils.MIGRATION_248_249
                            ) .build()
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
