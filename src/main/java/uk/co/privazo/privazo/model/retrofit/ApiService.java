package uk.co.privazo.privazo.model.retrofit;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import uk.co.privazo.privazo.model.objects.AppSetting;
import uk.co.privazo.privazo.model.objects.CoursePaymentResponse;
import uk.co.privazo.privazo.model.objects.Goal;
import uk.co.privazo.privazo.model.objects.GoalSubmited;
import uk.co.privazo.privazo.model.objects.LoginResponse;
import uk.co.privazo.privazo.model.objects.Material;
import uk.co.privazo.privazo.model.objects.Motivation;
import uk.co.privazo.privazo.model.objects.PaymentResponse;
import uk.co.privazo.privazo.model.objects.Profile;
import uk.co.privazo.privazo.model.objects.ProfileBuilder;
import uk.co.privazo.privazo.model.objects.Qualification;
import uk.co.privazo.privazo.model.objects.SearchTag;
import uk.co.privazo.privazo.model.objects.Subject;
import uk.co.privazo.privazo.model.objects.SubjectRequest;
import uk.co.privazo.privazo.model.objects.SubjectSummary;
import uk.co.privazo.privazo.model.objects.Topic;
import uk.co.privazo.privazo.model.objects.User;
import uk.co.privazo.privazo.model.objects.UserBuilder;
import uk.co.privazo.privazo.model.objects.VideoTickOff;
import uk.co.privazo.privazo.model.objects.courses.Course;
import uk.co.privazo.privazo.model.objects.exampack.ExamPack;
import uk.co.privazo.privazo.model.objects.exampack.ResourceStatus;
import uk.co.privazo.privazo.model.objects.exampack.StatusUpdate;
import uk.co.privazo.privazo.model.objects.payment.PaymentInfo;
import uk.co.privazo.privazo.model.objects.subcriptions.CancelSubscriptionRequest;
import uk.co.privazo.privazo.model.objects.subcriptions.Discount;
import uk.co.privazo.privazo.model.objects.subcriptions.PackageSubscription;
import uk.co.privazo.privazo.model.objects.subcriptions.PaymentPlan;
import uk.co.privazo.privazo.model.objects.subcriptions.StatementResponse;
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectSubscribed;
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectsPriceRequest;
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPrice;
import uk.co.privazo.privazo.model.objects.subcriptions.TierDetail;
import uk.co.privazo.privazo.model.objects.video.TagActivity;
import uk.co.privazo.privazo.model.objects.video.VideoCode;
import uk.co.privazo.privazo.model.objects.video.VideoTagResponse;
import uk.co.privazo.privazo.model.quiz.lastquiz.LastQuiz;
import uk.co.privazo.privazo.model.quiz.newquiz.Quiz;
import uk.co.privazo.privazo.model.quiz.passresult.PassResult;
import uk.co.privazo.privazo.model.quiz.statuslastquiz.StatusLastQuiz;
import uk.co.privazo.privazo.model.retrofit.response.AnswerResponse;

/**
 * The app's backend, relative to ApiClient.hostApi. Every call after sign-in is authorised by the
 * header {@code Authorization: Bearer <token>}, the token UserUtils saved at sign-in; ApiClient's
 * OkHttpClient adds it (the Dagger graph's client adds the same). getProfile also carries the token
 * it is given as the query parameter {@code token}. Bodies are JSON (Gson field names); plain values
 * go as form fields or query parameters. An error answers non-2xx with an ApiError body.
 *
 * Java, so that Kotlin reads the no-argument getters as properties (apiService.packages) and a
 * Call<X> takes an ApiCallback<X> or ApiCallback<X?>; the suspend calls are in ApiServiceSuspend.
 */
public interface ApiService extends ApiServiceSuspend {

    // ---- settings

    @GET("api/settings")
    Call<AppSetting> getVersionApp();

    // ---- accounts

    @POST("api/auth/signup")
    Call<LoginResponse> signUp(@Body ProfileBuilder profile);

    @POST("api/auth/signup/facebook")
    Call<LoginResponse> signUpFacebook(@Body ProfileBuilder profile);

