/*
 * Handles a failed Volley authentication request. It closes the owner's progress dialog and, when
 * a token is set, tries to show the server's error body as a long toast. It then installs a
 * permit-all StrictMode thread policy and hands control to the owner's no-auth dynamic-link path.
 * Both owner and token must be assigned before Volley delivers the error, because owner is read
 * first.
 */
package com.priralor.app.Utenti;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.PrintWriter;
import java.io.StringWriter;

class AuthErrorListener implements Response.ErrorListener {
    //ATTRIBUTI
    String token;

    splashScreen owner;

    @Override
    public void onErrorResponse(VolleyError error)
    {


        if (owner.dialogAttesa!=null)
        {
            owner.dismissWaitDialog();
        }

        try
        {
            String investigaErrore="";
            try
            {
                StringWriter errors = new StringWriter();
                error.printStackTrace(new PrintWriter(errors));
                investigaErrore =errors.toString();
            }
            catch (Exception ex)
            {
                investigaErrore="Eccezione: "+ex.getMessage();
            }

            // The toast is tried only for a non-blank token; when the error carries no
            // networkResponse (a timeout, for instance), the dereference throws inside the try and
            // is swallowed, so no toast appears.
            if(token!=null && token.trim()!=null && !token.trim().equals(""))
            {
                try
                {
                    Context ctx=owner.getApplicationContext();
                    String title=error.getMessage();
                    String json = new String(error.networkResponse.data, "utf-8");
                    Toast.makeText(ctx, json, Toast.LENGTH_LONG).show();
                }
                catch (Exception ste)
                {

                }
            }
            // The permit-all policy applies to the thread that runs this callback, lifting
            // StrictMode checks for later work on it.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        catch (Exception exGr)
        {
            SharedPreferences prefs = owner.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
            owner.handleDynamicLinkNoAuth();
            return;
        }
        // Whether or not the try block failed, the callback ends here by routing the user through
        // handleDynamicLinkNoAuth.
        SharedPreferences prefs = owner.getSharedPreferences("rbShared", Context.MODE_PRIVATE);
        owner.handleDynamicLinkNoAuth();
        return;
    }
}
