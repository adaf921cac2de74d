package com.valnonix.appupdatelite.datalayers.retrofit;

import com.valnonix.appupdatelite.datalayers.model.AdDataResponse;
import com.valnonix.appupdatelite.datalayers.model.Consent;
import com.valnonix.appupdatelite.datalayers.model.ConsentResponce;

import java.util.HashMap;

import retrofit2.a.a_2;
import retrofit2.a.f;
import retrofit2.a.o;
import retrofit2.a.t;
import retrofit2.a.u;
import retrofit2.b;

public interface ApiInterface {

    @o(a = "consent/policy-button")
    b<ConsentResponce> postSelection(@a_2 HashMap<String, Object> data);


    @o(a = "/activity")
    b<String> postUserActivity(@a_2 HashMap<String, Object> data);

    @o(a = "/install")
    b<String> postDeviceData(@a_2 HashMap<String, Object> data);

    @f(a = "/app/getAds")
    b<AdDataResponse> getServerAdsUsingAppKey(@t(a = "appKey") String query);

    @f(a = "/consent/privacy-policy")
    b<Consent> getConsent(@u HashMap<String, Object> data);
}
