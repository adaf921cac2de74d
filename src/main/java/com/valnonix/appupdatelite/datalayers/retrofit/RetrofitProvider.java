package com.valnonix.appupdatelite.datalayers.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.a.a_2;
import okhttp3.x;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.m;

public class RetrofitProvider {
    private static m adRetrofit,retrofit,consentRetrofit,analysisRetrofit;
    private static x okHttpClient;
    private static a_2 loggingInterceptor = new a_2(new a_2.b() {
        @Override
        public void log(String message) {
        }
    }
    ).a(a_2.a_3.BODY);

    private static x getHttpClient() {
        if ( okHttpClient == null) {
            okHttpClient =
                    new x.a_2()
                            .a(60, TimeUnit.SECONDS)
                            .b(60, TimeUnit.SECONDS)
                            .a(loggingInterceptor)
                            .a();
        }
        return okHttpClient;
    }


    private static m getAdRetrofit() {
        if (adRetrofit != null) return adRetrofit;
        adRetrofit = new m.a_2()
                .a("http://backend.example/")
                .a(getHttpClient())
                .a(GsonConverterFactory.create())
                .a();
        return adRetrofit;

    }

    private static m getRetrofit() {
        if (retrofit != null) return retrofit;
        retrofit = new m.a_2()
                .a("http://backend.example/")
                .a(getHttpClient())
                .a(GsonConverterFactory.create())
                .a();
        return retrofit;
    }

    public <S> S createService(Class<S> serviceClass) {
        return getRetrofit().a(serviceClass);
    }

    public static <S> S createAdService(Class<S> serviceClass) {
        return getAdRetrofit().a(serviceClass);
    }

    public static <S> S createConsentService(Class<S> serviceClass) {
        return getRetrofitForConsent().a(serviceClass);
    }

    private static m getRetrofitForConsent() {
        if (consentRetrofit != null) return consentRetrofit;
        consentRetrofit = new m.a_2()
                .a("http://privacy.example:8081/")
                .a(getHttpClient())
                .a(GsonConverterFactory.create())
                .a();
        return consentRetrofit;
    }



}