    @FormUrlEncoded
    @POST("api/auth/login")
    Call<LoginResponse> login(@Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("api/auth/login/facebook")
    Call<LoginResponse> login(@Field("profileId") String profileId);

    /** 2xx when the password is the account's, 4xx otherwise. */
    @FormUrlEncoded
    @POST("api/auth/check-password")
    Call<Void> checkPassword(@Field("email") String email, @Field("password") String password);

    @GET("api/me")
    Call<User> getProfile(@Query("token") String token);

    @PUT("api/me")
    Call<User> updateUser(@Body UserBuilder user);

    @DELETE("api/me")
    Call<Void> deleteMyAccount();

    @PUT("api/me/profile")
    Call<Profile> updateProfile(@Body ProfileBuilder profile);

    /** The part is named "badge"; Profile.picture answers the stored file name. */
    @Multipart
    @POST("api/me/avatar")
    Call<Profile> uploadPhoto(@Part MultipartBody.Part badge);

    // ---- search, goals, motivations

    @GET("api/qualifications")
    Call<List<Qualification>> getQualifications();

    /** The qualifications named so, each with its subjects. */
    @GET("api/qualifications")
    Call<List<Qualification>> getSubjects(@Query("qualification") String qualification);

    @GET("api/goals")
    Call<List<Goal>> getGoals(@Query("qualification") String qualification);

    /** Sets (or, with a null goal, clears) the weekly goal of one of the user's subjects. */
    @FormUrlEncoded
    @PUT("api/me/subjects/{subjectId}/goal")
    Call<GoalSubmited> submitGoal(@Path("subjectId") int subjectId, @Field("goal_id") Integer goalId);

    @GET("api/motivations")
    Call<List<Motivation>> getMotivations();

    // ---- subjects

    @GET("api/me/subjects")
    Call<List<Subject>> getMySubjects();

    /** The subjects of the same qualification and name, one per exam board. */
    @GET("api/subjects/{subjectId}/examboards")
    Call<List<Subject>> getExamboardOfSubject(@Path("subjectId") int subjectId);

    /** The videos of the subject whose title or tags contain the text. */
    @GET("api/tags")
    Call<List<SearchTag>> getSearchTags(@Query("search") String searchText, @Query("subject_id") int subjectId);

    @GET("api/me/subjects/{subjectId}/summary")
    Call<SubjectSummary> getSubjectSummary(@Path("subjectId") int subjectId);

    // ---- courses, materials, exam packs

    @GET("api/users/{userId}/purchases")
    Call<CoursePaymentResponse> getCoursesPaymented(@Path("userId") int userId);

    @GET("api/subjects/{subjectId}/courses")
    Call<List<Course>> getCourseOfSubject(@Path("subjectId") int subjectId);

    /** The same courses with the user's progress (concept status, completed videos). */
    @GET("api/me/subjects/{subjectId}/courses")
    Call<List<Course>> getCourseMeOfSubject(@Path("subjectId") int subjectId);

    @GET("api/courses/{courseId}/materials")
    Call<List<Material>> getCourseMaterials(@Path("courseId") int courseId);

    @GET("api/concepts/{conceptId}/materials")
    Call<List<Material>> getConceptMaterials(@Path("conceptId") int conceptId);

    /** PDF bytes. */
    @GET("api/courses/{courseId}/note")
    Call<ResponseBody> downLoadCourseNote(@Path("courseId") int courseId);

    /** PDF bytes of the course's cheat sheet. */
    @GET("api/courses/{courseId}/cheat-sheet")
    Call<ResponseBody> downLoadCourseMaterial(@Path("courseId") int courseId);

    @GET("api/concepts/{conceptId}/note")
    Call<ResponseBody> downLoadConceptNote(@Path("conceptId") int conceptId);

    @GET("api/concepts/{conceptId}/cheat-sheet")
    Call<ResponseBody> downLoadConceptMaterial(@Path("conceptId") int conceptId);

    @GET("api/concepts/{conceptId}/exampacks/{examPackId}")
    Call<ExamPack> getExampack(@Path("conceptId") int conceptId, @Path("examPackId") int examPackId);

    @GET("api/concepts/{conceptId}/revisions/{examPackId}")
    Call<ExamPack> getRevision(@Path("conceptId") int conceptId, @Path("examPackId") int examPackId);

    /** The user's status of each resource of the concept's exam pack. */
    @GET("api/concepts/{conceptId}/resource-status")
    Call<List<ResourceStatus>> getResourceStatus(@Path("conceptId") int conceptId);

    @PUT("api/resources/{resourceId}/status")
    Call<Void> updateResourceStatus(@Path("resourceId") int resourceId, @Body StatusUpdate status);

    // ---- concepts, videos, tags

    @GET("api/concepts/{conceptId}/topics")
    Call<List<Topic>> getTopicsByConceptId(@Path("conceptId") int conceptId);

    @POST("api/videos/{videoId}/tick")
    Call<VideoTickOff> tickOffVideo(@Path("videoId") int videoId);

    @GET("api/videos/{videoId}/code")
    Call<VideoCode> getVideoCode(@Path("videoId") int videoId);

    @GET("api/videos/{videoId}/tags")
    Call<VideoTagResponse> getVideoTags(@Path("videoId") int videoId);

    /** Records that the user watched start..end (percent of the tag) of one video tag. */
    @FormUrlEncoded
    @POST("api/video-tags/{videoTagId}/activities")
    Call<TagActivity> postVideoTagActivity(@Path("videoTagId") int videoTagId,
                                           @Field("start_percent") double startPercent,
                                           @Field("end_percent") double endPercent,
                                           @Field("source") String source);

    // ---- quizzes

    /** The user's last attempt at the quiz of a video; is_finished is true when there is none to continue. */
    @GET("api/videos/{videoId}/quiz-status")
    Call<StatusLastQuiz> checkStatusLastQuiz(@Path("videoId") int videoId);

    /** Starts a new attempt at the quiz of a video. */
    @POST("api/videos/{videoId}/quiz-attempts")
    Call<Quiz> createQuiz(@Path("videoId") int videoId);

    /** Starts a new attempt at the placement quiz of a concept. */
    @POST("api/concepts/{conceptId}/placement-quiz")
    Call<Quiz> createPlacementQuiz(@Path("conceptId") int conceptId);

    @GET("api/quiz-attempts/{attemptId}")
    Call<LastQuiz> getQuiz(@Path("attemptId") int attemptId);

    /** The user's attempts at a quiz, newest first, as {"data": [...]}; page counts from 0. */
    @GET("api/quiz-attempts")
    Call<PassResult> getPassResultQuiz(@Query("page") int page, @Query("limit") int limit, @Query("quiz_id") int quizId);

    /** answer_id -1 passes the question (counted wrong, the answer shown). */
    @FormUrlEncoded
    @POST("api/quiz-attempts/{attemptId}/questions/{questionId}/answer")
    Call<AnswerResponse> answerQuestion(@Path("attemptId") int attemptId, @Path("questionId") int questionId,
                                        @Field("answer_id") int answerId);

    @POST("api/quiz-attempts/{attemptId}/questions/{questionId}/skip")
    Call<AnswerResponse> skipQuestion(@Path("attemptId") int attemptId, @Path("questionId") int questionId);

    // ---- subscriptions

    @GET("api/packages")
    Call<List<PackageSubscription>> getPackages();

    @GET("api/subjects/{subjectId}/tiers")
    Call<List<TierDetail>> getTierDetail(@Path("subjectId") int subjectId);

    @GET("api/subjects/{subjectId}/discount")
    Call<Discount> getDiscountPackage(@Path("subjectId") int subjectId);

    @GET("api/me/subscriptions")
    Call<List<SubjectSubscribed>> getSubjectsSubscribed();

    /** Subscribed subjects that end or change tier at the end of the cycle. */
    @GET("api/me/subscriptions/pending")
    Call<List<SubjectSubscribed>> getCancelAndDowngradeSubjects();

    @GET("api/me/subjects/not-subscribed")
    Call<List<Subject>> getSubjectNotSubscribed();

    /** Price of the chosen subjects and tiers, alone. */
    @POST("api/subscriptions/price")
    Call<SubscriptionPrice> getSubscriptionPrice(@Body SubjectsPriceRequest request);

    /** Price of the chosen subjects and tiers together with the user's current subscriptions. */
    @POST("api/subscriptions/total-price")
    Call<SubscriptionPrice> getTotalPrice(@Body SubjectsPriceRequest request);

    @POST("api/me/subscriptions/{subscriptionId}/resubscribe")
    Call<Void> resubscribe(@Path("subscriptionId") int subscriptionId);

    @POST("api/me/subscriptions/{subscriptionId}/cancel")
    Call<Void> cancelOneSubscription(@Path("subscriptionId") int subscriptionId);

    /** Cancels every subscription; the subjects listed stay on the basic tier. */
    @POST("api/me/subscriptions/cancel")
    Call<Void> cancelAllSubscription(@Body CancelSubscriptionRequest request);

    @PUT("api/me/subscriptions/{subscriptionId}/examboard")
    Call<Void> changeExamboardSubject(@Path("subscriptionId") int subscriptionId, @Body SubjectRequest request);

    @GET("api/me/statements")
    Call<StatementResponse> getStatements();

    // ---- payments

    @GET("api/me/payment-plan")
    Call<PaymentPlan> getPaymentPlan();

    /** 400 when the user has no card on file. */
    @GET("api/me/payment-info")
    Call<PaymentInfo> getPaymentInfo();

    @FormUrlEncoded
    @POST("api/courses/{courseId}/payment")
    Call<PaymentResponse> postPaymentCourse(@Path("courseId") int courseId, @Field("stripeToken") String stripeToken);
}
