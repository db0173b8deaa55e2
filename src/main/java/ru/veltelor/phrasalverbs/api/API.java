/*
 * Retrofit endpoint declarations for the app's backend, each returning an RxJava Observable that
 * carries the parsed response. Calls that act for a user take the session token in the X-Api-Token
 * header. Form-encoded endpoints send their arguments as form fields, and the others use query
 * parameters or a request body. sync and getNotifications take the last actual_date the caller has
 * seen.
 */
package ru.veltelor.phrasalverbs.api;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Query;

import ru.veltelor.phrasalverbs.model.request.PromocodeParams;
import ru.veltelor.phrasalverbs.model.response.BaseResponse;
import ru.veltelor.phrasalverbs.model.response.LoginResponse;
import ru.veltelor.phrasalverbs.model.response.NotificationsResponse;
import ru.veltelor.phrasalverbs.model.response.PromocodeResponse;
import ru.veltelor.phrasalverbs.model.response.SyncResponse;

public interface API {
    /**
     * Lesson status strings, kept with the endpoints as shared string constants.
     */
    String LESSON_LOCKED = "locked";
    String LESSON_REDO = "redo";
    String LESSON_START = "start";

    @GET("sync")
    Observable<SyncResponse> sync(@Header("X-Api-Token") String token, @Query("actual_date") long actualDate);

    @GET("notifications")
    Observable<NotificationsResponse> getNotifications(@Header("X-Api-Token") String token, @Query("actual_date") long actualDate);

    /**
     * Each identity provider token goes in its own bracketed form field; Retrofit leaves out any
     * field whose value is null.
     */
    @FormUrlEncoded
    @POST("users/login")
    Observable<LoginResponse> login(@Field("firebase[id_token]") String idToken,  @Field("facebook[access_token]") String fbToken, @Field("vk[access_token]") String vkToken);

    @POST("promocodes/check")
    Observable<PromocodeResponse> checkPromoCode(@Body PromocodeParams params, @Header("X-Api-Token") String token);

    @FormUrlEncoded
    @POST("firebase_tokens")
    Observable<BaseResponse> sendAnonymousFirebaseToken(@Field("firebase_token[token]") String token);

    /**
     * The Firebase token is sent as a query parameter, even though this is a PATCH.
     */
    @PATCH("users")
    Observable<BaseResponse> subscribeUserWithFirebase(@Header("X-Api-Token") String token, @Query("user[firebase_token]") String firebaseToken);

    /**
     * Mistake ids and titles each go in one string field, so the caller must join them beforehand.
     */
    @FormUrlEncoded
    @POST("lesson_progresses")
    Observable<LoginResponse> sendProgress(@Header("X-Api-Token") String apiToken,
                                           @Field("lesson_id") long lessonId,
                                           @Field("correct_answers") int correctAnswers,
                                           @Field("incorrect_answers") int incorrectAnswers,
                                           @Field("skipped_answers") int skippedAnswers,
                                           @Field("time") long time,
                                           @Field("score") int score,
                                           @Field("sentences_mistakes_ids") String sentencesMistakesIds,
                                           @Field("sentences_mistakes_titles") String sentencesMistakesTitles);

    /**
     * The lesson is chosen by query parameter, because a DELETE here has no form body.
     */
    @DELETE("lesson_progresses")
    Observable<BaseResponse> deleteProgress(@Query("lesson_id") long lessonId, @Header("X-Api-Token") String apiToken);

    /**
     * Several lesson ids share one string field, and the status is sent as given.
     */
    @FormUrlEncoded
    @POST("lesson_unlocks")
    Observable<LoginResponse> unlockLesson(@Header("X-Api-Token") String apiToken,
                                           @Field("lesson_ids") String lessonIds,
                                           @Field("status") String status);
}
