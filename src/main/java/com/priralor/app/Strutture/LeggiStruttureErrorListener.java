package com.priralor.app.Strutture;

import android.os.StrictMode;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.priralor.app.common.AppConfig;

import i.b0;
import i.c0;
import i.e0;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

/**
 * Reports a failed structure load by posting the stack trace and the error body to crashlog.php.
 */
class LeggiStruttureErrorListener implements Response.ErrorListener {
    TabStrutture tabStrutture;

    @Override
    public void onErrorResponse(VolleyError error) {

        String stackTrace = "";
        try {
            // Crea il messaggio di errore..
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            error.printStackTrace(printWriter);
            stackTrace = writer.toString();
        } catch (Exception ex) {
            stackTrace = "Eccezione: " + ex.getMessage();
        }

        String toastText = "";
        try {
            tabStrutture.getActivity().getApplicationContext();
            error.getMessage();
            // When there is no network response this throws and toastText stays empty.
            toastText = new String(error.networkResponse.data, "utf-8").toString();
        } catch (Exception e) {
            // nada...
        }

        // Lifts StrictMode limits on the current thread so the blocking send below is not refused.
        // The change stays in force for that thread afterwards.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);


        // invio sincrono del crash log al server
        try {

            b0.a builder = new b0.a();
            builder.e(b0.h_4);

            builder.a("versione", "Priralor 5.1.3 - build " + String.valueOf(26));
            builder.a ("from", "Strutture->TabStrutture->leggiStrutture->onResponse");
            builder.a ("toastText", toastText);
            builder.a ("stackTrace", stackTrace);
            final b0 outputBody = builder.d();

            e0.a request_builder = new e0.a();
            request_builder.h( AppConfig.getServerUrl() + "crashlog.php" );
            request_builder.f(outputBody);

            e0 request = request_builder.a();

            c0.a bldr = new c0.a();
            bldr.c( AppConfig.getTimeoutMs(), TimeUnit.SECONDS);
            bldr.I( AppConfig.getTimeoutMs(), TimeUnit.SECONDS);
            bldr.H( AppConfig.getTimeoutMs(), TimeUnit.SECONDS);

            // Sent synchronously; any failure is swallowed and nothing is retried.
            bldr.a().z(request).a();
        } catch (Exception e) {
            // errore -- niente
        }
    }
}
