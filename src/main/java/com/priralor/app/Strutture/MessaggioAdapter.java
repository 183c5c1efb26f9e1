package com.priralor.app.Strutture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.priralor.app.R;
import com.priralor.app.common.Utils;

import java.util.ArrayList;

/**
 * Rows of the owner's inbox (TabMessaggi): sender, date, the request summary and the last message.
 * It is the owner-side twin of Utenti.MessaggioAdapter: received messages not yet read get the
 * "new" backgrounds and label, read ones the "letto" backgrounds, sent ones the "inviato" ones.
 * Opening a row and deleting are handled by TabMessaggi, not here.
 */
public class MessaggioAdapter extends ArrayAdapter<Messaggio> {

	public MessaggioAdapter(Context context, ArrayList<Messaggio> listaMessaggi) {
		// Resource 0 is passed because getView inflates its own layout.
		super(context, 0, listaMessaggi);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Messaggio pMessaggio = getItem(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_messaggio_strutture, parent, false);
		}

		TextView tvNomeMittente = convertView.findViewById(R.id.tvNomeMittente);
		TextView tvDataOra = convertView.findViewById(R.id.tvDataOra);
		TextView tvTestoRichiesta = convertView.findViewById(R.id.tvTestoRichiesta);
		TextView tvTesto = convertView.findViewById(R.id.tvTesto);
		TextView tvNewMessage = convertView.findViewById(R.id.tvNewMessage);
		ImageView ivNewMessage = convertView.findViewById(R.id.ivNewMessage);
		RelativeLayout leftColumn = convertView.findViewById(R.id.leftColumn);
		RelativeLayout rightColumn = convertView.findViewById(R.id.rightColumn);

		tvNomeMittente.setText(pMessaggio.getMittente());

		// A sent message that the other side has read shows its read date too.
		String sDataOra = pMessaggio.getDataOra();
		boolean inviato = pMessaggio.getIsMessaggioInviato() != null && pMessaggio.getIsMessaggioInviato();
		if (inviato && pMessaggio.getDataLettura() != null && pMessaggio.getDataLettura() > 0) {
			sDataOra += "  ->  " + Utils.formatDateInt(pMessaggio.getDataLettura());
		}
		tvDataOra.setText(sDataOra);

		tvTestoRichiesta.setText(pMessaggio.getTestoRichiesta());
		tvTestoRichiesta.setVisibility(pMessaggio.getTestoRichiesta().trim().length() > 0 ? View.VISIBLE : View.GONE);
		tvTesto.setText(pMessaggio.getTesto());
		tvTesto.setVisibility(pMessaggio.getTesto().trim().length() > 0 ? View.VISIBLE : View.GONE);

		tvNewMessage.setVisibility(View.GONE);
		if (inviato) {
			ivNewMessage.setImageResource(R.drawable.ic_inviato);
			leftColumn.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.ic_sfondo_messaggio_inviato_sx));
			rightColumn.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.ic_sfondo_messaggio_inviato_dx));
		}
		else if (pMessaggio.getDataLettura() == null || pMessaggio.getDataLettura() == 0) {
			// Received and not yet read
			ivNewMessage.setImageResource(R.drawable.ic_new);
			tvNewMessage.setVisibility(View.VISIBLE);
			leftColumn.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.ic_sfondo_messaggio_nuovo_sx));
			rightColumn.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.ic_sfondo_messaggio_nuovo_dx));
		}
		else {
			// Received and already read
			ivNewMessage.setImageResource(R.drawable.ic_check);
			leftColumn.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.ic_sfondo_messaggio_letto_sx));
			rightColumn.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.ic_sfondo_messaggio_letto_dx));
		}

		return convertView;
	}
}
