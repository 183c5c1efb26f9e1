package com.priralor.app.Strutture;

import android.os.Build;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.android.volley.Response;
import com.priralor.app.R;
import com.priralor.app.common.LoadingDialog;

import com.google.gson.Gson;

/**
 * Volley listener for the filter reply, mirroring the OkHttp path in setCalendarFilter. Only a
 * codiceErrore of "00" changes the label, the button and flgCalendarioAttivo; any other code
 * leaves them as they were.
 */
class CalendarioStruttura$9 implements Response.Listener<String> {

    CalendarioStruttura this$0;
    boolean val$attivaFiltro;
    LoadingDialog val$dialogAttesa;

    @Override
    public void onResponse(String response) {
        if (this.val$dialogAttesa != null && this.val$dialogAttesa.isShowing()) {
            this.val$dialogAttesa.hide();
        }
        ReturnCode jsonMessaggio = new Gson().fromJson(response, ReturnCode.class);
        if (jsonMessaggio.codiceErrore.equals("00")) {
            TextView lblCalendarioStrutturaAttiva = (TextView) this.this$0.findViewById(R.id.lblCalendarioStrutturaAttiva);
            String messaggioFiltro;
            if (this.val$attivaFiltro) {
                messaggioFiltro = "<b>Filtro attivo</b>";
            } else {
                messaggioFiltro = "<b>Filtro NON attivo</b>";
            }
            // 24 is Android N, and 63 is Html.FROM_HTML_MODE_COMPACT, the same choice the activity
            // makes.
            if (Build.VERSION.SDK_INT >= 24) {
                lblCalendarioStrutturaAttiva.setText(Html.fromHtml(messaggioFiltro, 63));
            } else {
                lblCalendarioStrutturaAttiva.setText(Html.fromHtml(messaggioFiltro));
            }
            TextView tvCalendarioStrutturaAttiva = (TextView) this.this$0.findViewById(R.id.tvCalendarioStrutturaAttiva);
            if (this.val$attivaFiltro) {
                tvCalendarioStrutturaAttiva.setText("Disattiva");
                // The flag follows the requested state, so the next tap on the button takes the
                // opposite branch.
                this.this$0.flgCalendarioAttivo = Integer.valueOf(1);
                tvCalendarioStrutturaAttiva.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this.this$0.context, R.drawable.ic_annulla), null, null, null);
                // Returns here so the deactivation lines below run only when attivaFiltro is
                // false.
                return;
            }
            tvCalendarioStrutturaAttiva.setText("Attiva");
            tvCalendarioStrutturaAttiva.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this.this$0.context, R.drawable.ic_conferma), null, null, null);
            this.this$0.flgCalendarioAttivo = Integer.valueOf(0);
        }
    }
}
