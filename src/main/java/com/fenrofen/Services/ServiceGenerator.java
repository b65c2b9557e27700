package com.fenrofen.Services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenrofen.Application.MaasRide;
import com.fenrofen.R;
import com.google.gson.JsonObject;

import okhttp3.Protocol;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Constructing a generator carries out the call: it shows a progress dialog, enqueues the call and
 * hands every HTTP response, successful or not, to OnSuccess on the main thread. A call that gets
 * no response is handed on as one with status 0 and no body, so the caller's failure path runs.
 */
public class ServiceGenerator {

    public interface ServiceGeneratorInterface {
        void OnSuccess(Response<JsonObject> response);
    }

    /**
     * The server's base URL: the string resource base_url, or the system property
     * fenrofen.base_url where one is set.
     */
    static Retrofit retrofit(Context context) {
        String baseUrl = System.getProperty("fenrofen.base_url", context.getString(R.string.base_url));
        return new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    /**
     * The address of an outside host the app calls: its string resource beside base_url, or the
     * system property fenrofen.NAME (NAME the resource's) where one is set.
     */
    public static String host(int id) {
        Context context = MaasRide.getmContext();
        return System.getProperty("fenrofen." + context.getResources().getResourceEntryName(id), context.getString(id));
    }

    public static APICall CreateAPi(Context context) {
        return retrofit(context).create(APICall.class);
    }

    public static APICall CreateTokenAPi(Context context) {
        return retrofit(context).create(APICall.class);
    }

    public ServiceGenerator(Context context, final ServiceGeneratorInterface serviceGeneratorInterface, Call<JsonObject> call, boolean unused) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setCancelable(false);
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            progressDialog.show();
        }
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismiss(progressDialog);
                serviceGeneratorInterface.OnSuccess(response);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismiss(progressDialog);
                Loger.LogError("ServiceGenerator", "" + t);
                serviceGeneratorInterface.OnSuccess(failure(call, t));
            }
        });
    }

    /** The response handed on when none came (no network, a timeout, an unreadable reply). */
    static Response<JsonObject> failure(Call<JsonObject> call, Throwable t) {
        return Response.error(ResponseBody.create(null, ""), new okhttp3.Response.Builder().request(call.request())
                .protocol(Protocol.HTTP_1_1).code(0).message("" + t).build());
    }

    private static void dismiss(ProgressDialog progressDialog) {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            Loger.LogError("ServiceGenerator", "" + e);
        }
    }
}
