/*
 * Gson model of one course entry in the paid-courses response. SerializedName maps each JSON key
 * to a private field, and only the id has a getter.
 */
package uk.co.privazo.privazo.model.objects;

import com.google.gson.annotations.SerializedName;

public final class CoursePaymented {


    @SerializedName("about")
    private String about;
    @SerializedName("associated_id")
    private Integer associatedId;
    @SerializedName("badge")
    private String badge;
    @SerializedName("code")
    private String code;
    @SerializedName("createdAt")
    private String createdAt;
    @SerializedName("discipline")
    private String discipline;
    /**
     * Start and end stay as raw strings, and no date parsing happens here.
     */
    @SerializedName("end")
    private String end;
    @SerializedName("freeVideo")
    private Integer freeVideo;
    /**
     * Boxed Boolean, so a missing hidden key leaves null rather than false; popular below behaves
     * the same way.
     */
    @SerializedName("hidden")
    private Boolean hidden;
    @SerializedName("id")
    private Integer id;
    @SerializedName("intro_video")
    private String introVideo;
    @SerializedName("intro_video_thumb")
    private String introVideoThumb;
    @SerializedName("keywords")
    private String keywords;
    @SerializedName("major")
    private String major;
    @SerializedName("metaDescription")
    private String metaDescription;
    /**
     * no_progress and no_quiz arrive as strings rather than booleans, so callers must interpret
     * their text.
     */
    @SerializedName("no_progress")
    private String noProgress;
    @SerializedName("no_quiz")
    private String noQuiz;
    @SerializedName("note")
    private String note;
    @SerializedName("number")
    private Integer number;
    @SerializedName("popular")
    private Boolean popular;
    /**
     * Price is a boxed Double, so an absent key leaves it null rather than zero.
     */
    @SerializedName("price")
    private Double price;
    @SerializedName("qualification")
    private String qualification;
    @SerializedName("session")
    private String session;
    @SerializedName("start")
    private String start;

    @SerializedName("subject_block_id")
    private Integer subjectBlockId;
    @SerializedName("title")
    private String title;

    /**
     * Nested university object parsed through its own mapping, while university_id below carries
     * only the id as a separate field.
     */
    @SerializedName("university")
    private University university;

    @SerializedName("university_id")
    private Integer universityId;

    @SerializedName("updatedAt")
    private String updatedAt;

    @SerializedName("videoCount")
    private Integer videoCount;

    /**
     * Boxed Integer, so the id may be null when the key is absent.
     */
    public final Integer getId() {
        return id;
    }

}
