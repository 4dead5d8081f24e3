package com.zaltevia.boy.restapi;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit instance. Its base URL is the system property "boy.api.url"; the
 * instance is rebuilt when that property has changed since it was made. Answers are handed to the
 * screens on the main thread.
 */
public class ApiClient {

    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        // Read on every call, so a changed property takes effect on the next getClient().
        String url = System.getProperty("boy.api.url", "https://api-server.example/");
        // Compared with the URL as Retrofit parsed it. The property should end in "/", which
        // Retrofit's baseUrl() also requires.
        if (retrofit == null || !url.equals(retrofit.baseUrl().toString())) {
            Handler main = new Handler(Looper.getMainLooper());
            // Callbacks of enqueued calls run on the main looper, so they may touch views.
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(main::post)
                    .build();
        }
        return retrofit;
    }
}
