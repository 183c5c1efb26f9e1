/*
 * Renders each SezioniRichiesta as a list row. Each row gets a rounded, outlined box, an icon and
 * a label picked from the section type code 1 to 10, and body text parsed as HTML. Rows are
 * recycled through convertView, so each call resets the background, icon, label and text.
 */
package com.priralor.app.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralor.app.R;
import com.priralor.app.StruttureDati.SezioniRichiesta;

import java.util.ArrayList;

public class RequestDetailAdapter extends ArrayAdapter<SezioniRichiesta> {

    public RequestDetailAdapter(Context context, ArrayList<SezioniRichiesta> sezioniRichiesta) {
        // Resource id 0 is passed because getView inflates its own layout, so ArrayAdapter's
        // default view creation is never used.
        super(context, 0, sezioniRichiesta);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        SezioniRichiesta sezioneRichiesta = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Inflating with a null parent means the root's layout_* attributes in the XML are not
            // applied.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_dettaglio_richiesta, null);
        }

        // Lookup view for data population
        RelativeLayout relativeLayout = convertView.findViewById(R.id.boxDettaglioRichiesta);
        relativeLayout.setBackgroundDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(),R.drawable.ic_dettaglio_struttura_sfondo_box));

        // A new GradientDrawable is made for every row: a rectangle filled with coloreRichieste, a
        // 5px light gray stroke and a 35px corner radius. setBackground below replaces the
        // background set just above.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(androidx.core.content.ContextCompat.getColor(getContext(),R.color.coloreRichieste));
        shape.setStroke(5, Color.LTGRAY);
        shape.setCornerRadius(35);
        relativeLayout.setBackground(shape);

        // Populate the data into the template view using the data object
        ImageView ivSezione = convertView.findViewById(R.id.ivSezione);
        TextView tvNomeSezione = convertView.findViewById(R.id.tvNomeSezione);

        // A type outside 1 to 10 matches no case, so a recycled view keeps the icon and label of
        // the row it showed before.
        switch (sezioneRichiesta.getTipoSezione()) {
            case 1:
                ivSezione.setImageResource(R.drawable.dettaglio_struttura_localita);
                tvNomeSezione.setText(R.string.localita);

                break;
            case 2:
                ivSezione.setImageResource(R.drawable.dettaglio_richiesta_periodo);
                // Only this label goes through capitalizeNormalized, which uppercases the first
                // letter and lowercases the rest.
                tvNomeSezione.setText(Utils.capitalizeNormalized(getContext().getString(R.string.periodo)));
                break;
            case 3:
                ivSezione.setImageResource(R.drawable.dettaglio_struttura_tipologia);
                tvNomeSezione.setText(R.string.tipologia);
                break;
            case 4:
                ivSezione.setImageResource(R.drawable.dettaglio_richiesta_ospiti);
                tvNomeSezione.setText(R.string.ospiti);
                break;
            case 5:
                ivSezione.setImageResource(R.drawable.dettaglio_struttura_categoria);
                tvNomeSezione.setText(R.string.categoria);
                break;
            case 6:
                ivSezione.setImageResource(R.drawable.dettaglio_struttura_servizi);
                tvNomeSezione.setText(R.string.servizi_richiesti);
                break;
            case 7:
                ivSezione.setImageResource(R.drawable.ic_dettaglio_struttura_piani);
                tvNomeSezione.setText(R.string.piani_della_struttura);
                break;
            case 8:
                ivSezione.setImageResource(R.drawable.dettaglio_richiesta_sistemazione);
                tvNomeSezione.setText(R.string.sistemazione);
                break;
            case 9:
                ivSezione.setImageResource(R.drawable.dettaglio_richiesta_trattamento);
                tvNomeSezione.setText(R.string.trattamento);
                break;
            case 10:
                ivSezione.setImageResource(R.drawable.dettaglio_richiesta_budget);
                tvNomeSezione.setText(R.string.budget);
                break;
        }


        TextView tvTestoSezione = convertView.findViewById(R.id.tvTestoSezione);

        // FROM_HTML_MODE_COMPACT exists only from API 24 (N); older devices use the one-argument
        // fromHtml.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            tvTestoSezione.setText(Html.fromHtml(sezioneRichiesta.getTestoSezione(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvTestoSezione.setText(Html.fromHtml(sezioneRichiesta.getTestoSezione()));
        }
        // Return the completed view to render on screen
        return convertView;
    }

}
