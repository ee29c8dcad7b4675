/*
 * Declares the server's endpoints as Retrofit calls, each a POST to a relative "api/" path
 * resolved against ApiClient's base URL. Every method sends the token as the Authorization header
 * and a JsonObject body written by the Gson converter. Each method returns a Call<JsonObject>, and
 * nothing is sent until the caller executes or enqueues it. Replies arrive as raw JsonObject, so
 * callers read Status, Message and the data fields themselves.
 */
package com.velnenor.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The school's JSON API: every call sends the user's token and a JSON body, and answers a JSON
 * object with Status, Message and the requested list.
 */
public interface ApiService {

    /**
     * The token is sent in the header exactly as passed, so any scheme prefix must already be part
     * of the string.
     */
    @POST("api/getFreeTeachers")
    Call<JsonObject> getFreeTeachers(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getNotifications")
    Call<JsonObject> getNotifications(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/markNotificationRead")
    Call<JsonObject> markNotificationRead(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/searchStudent")
    Call<JsonObject> searchStudent(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The three timetable endpoints share one signature and differ only in path; the body's fields
     * pick the teacher, class or student.
     */
    @POST("api/getTimeTable")
    Call<JsonObject> getTimeTable(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getClassTimeTable")
    Call<JsonObject> getClassTimeTable(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getStudentTimeTable")
    Call<JsonObject> getStudentTimeTable(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getClasses")
    Call<JsonObject> getClasses(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getComments")
    Call<JsonObject> getComments(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * A Call runs only once, so a retry needs clone() or a fresh call from this method.
     */
    @POST("api/addComment")
    Call<JsonObject> addComment(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/removeComment")
    Call<JsonObject> removeComment(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/removeSubComment")
    Call<JsonObject> removeSubComment(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getDayReport")
    Call<JsonObject> getDayReport(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getPreviousWorks")
    Call<JsonObject> getPreviousWorks(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getWorks")
    Call<JsonObject> getWorks(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getNotices")
    Call<JsonObject> getNotices(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * The three notice fetches differ only in path, so the method chosen decides which notices the
     * server returns.
     */
    @POST("api/fetchNotices")
    Call<JsonObject> fetchNotices(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/fetchTeacherNotices")
    Call<JsonObject> fetchTeacherNotices(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/fetchParentNotices")
    Call<JsonObject> fetchParentNotices(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getClassResults")
    Call<JsonObject> getClassResults(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getTermClassResults")
    Call<JsonObject> getTermClassResults(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getStudentTests")
    Call<JsonObject> getStudentTests(@Header("Authorization") String token, @Body JsonObject body);

    @POST("api/getTermStudentTests")
    Call<JsonObject> getTermStudentTests(@Header("Authorization") String token, @Body JsonObject body);
}
