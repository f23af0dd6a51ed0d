/*
 * Keeps the app's offline copies of videos, bought courses, subjects and tag activities in Room's
 * SQLite tables, and every table has a user_id column. The constructor prepares one insertion
 * adapter per entity and two shared delete statements, so the public methods only bind values and
 * run them. Writes and deletes follow one pattern: check that no suspending transaction is open,
 * begin a transaction, run the statement, mark success, then end the transaction. Reads bind a
 * pooled query, map each cursor row onto a fresh entity by column name, and close the cursor and
 * release the query in a finally block.
 */
package uk.co.privazo.privazo.model.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import uk.co.privazo.privazo.model.objects.Subject;
import uk.co.privazo.privazo.model.objects.Video;
import uk.co.privazo.privazo.model.objects.courses.BoughtCourse;
import uk.co.privazo.privazo.model.objects.courses.Course;
import uk.co.privazo.privazo.model.objects.video.TagActivity;

/**
 * DatabaseDao over the tables AppDatabase_Impl creates, in the form Room generates. Inserts replace
 * the row with the same id; every value goes in as a bound parameter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DatabaseDao_Impl implements DatabaseDao {
  // Every statement and query of this class runs on this database, and its transaction calls frame
  // each write.
  private final RoomDatabase __db;

  // Each insertion adapter pairs an INSERT OR REPLACE text with a bind method that fills the
  // placeholders in column order; the constructor builds them once and the insert helper runs
  // them.
  private final EntityInsertionAdapter<Video> __insertionAdapterOfVideo;

  private final EntityInsertionAdapter<BoughtCourse> __insertionAdapterOfBoughtCourse;

  // One converter instance serves both directions of the data_course column: fromCourse when
  // binding a BoughtCourse, toCourse when reading one back.
  private final Converters __converters = new Converters();

  private final EntityInsertionAdapter<Subject> __insertionAdapterOfSubject;

  private final EntityInsertionAdapter<TagActivity> __insertionAdapterOfTagActivity;

  // Delete statements shared across calls: acquire hands one out for binding and release hands it
  // back, so each delete method releases it in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteVideo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTagActivitiesByVideoId;

  // The adapters and statements are only set up here; their SQL comes from createQuery when a
  // statement is needed.
  public DatabaseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideo = new EntityInsertionAdapter<Video>(__db) {
      @Override
      public String createQuery() {
        // The sixteen placeholders follow the column list, so position 13 is the `size` column
        // even though its value comes from getTotalSize. Adding a column means changing the list,
        // the placeholders and bind together.
        return "INSERT OR REPLACE INTO `video_table` (`id`,`conceptId`,`number`,`duration`,`title`,`access`,`quizId`,`status`,`href`,`destinationPathVideo`,`downloadClicked`,`downloaded`,`size`,`isPaymented`,`urlDownload`,`user_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Positions count from 1. For example, a Video with conceptId null, quizId 7 and
      // downloadClicked true binds NULL at 2, 7 at 7 and 1 at 11.
      @Override
      public void bind(SupportSQLiteStatement stmt, Video value) {
        stmt.bindLong(1, value.getId());
        bindInteger(stmt, 2, value.getConceptId());
        stmt.bindLong(3, value.getNumber());
        stmt.bindLong(4, value.getDuration());
        bindString(stmt, 5, value.getTitle());
        bindString(stmt, 6, value.getAccess());
        bindInteger(stmt, 7, value.getQuizId());
        bindString(stmt, 8, value.getStatus());
        bindString(stmt, 9, value.getHref());
        bindString(stmt, 10, value.getDestinationPathVideo());
        // SQLite has no boolean type, so the flag is stored as 1 or 0 and read back with != 0.
        stmt.bindLong(11, value.getDownloadClicked() ? 1 : 0);
        // downloaded is a number, not a flag, so it is stored as it is and read back through
        // getInt.
        stmt.bindLong(12, value.getDownloaded());
        stmt.bindLong(13, value.getTotalSize());
        stmt.bindLong(14, value.isPaymented() ? 1 : 0);
        bindString(stmt, 15, value.getUrlDownload());
        bindInteger(stmt, 16, value.getUserId());
      }
    };
    this.__insertionAdapterOfBoughtCourse = new EntityInsertionAdapter<BoughtCourse>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `bought_course_table` (`id`,`data_course`,`user_id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BoughtCourse value) {
        stmt.bindLong(1, value.getId());
        // The whole Course is stored as Gson JSON text. A null course gives null text, which
        // bindString turns into SQL NULL.
        bindString(stmt, 2, __converters.fromCourse(value.getCourse()));
        bindInteger(stmt, 3, value.getUserId());
      }
    };
    this.__insertionAdapterOfSubject = new EntityInsertionAdapter<Subject>(__db) {
      @Override
      public String createQuery() {
        // `order` is an SQL keyword, and the backticks let it serve as a column name;
        // subscribeOrder is bound to it at position 12. The created and updated columns take
        // createdAt and updatedAt.
        return "INSERT OR REPLACE INTO `subject_table` (`id`,`qualification`,`subject`,`examboard`,`badge`,`university_id`,`quiz_id`,`created`,`updated`,`is_selected`,`title`,`order`,`user_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Subject value) {
        stmt.bindLong(1, value.getId());
        bindString(stmt, 2, value.getQualification());
        bindString(stmt, 3, value.getSubject());
        bindString(stmt, 4, value.getExamboard());
        bindString(stmt, 5, value.getBadge());
        bindInteger(stmt, 6, value.getUniversityId());
        bindInteger(stmt, 7, value.getQuizId());
        bindString(stmt, 8, value.getCreatedAt());
        bindString(stmt, 9, value.getUpdatedAt());
        stmt.bindLong(10, value.isSelected() ? 1 : 0);
        bindString(stmt, 11, value.getTitle());
        stmt.bindLong(12, value.getSubscribeOrder());
        bindInteger(stmt, 13, value.getUserId());
      }
    };
    this.__insertionAdapterOfTagActivity = new EntityInsertionAdapter<TagActivity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tag_activity_table` (`id`,`user_id`,`video_tag_id`,`video_id`,`start_percent`,`end_percent`,`status`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TagActivity value) {
        stmt.bindLong(1, value.getId());
        bindInteger(stmt, 2, value.getUserId());
        bindInteger(stmt, 3, value.getVideoTagId());
        bindInteger(stmt, 4, value.getVideoId());
        // getStartPercent is a boxed Double, and passing null to bindDouble would fail on
        // unboxing, so null is bound as SQL NULL instead. The end percent below is handled the
        // same way.
        if (value.getStartPercent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getStartPercent());
        }
        if (value.getEndPercent() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getEndPercent());
        }
        bindString(stmt, 7, value.getStatus());
      }
    };
    // Both the id and the user must match, so a row with the same video id under another user_id
    // stays.
    this.__preparedStmtOfDeleteVideo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM video_table WHERE id =? AND user_id =?";
      }
    };
    // Removes all of one video's tag activities for one user, matching the rows that
    // getTagActivitiesByVideoId reads.
    this.__preparedStmtOfDeleteTagActivitiesByVideoId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM tag_activity_table WHERE user_id =? AND video_id =?";
      }
    };
  }

  @Override
  public void insertVideo(final Video video) {
    insert(__insertionAdapterOfVideo, video);
  }

  @Override
  public void insertBoughtCourse(final BoughtCourse boughtCourse) {
    insert(__insertionAdapterOfBoughtCourse, boughtCourse);
  }

  @Override
  public void insertSubject(final Subject subject) {
    insert(__insertionAdapterOfSubject, subject);
  }

  @Override
  public void insertTagActivity(final TagActivity tagActivity) {
    insert(__insertionAdapterOfTagActivity, tagActivity);
  }

  @Override
  public void deleteVideo(final int id, final int userId) {
    // Room's check that this blocking call is not made inside a suspending transaction; if it is,
    // this throws before anything is bound or run.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteVideo.acquire();
    _stmt.bindLong(1, id);
    _stmt.bindLong(2, userId);
    // The delete runs in its own transaction: if executeUpdateDelete throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the delete back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only when the transaction was marked successful. release then
      // returns the statement for the next caller, even after a failure.
      __db.endTransaction();
      __preparedStmtOfDeleteVideo.release(_stmt);
    }
  }

  @Override
  public void deleteTagActivitiesByVideoId(final Integer userId, final Integer videoId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTagActivitiesByVideoId.acquire();
    // Both ids are boxed. A null binds NULL, and since user_id = NULL is never true in SQL, such a
    // call deletes nothing.
    bindInteger(_stmt, 1, userId);
    bindInteger(_stmt, 2, videoId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTagActivitiesByVideoId.release(_stmt);
    }
  }

  // Only the given user's rows come back; an empty table or an unknown user yields an empty list,
  // not null.
  @Override
  public List<Video> getVideos(final int userId) {
    // acquire takes a pooled query sized for one argument; queryVideos releases it when it is
    // done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM video_table WHERE user_id =?", 1);
    _statement.bindLong(1, userId);
    return queryVideos(_statement);
  }

  @Override
  public List<Video> getVideosByConceptId(final Integer conceptId, final int userId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM video_table WHERE conceptId =? AND user_id =?", 2);
    // A null conceptId binds NULL, which no row matches with =, so the result is then empty.
    bindInteger(_statement, 1, conceptId);
    _statement.bindLong(2, userId);
    return queryVideos(_statement);
  }

  @Override
  public List<BoughtCourse> getBoughtCourses(final Integer userId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM bought_course_table WHERE user_id =?", 1);
    bindInteger(_statement, 1, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so the mapping does not
      // depend on the table's column order. A missing column throws here rather than filling the
      // wrong fields.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "data_course");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      // Sized to the row count, so the list does not grow while it is being filled.
      final List<BoughtCourse> _result = new ArrayList<BoughtCourse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BoughtCourse _item = new BoughtCourse();
        // data_course goes back through Gson. NULL text gives a null course, while text Gson
        // cannot parse throws, and the finally block still closes the cursor.
        final Course _tmpCourse = __converters.toCourse(_cursor.getString(_cursorIndexOfCourse));
        _item.setCourse(_tmpCourse);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        // user_id may be NULL in the table, so getInteger keeps it null instead of turning it into
        // a number.
        _item.setUserId(getInteger(_cursor, _cursorIndexOfUserId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Subject> getSubjects(final Integer userId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM subject_table WHERE user_id =?", 1);
    bindInteger(_statement, 1, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfQualification = CursorUtil.getColumnIndexOrThrow(_cursor, "qualification");
      final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
      final int _cursorIndexOfExamboard = CursorUtil.getColumnIndexOrThrow(_cursor, "examboard");
      final int _cursorIndexOfBadge = CursorUtil.getColumnIndexOrThrow(_cursor, "badge");
      final int _cursorIndexOfUniversityId = CursorUtil.getColumnIndexOrThrow(_cursor, "university_id");
      final int _cursorIndexOfQuizId = CursorUtil.getColumnIndexOrThrow(_cursor, "quiz_id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_selected");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSubscribeOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final List<Subject> _result = new ArrayList<Subject>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Subject _item = new Subject();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setQualification(_cursor.getString(_cursorIndexOfQualification));
        _item.setSubject(_cursor.getString(_cursorIndexOfSubject));
        _item.setExamboard(_cursor.getString(_cursorIndexOfExamboard));
        _item.setBadge(_cursor.getString(_cursorIndexOfBadge));
        _item.setUniversityId(getInteger(_cursor, _cursorIndexOfUniversityId));
        _item.setQuizId(getInteger(_cursor, _cursorIndexOfQuizId));
        _item.setCreatedAt(_cursor.getString(_cursorIndexOfCreatedAt));
        _item.setUpdatedAt(_cursor.getString(_cursorIndexOfUpdatedAt));
        // Turns the stored 1 or 0 back into a boolean; any nonzero value counts as selected.
        _item.setSelected(_cursor.getInt(_cursorIndexOfIsSelected) != 0);
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        // subscribeOrder comes from the `order` column, which the insert writes at position 12.
        _item.setSubscribeOrder(_cursor.getInt(_cursorIndexOfSubscribeOrder));
        _item.setUserId(getInteger(_cursor, _cursorIndexOfUserId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TagActivity> getTagActivitiesByVideoId(final Integer userId, final Integer videoId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tag_activity_table WHERE user_id =? AND video_id =?", 2);
    bindInteger(_statement, 1, userId);
    bindInteger(_statement, 2, videoId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfVideoTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "video_tag_id");
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "video_id");
      final int _cursorIndexOfStartPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "start_percent");
      final int _cursorIndexOfEndPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "end_percent");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final List<TagActivity> _result = new ArrayList<TagActivity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TagActivity _item = new TagActivity();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setUserId(getInteger(_cursor, _cursorIndexOfUserId));
        _item.setVideoTagId(getInteger(_cursor, _cursorIndexOfVideoTagId));
        _item.setVideoId(getInteger(_cursor, _cursorIndexOfVideoId));
        // The percents are nullable, so isNull is checked first and a NULL stays null instead of
        // becoming a number.
        _item.setStartPercent(_cursor.isNull(_cursorIndexOfStartPercent) ? null : _cursor.getDouble(_cursorIndexOfStartPercent));
        _item.setEndPercent(_cursor.isNull(_cursorIndexOfEndPercent) ? null : _cursor.getDouble(_cursorIndexOfEndPercent));
        _item.setStatus(_cursor.getString(_cursorIndexOfStatus));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Shared by getVideos and getVideosByConceptId, which both select every column of video_table
  // and differ only in their WHERE clause. From here this method owns the query: it closes the
  // cursor and releases the query in its finally block, so the callers do not release it
  // themselves.
  private List<Video> queryVideos(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The same by-name lookup as the other reads, done once per call, so a renamed column fails
      // here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfConceptId = CursorUtil.getColumnIndexOrThrow(_cursor, "conceptId");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "access");
      final int _cursorIndexOfQuizId = CursorUtil.getColumnIndexOrThrow(_cursor, "quizId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfHref = CursorUtil.getColumnIndexOrThrow(_cursor, "href");
      final int _cursorIndexOfDestinationPathVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationPathVideo");
      final int _cursorIndexOfDownloadClicked = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadClicked");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfIsPaymented = CursorUtil.getColumnIndexOrThrow(_cursor, "isPaymented");
      final int _cursorIndexOfUrlDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "urlDownload");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final List<Video> _result = new ArrayList<Video>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Video _item = new Video();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setConceptId(getInteger(_cursor, _cursorIndexOfConceptId));
        _item.setNumber(_cursor.getInt(_cursorIndexOfNumber));
        _item.setDuration(_cursor.getInt(_cursorIndexOfDuration));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setAccess(_cursor.getString(_cursorIndexOfAccess));
        _item.setQuizId(getInteger(_cursor, _cursorIndexOfQuizId));
        _item.setStatus(_cursor.getString(_cursorIndexOfStatus));
        _item.setHref(_cursor.getString(_cursorIndexOfHref));
        _item.setDestinationPathVideo(_cursor.getString(_cursorIndexOfDestinationPathVideo));
        _item.setDownloadClicked(_cursor.getInt(_cursorIndexOfDownloadClicked) != 0);
        _item.setDownloaded(_cursor.getInt(_cursorIndexOfDownloaded));
        // The `size` column fills totalSize, mirroring the insert, which reads from getTotalSize.
        _item.setTotalSize(_cursor.getInt(_cursorIndexOfTotalSize));
        _item.setPaymented(_cursor.getInt(_cursorIndexOfIsPaymented) != 0);
        _item.setUrlDownload(_cursor.getString(_cursorIndexOfUrlDownload));
        _item.setUserId(getInteger(_cursor, _cursorIndexOfUserId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, on success and on any exception thrown
      // while mapping.
      _cursor.close();
      _statement.release();
    }
  }

  // Runs one adapter insert inside a transaction; if binding or the insert throws, success is
  // never marked and endTransaction rolls it back. Each of the four insert methods goes through
  // here.
  private <T> void insert(final EntityInsertionAdapter<T> adapter, final T entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      adapter.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Takes SupportSQLiteProgram, so the same helper binds both the insert and delete statements and
  // the pooled read queries. A null value becomes SQL NULL; otherwise the Integer is widened to
  // long, so quizId 7 binds 7.
  private static void bindInteger(final androidx.sqlite.db.SupportSQLiteProgram stmt, final int index, final Integer value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, value);
    }
  }

  // The text counterpart of bindInteger: null becomes SQL NULL rather than being passed to
  // bindString.
  private static void bindString(final androidx.sqlite.db.SupportSQLiteProgram stmt, final int index, final String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  // Reads a nullable int column: isNull is checked first, so NULL gives null while a stored 0
  // stays 0.
  private static Integer getInteger(final Cursor cursor, final int index) {
    return cursor.isNull(index) ? null : cursor.getInt(index);
  }
}
