/*
 * Keeps one lazily built Retrofit instance in a static field and turns it into ApiService proxies.
 * getApiService asks the Companion for the instance. On the first call, the Companion builds an
 * OkHttp client with body logging, adds RxJava2 and Gson support and the base URL, then stores the
 * result; later calls reuse it.
 */
package com.ps.storiesApp.api;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitClient {
    /**
     * Shared by every caller. setRetrofit replaces it, and storing null makes the next
     * getOrCreateRetrofit build it again.
     */
    private static Retrofit retrofit;

    public static final Companion Companion = new Companion(null);

    public static final Retrofit getRetrofit() {
        return RetrofitClient.retrofit;
    }

    public static final void setRetrofit(Retrofit sharedRetrofit) {
        RetrofitClient.retrofit = sharedRetrofit;
    }

    public final ApiService getApiService() {
        Retrofit instance;
        instance = Companion.getOrCreateRetrofit();
        if (instance != null) {
            return instance.create(ApiService.class);
        }
        return null;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final Retrofit getOrCreateRetrofit() {
            if (RetrofitClient.getRetrofit() == null) {
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                // BODY level logs the headers and the full request and response bodies of every
                // call.
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                clientBuilder.addInterceptor(loggingInterceptor);
                OkHttpClient client = clientBuilder.build();
                Retrofit.Builder builder = new Retrofit.Builder();
                builder.client(client);
                builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
                builder.addConverterFactory(GsonConverterFactory.create());
                // The storiesApp.baseUrl system property can override the base URL.
                builder.baseUrl(System.getProperty("storiesApp.baseUrl", "https://api.example/"));
                RetrofitClient.setRetrofit(builder.build());
            }
            return RetrofitClient.getRetrofit();
        }
    }
}
