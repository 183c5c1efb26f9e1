/*
 * Renders each SezioniStruttura as a list row, with an icon and label picked by section type 1 to
 * 10 and plain body text. Type 2 rows open MapsActivity when the label, the icon or the box is
 * tapped. The map uses the public lon, lat and zoomLevel fields, which callers set on the adapter
 * and which are read only at tap time.
 */
package com.priralor.app.common;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralor.app.R;
import com.priralor.app.StruttureDati.SezioniStruttura;

import java.util.ArrayList;

public class StructureDetailAdapter extends ArrayAdapter<SezioniStruttura> {
    private Context context;
    /**
     * These are passed unchanged as string extras; they stay "0.0" until a caller assigns them.
     */
    public String lon = "0.0";
    public String lat = "0.0";
    /**
     * A value of 0 is replaced by 12 when the map is opened.
     */
    public float zoomLevel = 12;


    public StructureDetailAdapter(Context context, ArrayList<SezioniStruttura> sezioniStruttura) {
        super(context, 0, sezioniStruttura);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        SezioniStruttura sezioneStruttura = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_dettaglio_struttura, null);
        }

        // Lookup view for data population
        RelativeLayout relativeLayout = convertView.findViewById(R.id.boxStruttura);
        relativeLayout.setBackgroundDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(),R.drawable.ic_dettaglio_struttura_sfondo_box));

        ImageView ivSezione = convertView.findViewById(R.id.ivSezione);
        TextView tvNomeSezione = convertView.findViewById(R.id.tvNomeSezione);
        // Listeners are cleared first because a recycled view may come from a type 2 row; without
        // this, any row reusing it would also open the map.
        tvNomeSezione.setOnClickListener(null);
        ivSezione.setOnClickListener(null);
        relativeLayout.setOnClickListener(null);

        // An unknown type leaves the icon and label from the view's previous row.
        switch (sezioneStruttura.getTipoSezione()) {
            case 1:
                ivSezione.setImageResource(R.drawable.dettaglio_struttura_nome);
                tvNomeSezione.setText(R.string.nome_della_struttura);
                break;
            case 2:
                ivSezione.setImageResource(R.drawable.dettaglio_struttura_localita);
                tvNomeSezione.setText(R.string.localita_mappa);
                // The same handler is set on the label, the icon and the whole box, so a tap
                // anywhere on the row opens the map.
                tvNomeSezione.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMap();
                    }
                });
                ivSezione.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMap();
                    }
                });
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMap();
                    }
                });

                break;
            case 3:
                ivSezione.setImageResource(R.drawable.dettaglio_struttura_tipologia);
                tvNomeSezione.setText(R.string.tipologia);
                break;
            case 4:
                ivSezione.setImageResource(R.drawable.dettaglio_struttura_categoria);
                tvNomeSezione.setText(R.string.categoria);
                break;
            case 5:
                ivSezione.setImageResource(R.drawable.dettaglio_struttura_servizi);
                tvNomeSezione.setText(R.string.servizi_disponibili);
                break;
            case 6:
                ivSezione.setImageResource(R.drawable.ic_dettaglio_struttura_piani);
                tvNomeSezione.setText(R.string.piani_della_struttura);
                break;
            case 7:
                ivSezione.setImageResource(R.drawable.ic_info);
                // Types 7 to 10 use literal text instead of string resources, so these labels are
                // not translated.
                tvNomeSezione.setText("Descrizione della struttura");
                break;
            case 8:
                ivSezione.setImageResource(R.drawable.ic_prezzi2019);
                tvNomeSezione.setText("Tariffe");
                break;
            case 9:
                ivSezione.setImageResource(R.drawable.ic_calendario2019);
                tvNomeSezione.setText("Calendario disponibilit\u00e0");
                break;
            case 10:
                ivSezione.setImageResource(R.drawable.ic_label);
                tvNomeSezione.setText("Identificativo struttura");
                break;

        }

        TextView tvTestoSezione = convertView.findViewById(R.id.tvTestoSezione);
        // The text is set as is, so any HTML markup in it shows as raw characters.
        tvTestoSezione.setText(sezioneStruttura.getTestoSezione());
        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Reads lon, lat and zoomLevel at tap time, so values assigned after getView still apply. A
     * zoomLevel of 0 is sent as 12.0f and 15 is sent as 15. The activity starts from the context
     * given to the constructor.
     */
    private void showMap() {
        Intent intent = new Intent(getContext(), MapsActivity.class);
        intent.putExtra("from","DettaglioStruttura");
        intent.putExtra("lon", lon);
        intent.putExtra("lat", lat);
        if (zoomLevel==0) {
            intent.putExtra("zoomLevel", 12.0f);
        } else {
            intent.putExtra("zoomLevel", zoomLevel);
        }
        context.startActivity(intent);
    }

}
