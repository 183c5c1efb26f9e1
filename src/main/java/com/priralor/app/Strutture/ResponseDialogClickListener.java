/*
 * Ok handler for the upload result dialog. It cancels the dialog and, only when the code is "00",
 * stores the edited text and leaves the screen.
 */
package com.priralor.app.Strutture;

import android.content.DialogInterface;
import android.widget.EditText;

import com.priralor.app.R;

class ResponseDialogClickListener implements DialogInterface.OnClickListener {
    final com.priralor.app.Strutture.ReturnCode returnCode;
    final DescrizioneStrutturaResponseListener listener;

    ResponseDialogClickListener(DescrizioneStrutturaResponseListener listener, com.priralor.app.Strutture.ReturnCode returnCode) {
        this.listener = listener;
        this.returnCode = returnCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();

        if (returnCode.codiceErrore.equals("00")) {
            EditText etDescrizioneStruttura = listener.activity.findViewById(R.id.etDescrizioneStruttura);
            // Storing the text in descrizioneStruttura first means onBackPressed sees no change,
            // so it returns the new text as the result without asking to discard the edits.
            listener.activity.descrizioneStruttura = etDescrizioneStruttura.getText().toString();
            listener.activity.onBackPressed();
        }
    }
}
