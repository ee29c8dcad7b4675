/*
 * Keeps one Retrofit-built ApiService for the current base URL. getInstance reads "BaseUrl" from
 * the PrefUtils preferences on every call, with api_base_url as the fallback, and builds a new
 * client whenever that value differs from the cached one. A changed setting therefore takes effect
 * on the next call, while services fetched earlier keep the old URL. getClient, getApiService and
 * getService are aliases.
 */
package com.velnenor.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velnenor.R;
import com.velnenor.utils.PrefUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the API service on the base URL of the "BaseUrl" setting (the string resource
 * api_base_url when unset), rebuilt when the setting changes.
 */
public final class ApiClient {

    /**
     * Shared cache, read and replaced only inside the synchronized getInstance.
     */
    private static ApiClient instance;

    private final String baseUrl;
    private final ApiService apiService;

    private ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
        // Retrofit's baseUrl rejects a URL whose path does not end in "/", and relative paths such
        // as "api/getFreeTeachers" resolve against it.
        apiService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                // replies are handled on the main thread, where the screens update their views
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build()
                .create(ApiService.class);
    }

    public static synchronized ApiClient getInstance(Context context) {
        String baseUrl = PrefUtils.prefs(context).getString("BaseUrl", context.getString(R.string.api_base_url));
        // The cached client is reused only for an identical string; for example, if the setting
        // changes from one URL to another, the next call builds a new client.
        if (instance == null || !instance.baseUrl.equals(baseUrl)) {
            instance = new ApiClient(baseUrl);
        }
        return instance;
    }

    public static ApiClient getClient(Context context) {
        return getInstance(context);
    }

    public ApiService getApiService() {
        return apiService;
    }

    public ApiService getService() {
        return apiService;
    }
}
