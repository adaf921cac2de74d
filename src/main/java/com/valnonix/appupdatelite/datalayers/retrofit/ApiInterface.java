/*
 * Declares the HTTP calls that Retrofit turns into requests: three POSTs that send a string-keyed
 * map as the request body, and two GETs. One GET sends a single appKey parameter and the other
 * expands a map into query parameters. Each method returns a Call that has not yet been executed.
 */
package com.valnonix.appupdatelite.datalayers.retrofit;

import com.valnonix.appupdatelite.datalayers.model.AdDataResponse;
import com.valnonix.appupdatelite.datalayers.model.Consent;
import com.valnonix.appupdatelite.datalayers.model.ConsentResponce;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.Call;

public interface ApiInterface {

    /**
     * This path has no leading slash, so Retrofit appends it to the base URL's own path, while the
     * paths that start with a slash resolve from the host root.
     */
    @POST("consent/policy-button")
    Call<ConsentResponce> postSelection(@Body HashMap<String, Object> data);


    @POST("/activity")
    Call<String> postUserActivity(@Body HashMap<String, Object> data);

    @POST("/install")
    Call<String> postDeviceData(@Body HashMap<String, Object> data);

    @GET("/app/getAds")
    Call<AdDataResponse> getServerAdsUsingAppKey(@Query("appKey") String query);

    @GET("/consent/privacy-policy")
    Call<Consent> getConsent(@QueryMap HashMap<String, Object> data);
}
