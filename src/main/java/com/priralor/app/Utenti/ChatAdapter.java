package com.priralor.app.Utenti;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralor.app.R;
import com.priralor.app.StruttureDati.DB_messaggi_utenti;
import com.priralor.app.common.Utils;

import java.util.ArrayList;

/**
 * Rows of the guest's chat, as Strutture.ChatAdapter is for the structure's chat: the request
 * message (is_richiesta 1) on top, the guest's own messages on the right with their read date,
 * the other side's on the left. data is the same list the Chat activity fills and clears.
 */
public class ChatAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<DB_messaggi_utenti> data;

    public ChatAdapter(Activity activity, ArrayList<DB_messaggi_utenti> data) {
        this.activity = activity;
        this.data = data;
    }

    public int getCount() {
        return this.data.size();
    }

    public Object getItem(int position) {
        return this.data.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView date;
        TextView time;
        View vi;
        if (this.data.get(position).getIs_richiesta().intValue() == 1) {
            vi = this.activity.getLayoutInflater().inflate(R.layout.chat_row_top, null);
        } else {
            if (this.data.get(position).getIsMessaggioInviato()) {
                vi = this.activity.getLayoutInflater().inflate(R.layout.chat_row_right, null);
                TextView dataLettura = vi.findViewById(R.id.textDataOraLettura);
                date = vi.findViewById(R.id.dataMessaggioRight);
                time = vi.findViewById(R.id.oraMessaggioRight);
                int data_lettura = this.data.get(position).getMsg_data_lettura();
                // Zero means not read yet, so the read label is hidden.
                if (data_lettura > 0) {
                    String output = Utils.formatDateInt(data_lettura).substring(0, 5);
                    if (this.data.get(position).getMsg_ora_lettura().intValue() > 0) {
                        // read time is stored as HHmmss; show it as HH:mm
                        String ora = String.format(Build.VERSION.SDK_INT >= 24 ? Resources.getSystem().getConfiguration().getLocales().get(0) : Resources.getSystem().getConfiguration().locale, "%06d", this.data.get(position).getMsg_ora_lettura());
                        output = output + "@" + ora.substring(0, 2) + ":" + ora.substring(2, 4);
                    }
                    dataLettura.setText(output);
                    dataLettura.setVisibility(View.VISIBLE);
                } else {
                    dataLettura.setVisibility(View.GONE);
                }
            } else {
                vi = this.activity.getLayoutInflater().inflate(R.layout.chat_row_left, null);
                date = vi.findViewById(R.id.dataMessaggioLeft);
                time = vi.findViewById(R.id.oraMessaggioLeft);
            }
            date.setText(Utils.formatDateInt(this.data.get(position).getMsg_data_invio()));
            time.setText(Utils.formatTime(this.data.get(position).getMsg_ora_invio()));
            if (position > 0) {
                // The date is shown once per run of messages sent on the same day.
                if (this.data.get(position - 1).getMsg_data_invio().equals(this.data.get(position).getMsg_data_invio())) {
                    date.setVisibility(View.GONE);
                } else {
                    date.setVisibility(View.VISIBLE);
                }
            }
        }
        TextView text = vi.findViewById(R.id.text);
        String msg_testo = this.data.get(position).getMsg_testo();
        if (this.data.get(position).getIs_richiesta().intValue() == 1 && position == 0) {
            msg_testo = msg_testo + " (" + this.activity.getString(R.string.Tocca_qui_per_i_dettagli) + ")";
        }
        text.setText(msg_testo);
        return vi;
    }
}
