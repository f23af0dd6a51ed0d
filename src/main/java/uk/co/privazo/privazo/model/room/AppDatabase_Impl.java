/*
 * Builds and checks the on-device SQLite schema for four tables holding videos, bought courses,
 * subjects and tag activity, and hands out the single DAO used to query them. createOpenHelper
 * wraps a RoomOpenHelper delegate in the helper made by the configured factory. That delegate
 * creates or drops the tables, verifies their shape after a migration, and on open stores the
 * database and starts change tracking before any registered callbacks run. clearAllTables empties
 * all four tables in one transaction, and dataDao builds its DAO once and reuses it across
 * threads.
 */
package uk.co.privazo.privazo.model.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Lazily built DAO; volatile so a thread reading it outside the lock in dataDao sees a fully
   * constructed object.
   */
  private volatile DatabaseDao _databaseDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The number given to the delegate is the schema version Room checks against the file to
    // choose between the create, migrate or destructive paths. The two strings passed after the
    // delegate are the identity hashes RoomOpenHelper compares with the row stored in
    // room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(249) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns marked NOT NULL must have a value on every insert, while the rest accept null;
        // id alone is the primary key, so inserting an existing id hits the conflict rule chosen
        // in the DAO.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_table` (`id` INTEGER NOT NULL, `conceptId` INTEGER, `number` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `title` TEXT, `access` TEXT, `quizId` INTEGER, `status` TEXT, `href` TEXT, `destinationPathVideo` TEXT NOT NULL, `downloadClicked` INTEGER NOT NULL, `downloaded` INTEGER NOT NULL, `size` INTEGER NOT NULL, `isPaymented` INTEGER NOT NULL, `urlDownload` TEXT, `user_id` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bought_course_table` (`id` INTEGER NOT NULL, `data_course` TEXT, `user_id` INTEGER, PRIMARY KEY(`id`))");
        // The backquotes are needed because order is an SQL keyword and would not parse as a bare
        // column name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subject_table` (`id` INTEGER NOT NULL, `qualification` TEXT, `subject` TEXT, `examboard` TEXT, `badge` TEXT, `university_id` INTEGER, `quiz_id` INTEGER, `created` TEXT, `updated` TEXT, `is_selected` INTEGER NOT NULL, `title` TEXT NOT NULL, `order` INTEGER NOT NULL, `user_id` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tag_activity_table` (`id` INTEGER NOT NULL, `user_id` INTEGER, `video_tag_id` INTEGER, `video_id` INTEGER, `start_percent` REAL, `end_percent` REAL, `status` TEXT, PRIMARY KEY(`id`))");
        // Room keeps its own bookkeeping table here; the row with id 42 holds the schema identity
        // string, which must equal the first string passed to the RoomOpenHelper constructor or
        // the identity check on open fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE lets this run again after dropAllTables without a duplicate key error.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5769461ac431859b4748ab2fc89806cc\")");
      }

      // Drops only the four entity tables; room_master_table is kept and its row is overwritten
      // when createAllTables runs again.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `video_table`");
        _db.execSQL("DROP TABLE IF EXISTS `bought_course_table`");
        _db.execSQL("DROP TABLE IF EXISTS `subject_table`");
        _db.execSQL("DROP TABLE IF EXISTS `tag_activity_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered; otherwise each one runs in
        // registration order after the tables have been created.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and change tracking is set up before the callbacks run, so a
        // callback that queries or observes tables already has a working database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // After a migration, builds the expected shape of each table and compares it with what
      // TableInfo.read finds in the file. It throws on the first table that differs, with both
      // shapes in the message, checking video, bought course, subject and tag activity tables in
      // that order.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsVideoTable = new HashMap<String, TableInfo.Column>(16);
        // Column arguments are name, affinity, not-null flag and primary-key position: id is
        // INTEGER, NOT NULL and the first key column, while 0 marks a column outside the key.
        _columnsVideoTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVideoTable.put("conceptId", new TableInfo.Column("conceptId", "INTEGER", false, 0));
        _columnsVideoTable.put("number", new TableInfo.Column("number", "INTEGER", true, 0));
        _columnsVideoTable.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsVideoTable.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsVideoTable.put("access", new TableInfo.Column("access", "TEXT", false, 0));
        _columnsVideoTable.put("quizId", new TableInfo.Column("quizId", "INTEGER", false, 0));
        _columnsVideoTable.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsVideoTable.put("href", new TableInfo.Column("href", "TEXT", false, 0));
        _columnsVideoTable.put("destinationPathVideo", new TableInfo.Column("destinationPathVideo", "TEXT", true, 0));
        _columnsVideoTable.put("downloadClicked", new TableInfo.Column("downloadClicked", "INTEGER", true, 0));
        _columnsVideoTable.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0));
        _columnsVideoTable.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsVideoTable.put("isPaymented", new TableInfo.Column("isPaymented", "INTEGER", true, 0));
        _columnsVideoTable.put("urlDownload", new TableInfo.Column("urlDownload", "TEXT", false, 0));
        _columnsVideoTable.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0));
        // Both sets are empty because these tables declare no foreign keys or indices, so an index
        // added by a migration alone would make the comparison below fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoTable = new TableInfo("video_table", _columnsVideoTable, _foreignKeysVideoTable, _indicesVideoTable);
        final TableInfo _existingVideoTable = TableInfo.read(_db, "video_table");
        // Example: if a migration left size nullable, the found column has notNull false against
        // true here, equals returns false, and the exception stops the open.
        if (! _infoVideoTable.equals(_existingVideoTable)) {
          throw new IllegalStateException("Migration didn't properly handle video_table(uk.co.privazo.privazo.model.objects.Video).\n"
                  + " Expected:\n" + _infoVideoTable + "\n"
                  + " Found:\n" + _existingVideoTable);
        }
        // Same check for bought_course_table with its three columns; only id is NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsBoughtCourseTable = new HashMap<String, TableInfo.Column>(3);
        _columnsBoughtCourseTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBoughtCourseTable.put("data_course", new TableInfo.Column("data_course", "TEXT", false, 0));
        _columnsBoughtCourseTable.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBoughtCourseTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBoughtCourseTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBoughtCourseTable = new TableInfo("bought_course_table", _columnsBoughtCourseTable, _foreignKeysBoughtCourseTable, _indicesBoughtCourseTable);
        final TableInfo _existingBoughtCourseTable = TableInfo.read(_db, "bought_course_table");
        if (! _infoBoughtCourseTable.equals(_existingBoughtCourseTable)) {
          throw new IllegalStateException("Migration didn't properly handle bought_course_table(uk.co.privazo.privazo.model.objects.courses.BoughtCourse).\n"
                  + " Expected:\n" + _infoBoughtCourseTable + "\n"
                  + " Found:\n" + _existingBoughtCourseTable);
        }
        // Besides id, subject_table has three NOT NULL columns: is_selected, title and order.
        final HashMap<String, TableInfo.Column> _columnsSubjectTable = new HashMap<String, TableInfo.Column>(13);
        _columnsSubjectTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSubjectTable.put("qualification", new TableInfo.Column("qualification", "TEXT", false, 0));
        _columnsSubjectTable.put("subject", new TableInfo.Column("subject", "TEXT", false, 0));
        _columnsSubjectTable.put("examboard", new TableInfo.Column("examboard", "TEXT", false, 0));
        _columnsSubjectTable.put("badge", new TableInfo.Column("badge", "TEXT", false, 0));
        _columnsSubjectTable.put("university_id", new TableInfo.Column("university_id", "INTEGER", false, 0));
        _columnsSubjectTable.put("quiz_id", new TableInfo.Column("quiz_id", "INTEGER", false, 0));
        _columnsSubjectTable.put("created", new TableInfo.Column("created", "TEXT", false, 0));
        _columnsSubjectTable.put("updated", new TableInfo.Column("updated", "TEXT", false, 0));
        _columnsSubjectTable.put("is_selected", new TableInfo.Column("is_selected", "INTEGER", true, 0));
        _columnsSubjectTable.put("title", new TableInfo.Column("title", "TEXT", true, 0));
        _columnsSubjectTable.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        _columnsSubjectTable.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubjectTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubjectTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubjectTable = new TableInfo("subject_table", _columnsSubjectTable, _foreignKeysSubjectTable, _indicesSubjectTable);
        final TableInfo _existingSubjectTable = TableInfo.read(_db, "subject_table");
        if (! _infoSubjectTable.equals(_existingSubjectTable)) {
          throw new IllegalStateException("Migration didn't properly handle subject_table(uk.co.privazo.privazo.model.objects.Subject).\n"
                  + " Expected:\n" + _infoSubjectTable + "\n"
                  + " Found:\n" + _existingSubjectTable);
        }
        // Every tag_activity_table column except id may be null, including the REAL start_percent
        // and end_percent.
        final HashMap<String, TableInfo.Column> _columnsTagActivityTable = new HashMap<String, TableInfo.Column>(7);
        _columnsTagActivityTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTagActivityTable.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0));
        _columnsTagActivityTable.put("video_tag_id", new TableInfo.Column("video_tag_id", "INTEGER", false, 0));
        _columnsTagActivityTable.put("video_id", new TableInfo.Column("video_id", "INTEGER", false, 0));
        _columnsTagActivityTable.put("start_percent", new TableInfo.Column("start_percent", "REAL", false, 0));
        _columnsTagActivityTable.put("end_percent", new TableInfo.Column("end_percent", "REAL", false, 0));
        _columnsTagActivityTable.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTagActivityTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTagActivityTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTagActivityTable = new TableInfo("tag_activity_table", _columnsTagActivityTable, _foreignKeysTagActivityTable, _indicesTagActivityTable);
        final TableInfo _existingTagActivityTable = TableInfo.read(_db, "tag_activity_table");
        if (! _infoTagActivityTable.equals(_existingTagActivityTable)) {
          throw new IllegalStateException("Migration didn't properly handle tag_activity_table(uk.co.privazo.privazo.model.objects.video.TagActivity).\n"
                  + " Expected:\n" + _infoTagActivityTable + "\n"
                  + " Found:\n" + _existingTagActivityTable);
        }
      }
    }, "5769461ac431859b4748ab2fc89806cc", "75885479967ed54c2825994f4bcbf6d0");
    // Nothing is opened here: the helper built by the configured factory opens the file and runs
    // the callback above on first database access.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Must be called off the main thread, since assertNotMainThread throws otherwise. The four
   * DELETEs share one transaction, so either all tables end up empty or a failure rolls all of
   * them back.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `video_table`");
      _db.execSQL("DELETE FROM `bought_course_table`");
      _db.execSQL("DELETE FROM `subject_table`");
      _db.execSQL("DELETE FROM `tag_activity_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs even after a failed DELETE. The full checkpoint copies the write-ahead log into
      // the main file, and the cursor is closed at once because only the side effect matters.
      // VACUUM then shrinks the file, but SQLite rejects it inside a transaction, so it is skipped
      // while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the created tables, because only writes to the listed tables notify
    // observers of query results.
    return new InvalidationTracker(this, "video_table","bought_course_table","subject_table","tag_activity_table");
  }

  /**
   * Double-checked locking: the first read skips the lock once the DAO exists, and the second
   * check inside the lock stops two threads that both saw null from building two instances, so
   * every call returns the same object.
   */
  @Override
  public DatabaseDao dataDao() {
    if (_databaseDao != null) {
      return _databaseDao;
    } else {
      synchronized(this) {
        if(_databaseDao == null) {
          _databaseDao = new DatabaseDao_Impl(this);
        }
        return _databaseDao;
      }
    }
  }
}
