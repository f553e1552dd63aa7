package com.ps.storiesApp.api;

import i.a0;

import k.s;

public final class RetrofitClient {
    private static s retrofit;

    public static final Companion Companion = new Companion(null);

    public static final s getRetrofit() {
        return RetrofitClient.retrofit;
    }

    public static final void setRetrofit(s sharedRetrofit) {
        RetrofitClient.retrofit = sharedRetrofit;
    }

    public final ApiService getApiService() {
        s instance;
        instance = Companion.getOrCreateRetrofit();
        if (instance != null) {
            return instance.b(ApiService.class);
        }
        return null;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(h.z.d.g_2 marker) {
            this();
        }

        public final s getOrCreateRetrofit() {
            if (RetrofitClient.getRetrofit() == null) {
                i.k0.a loggingInterceptor = new i.k0.a(null, 1, null);
                loggingInterceptor.c(i.k0.a.a_2.BODY);
                a0.a clientBuilder = new a0.a();
                clientBuilder.a(loggingInterceptor);
                a0 client = clientBuilder.b();
                s.b builder = new s.b();
                builder.g(client);
                builder.a(k.x.a.g_2.d());
                builder.b(k.y.a.a.f());
                builder.c("https://api.example/");
                RetrofitClient.setRetrofit(builder.e());
            }
            return RetrofitClient.getRetrofit();
        }
    }
}
