/*
 * Builds and caches the Retrofit instances that turn API interfaces into callable services. Each
 * instance is created on first request and then reused from a static field. All of them share one
 * lazily built OkHttpClient with 60-second connect and read timeouts and a logging interceptor.
 * The general and ad instances read their base URL from the same system property, and the consent
 * instance reads a separate one. Each falls back to a built-in default and parses responses with
 * Gson.
 */
package com.valnonix.appupdatelite.datalayers.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Retrofit;

public class RetrofitProvider {
    private static Retrofit adRetrofit,retrofit,consentRetrofit,analysisRetrofit;
    private static OkHttpClient okHttpClient;
    /**
     * Level BODY makes the interceptor capture the headers and bodies of each request and
     * response, and it passes every line to the log method above.
     */
    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
        }
    }
    ).setLevel(HttpLoggingInterceptor.Level.BODY);

    /**
     * Because one client is shared, changing these timeouts or interceptors changes them for every
     * service this class creates.
     */
    private static OkHttpClient getHttpClient() {
        if ( okHttpClient == null) {
            okHttpClient =
                    new OkHttpClient.Builder()
                            .connectTimeout(60, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .addInterceptor(loggingInterceptor)
                            .build();
        }
        return okHttpClient;
    }


    private static Retrofit getAdRetrofit() {
        // Once cached, the instance is returned as is, so setting the base-URL property after the
        // first call has no effect.
        if (adRetrofit != null) return adRetrofit;
        adRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("appupdatelite.backend.url", "https://backend.example/"))
                .client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return adRetrofit;

    }

    private static Retrofit getRetrofit() {
        if (retrofit != null) return retrofit;
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("appupdatelite.backend.url", "https://backend.example/"))
                .client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    /**
     * Unlike the other factories, this is an instance method, so a caller needs a RetrofitProvider
     * object to use it.
     */
    public <S> S createService(Class<S> serviceClass) {
        return getRetrofit().create(serviceClass);
    }

    public static <S> S createAdService(Class<S> serviceClass) {
        return getAdRetrofit().create(serviceClass);
    }

    public static <S> S createConsentService(Class<S> serviceClass) {
        return getRetrofitForConsent().create(serviceClass);
    }

    private static Retrofit getRetrofitForConsent() {
        if (consentRetrofit != null) return consentRetrofit;
        consentRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("appupdatelite.consent.url", "https://privacy.example:8081/"))
                .client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return consentRetrofit;
    }



}
