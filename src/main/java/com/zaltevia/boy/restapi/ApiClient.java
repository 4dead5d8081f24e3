package com.zaltevia.boy.restapi;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit instance. Its base URL is the system property "boy.api.url"; the
 * instance is rebuilt when that property has changed since it was made.
 */
public class ApiClient {

    private static Retrofit retrofit;
    private static String baseUrl;

    public static synchronized Retrofit getClient() {
        String url = System.getProperty("boy.api.url", "https://api-server.example/");
        if (retrofit == null || !url.equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            baseUrl = url;
        }
        return retrofit;
    }
}
