package com.priralor.app.Strutture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.priralor.app.R;
import com.priralor.app.common.Utils;

import java.util.ArrayList;

/**
 * Rows of the structure's prices (PrezziStruttura): period, room type and nightly rate range.
 * Tapping a row opens PrezzoDettaglio to edit that price with request code 22; the position goes
 * as "indicePrezzo", which PrezziStruttura.onActivityResult uses to update the same row.
 */
public class PrezzoAdapter extends ArrayAdapter<Prezzo> {

    private Context myContext;

    public PrezzoAdapter(Context context, ArrayList<Prezzo> arrayList) {
        super(context, 0, arrayList);
        myContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Prezzo prezzo = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_prezzo, parent, false);
        }

        // Periodo: "Dal 01/06/2024 al 30/06/2024"
        TextView tvPeriodo = convertView.findViewById(R.id.tvPeriodoPrezzo);
        String periodo = Utils.capitalizeFirstLetter(myContext.getString(R.string.dal) + " " + Utils.formatDateInt(prezzo.getDataDal()), true)
                + " " + myContext.getString(R.string.al) + " " + Utils.formatDateInt(prezzo.getDataAl());
        tvPeriodo.setText(periodo);

        // Sistemazione: the code is the position in resSistemazione (0 = every room type)
        TextView tvSistemazione = convertView.findViewById(R.id.tvSistemazionePrezzo);
        String[] sistemazioni = myContext.getResources().getStringArray(R.array.resSistemazione);
        int sistemazione = prezzo.getSistemazione();
        if (sistemazione >= 0 && sistemazione < sistemazioni.length) {
            tvSistemazione.setText(sistemazioni[sistemazione]);
        } else {
            tvSistemazione.setText("");
        }

        // Tariffe, as the structure card shows them
        TextView tvTariffe = convertView.findViewById(R.id.tvTariffePrezzo);
        tvTariffe.setText("€ " + prezzo.getTariffaMinima() + " - € " + prezzo.getTariffaMassima());

        // Modifica: the whole row opens the detail screen with this price's data
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(myContext, PrezzoDettaglio.class);
                intent.putExtra("idStruttura", prezzo.getIdStruttura());
                intent.putExtra("idPrezzo", prezzo.getIdPrezzo());
                intent.putExtra("indicePrezzo", position);
                intent.putExtra("dataDal", prezzo.getDataDal());
                intent.putExtra("dataAl", prezzo.getDataAl());
                intent.putExtra("prezzo", prezzo.getPrezzo());
                intent.putExtra("minimoGg", prezzo.getMinimoGg());
                intent.putExtra("tariffaMinima", prezzo.getTariffaMinima());
                intent.putExtra("tariffaMassima", prezzo.getTariffaMassima());
                intent.putExtra("flgFiltro", prezzo.isFlgFiltra());
                intent.putExtra("flgPubblicaTariffe", prezzo.isFlgPubblicaTariffe());
                intent.putExtra("sistemazione", prezzo.getSistemazione());
                // myContext is PrezziStruttura, which handles request code 22
                ((Activity) myContext).startActivityForResult(intent, 22);
            }
        });

        // Sfondo del box, as in CalendarioAdapter
        RelativeLayout boxPrezzo = convertView.findViewById(R.id.boxPrezzo);
        GradientDrawable shapeBox = new GradientDrawable();
        shapeBox.setShape(GradientDrawable.RECTANGLE);
        shapeBox.setColor(ContextCompat.getColor(getContext(), R.color.coloreRichieste));
        shapeBox.setStroke(5, 0xffcccccc);
        shapeBox.setCornerRadius(35);
        boxPrezzo.setBackground(shapeBox);

        return convertView;
    }
}
