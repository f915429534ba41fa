/*
 * Builds and caches one Retrofit client for the server address stored in AppPreferences, and
 * rebuilds it only when that address differs from the one the cached client uses. Each build gets
 * a fresh cookie jar, so cookies held by the previous client are dropped. An interceptor appends a
 * fixed ProjectId query parameter to every request. resetClient writes the default address back
 * and clears the cache, so the next getClient call builds a new client.
 */
package com.taltator.flitrack.vts.api;

import android.content.Context;

import retrofit2.Retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taltator.flitrack.vts.extra.AppPreferences;

import java.net.CookieManager;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

public class ApiClient {
    /**
     * Overwritten from preferences on every getClient call, so it mirrors the stored address
     * rather than this initial value.
     */
    public static String baseUrl = "http://www.tracking-portal.example/";

    public static Retrofit apiInstance = null;
    private static Gson gson;

    public static Retrofit getClient(Context context) {
        AppPreferences preferences = new AppPreferences(context);
        baseUrl = preferences.getBaseUrl();

        // a server changed in the settings (activation, change server) takes a new client
        if (apiInstance == null || !apiInstance.baseUrl().toString().equals(baseUrl)) {
            // One lenient Gson is created once and shared by every rebuilt client.
            if (gson == null)
                gson = new GsonBuilder().setLenient().create();
            // A new CookieManager per build means a server switch starts with no cookies.
            CookieManager cookieManager = new CookieManager();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Reads may wait up to an hour, while connecting gives up after a minute.
            builder.readTimeout(60, TimeUnit.MINUTES);
            builder.connectTimeout(60, TimeUnit.SECONDS);
            builder.cookieJar(new JavaNetCookieJar(cookieManager));
            // Adds the project id query parameter to every request
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
                    Request original = chain.request();
                    HttpUrl url = original
                            .url().newBuilder().addQueryParameter("ProjectId", "16")
                            .build();
                    Request.Builder requestBuilder = original.newBuilder().url(url);
                    return chain.proceed(requestBuilder.build());
                }
            });


            // Retrofit rejects a base URL whose path does not end in '/', so the stored address
            // must end with one.
            apiInstance = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                    .client(builder.build())
                    .build();
        }
        return apiInstance;
    }

    public static Retrofit getInstance(Context context) {
        return getClient(context);
    }

    public static void clearSession(Context context) {
        resetClient(context);
    }

    public static void resetClient(Context context) {
        AppPreferences preferences = new AppPreferences(context);
        preferences.setBaseUrl("http://www.tracking-portal.example/");
        baseUrl = "http://www.tracking-portal.example/";
        // Clearing the cache forces getClient to rebuild, which also discards cookies.
        apiInstance = null;
    }

}
