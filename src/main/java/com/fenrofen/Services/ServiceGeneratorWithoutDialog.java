/*
 * Enqueues the call and routes every outcome to OnSuccess. Real responses pass as they are;
 * failures become the status-0 response from ServiceGenerator.failure. Callbacks run on the
 * main-thread executor set in ServiceGenerator.retrofit.
 */
package com.fenrofen.Services;

import android.content.Context;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Like ServiceGenerator, without a progress dialog; a call that gets no response is handed on in
 * the same way.
 */
public class ServiceGeneratorWithoutDialog {

    public interface ServiceGeneratorInterface {
        void OnSuccess(Response<JsonObject> response);
    }

    /**
     * Each call builds a new Retrofit with ServiceGenerator's setup, so the base-URL property
     * applies here too.
     */
    public static APICall CreateAPi(Context context) {
        return ServiceGenerator.retrofit(context).create(APICall.class);
    }

    public ServiceGeneratorWithoutDialog(Context context, final ServiceGeneratorInterface serviceGeneratorInterface, Call<JsonObject> call, boolean unused) {
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                serviceGeneratorInterface.OnSuccess(response);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The caller learns of the failure only through a non-successful response, never
                // through an exception.
                Loger.LogError("ServiceGeneratorWithoutDialog", "" + t);
                serviceGeneratorInterface.OnSuccess(ServiceGenerator.failure(call, t));
            }
        });
    }
}
