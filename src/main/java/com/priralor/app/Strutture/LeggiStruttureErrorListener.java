/*
 * Handles a failed Volley request by collecting the error's stack trace and, when there is one,
 * the HTTP response body, then posting both as a multipart form to the server's crashlog.php
 * through OkHttp without waiting for the result. Each step sits in its own try block, so a failure
 * in one step leaves a fallback text or skips the upload. Nothing is shown to the user and the
 * error is never rethrown.
 */
package com.priralor.app.Strutture;

import android.os.StrictMode;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priralor.app.common.AppConfig;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

class LeggiStruttureErrorListener implements Response.ErrorListener {
    TabStrutture tabStrutture;

    @Override
    public void onErrorResponse(VolleyError error) {

        String stackTrace = "";
        try {
            // Crea il messaggio di errore..
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            // Printing into a StringWriter captures the whole trace, causes included, as one
            // string for the form.
            error.printStackTrace(printWriter);
            stackTrace = writer.toString();
        } catch (Exception ex) {
            stackTrace = "Eccezione: " + ex.getMessage();
        }

        String toastText = "";
        try {
            tabStrutture.getActivity().getApplicationContext();
            error.getMessage();
            // networkResponse is null when no HTTP answer arrived, for example on a timeout or
            // with no connection; the exception is caught and toastText stays empty. The
            // tabStrutture lines run first, so a null tabStrutture or a detached fragment also
            // leaves it empty, even when a body exists.
            toastText = new String(error.networkResponse.data, "utf-8").toString();
        } catch (Exception e) {
            // nada...
        }

        // Lifts StrictMode limits on the current thread; the change stays in force for that thread
        // afterwards.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);


        // invio asincrono del crash log al server
        try {

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);

            builder.addFormDataPart("versione", "Priralor 5.1.3 - build " + String.valueOf(26));
            builder.addFormDataPart ("from", "Strutture->TabStrutture->leggiStrutture->onResponse");
            builder.addFormDataPart ("toastText", toastText);
            builder.addFormDataPart ("stackTrace", stackTrace);
            final MultipartBody outputBody = builder.build();

            Request.Builder request_builder = new Request.Builder();
            request_builder.url( AppConfig.getServerUrl() + "crashlog.php" );
            request_builder.post(outputBody);

            Request request = request_builder.build();

            OkHttpClient.Builder bldr = new OkHttpClient.Builder();
            // One AppConfig timeout bounds connecting, writing and reading alike.
            bldr.connectTimeout( AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            bldr.writeTimeout( AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
            bldr.readTimeout( AppConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);

            // Sent on OkHttp's thread, not the main one; any failure is swallowed and nothing is retried.
            bldr.build().newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, java.io.IOException e) {
                }

                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                    // The body is never read; closing the response releases its connection.
                    response.close();
                }
            });
        } catch (Exception e) {
            // errore -- niente
        }
    }
}
