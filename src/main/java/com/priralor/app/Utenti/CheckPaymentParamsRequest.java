/*
 * Volley request carrying the token, a fixed from value of TUTORIAL and the stored language
 * (default en) as parameters for the payment check; owner and rbToken must be set before getParams
 * runs.
 */
package com.priralor.app.Utenti;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class CheckPaymentParamsRequest extends StringRequest
{
    //ATTRIBUTI
    public String rbToken;

    splashScreen owner;

    protected CheckPaymentParamsRequest()
    {
        super(null, null, null);
    }

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String>  params = new HashMap<>();
        params.put("rbToken",rbToken);
        params.put("from","TUTORIAL");
        params.put("lang",owner.getSharedPreferences("rbShared",0).getString("lang","en"));
        return params;
    }
};
