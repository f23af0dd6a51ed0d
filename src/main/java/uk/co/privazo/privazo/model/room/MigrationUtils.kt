/*
 * Room migrations that step the schema from version 246 up to 249, one version each.
 */
package uk.co.privazo.privazo.model.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal object MigrationUtils {

    val MIGRATION_246_247: Migration = object : Migration(246, 247) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("CREATE TABLE `tag_activity_table` (`id` INTEGER NOT NULL, " +
                    "`user_id` INTEGER, " +
                    "`video_tag_id` INTEGER, " +
                    "`video_id` INTEGER, " +
                    "`start_percent` REAL, " +
                    "`end_percent` REAL, " +
                    "PRIMARY KEY(`id`))")
        }
    }

    val MIGRATION_247_248: Migration = object : Migration(247, 248) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Existing rows get null in the new status column.
            database.execSQL("ALTER TABLE tag_activity_table ADD COLUMN status TEXT ")
        }
    }

    val MIGRATION_248_249: Migration = object : Migration(248, 249) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // order is a SQL keyword, hence the backticks; SQLite needs a default to add a NOT
            // NULL column to filled rows, so every existing subject gets 1.
            database.execSQL("ALTER TABLE subject_table ADD COLUMN `order` INTEGER DEFAULT 1 NOT NULL")
        }
    }
}
