/*
 * Declares the Room reads, writes and deletes over the four tables; every read and delete filters
 * on user_id, so rows of other users never appear in results.
 */
package uk.co.privazo.privazo.model.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import uk.co.privazo.privazo.model.objects.Subject;
import uk.co.privazo.privazo.model.objects.Video;
import uk.co.privazo.privazo.model.objects.courses.BoughtCourse;
import uk.co.privazo.privazo.model.objects.video.TagActivity;

@Dao
public interface DatabaseDao{

    /**
     * REPLACE removes a row with the same id and inserts the new one, so saving a video again
     * overwrites it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertVideo(Video video);

    @Query("SELECT * FROM video_table WHERE user_id =:userId")
    List<Video> getVideos(int userId);

    /**
     * A null conceptId matches no rows, because = never holds against NULL in SQL.
     */
    @Query("SELECT * FROM video_table WHERE conceptId =:conceptId AND user_id =:userId")
    List<Video> getVideosByConceptId(Integer conceptId, int userId);

    /**
     * Removes nothing if the id exists only under another user.
     */
    @Query("DELETE FROM video_table WHERE id =:id AND user_id =:userId")
    void deleteVideo(int id, int userId);


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBoughtCourse(BoughtCourse boughtCourse);

    @Query("SELECT * FROM bought_course_table WHERE user_id =:userId")
    List<BoughtCourse> getBoughtCourses(Integer userId);


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSubject(Subject subject);

    @Query("SELECT * FROM subject_table WHERE user_id =:userId")
    List<Subject> getSubjects(Integer userId);


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTagActivity(TagActivity tagActivity);

    /**
     * A null userId or videoId matches no rows, since = with NULL is never true.
     */
    @Query("SELECT * FROM tag_activity_table WHERE user_id =:userId AND video_id =:videoId")
    List<TagActivity> getTagActivitiesByVideoId(Integer userId, Integer videoId);

    @Query("DELETE FROM tag_activity_table WHERE user_id =:userId AND video_id =:videoId")
    void deleteTagActivitiesByVideoId(Integer userId, Integer videoId);

}
