/*
 * Shows a summary of a pending request and, once the user confirms in a dialog, hands it to the
 * host activity. The parameters travel as a Serializable in the fragment arguments: newInstance
 * stores them, onCreate reads them back, and onCreateView renders their testoRichiesta as HTML.
 * onAttach requires the host to implement the listener and onDetach clears it, so sendRequest
 * delivers only while the fragment is attached. The confirm button of the dialog is the only
 * caller of sendRequest shown here.
 */
package com.priralor.app.Utenti;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import androidx.appcompat.content.res.AppCompatResources;

import com.priralor.app.R;

import java.io.Serializable;

public class BottomnavStep3 extends Fragment implements Serializable {
    private ParametriStep3 mParam3;

    /**
     * Argument key that must match between newInstance and onCreate.
     */
    private static final String ARG_PARAM3 = "param3";

    /**
     * Set in onAttach and reset to null in onDetach.
     */
    private OnFragmentStep3InteractionListener mListener;

    public BottomnavStep3() {
    }

    public static BottomnavStep3 newInstance(ParametriStep3 param3) {
        BottomnavStep3 fragment = new BottomnavStep3();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Marks the held parameter object itself with the operation name before passing that same
     * object to the host.
     */
    public void sendRequest() {
        mParam3.tipoOperazione = "inviaRichiesta";
        if (mListener != null) {
            mListener.onRequestReady(mParam3);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes the attach fail at once with a
        // RuntimeException.
        if (context instanceof OnFragmentStep3InteractionListener) {
            mListener = (OnFragmentStep3InteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentStep3InteractionListener or OnRichiestaInviata");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mParam3 stays null, and onCreateView then dereferences it, so the
        // fragment has to be created through newInstance.
        if (getArguments() != null) {
            mParam3 = (ParametriStep3) getArguments().getSerializable(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bottomnav_step3_utenti, container, false);
        Button btnInvia = view.findViewById(R.id.btnInvia);
        btnInvia.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_menu_send), null);
        // The stroke width of 5 and the corner radius of 35 are raw pixels, not dp, so the border
        // looks thinner on denser screens.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.coloreBlueScuroFacebook));
        shape.setStroke(5, 0xFFFFFFFF);
        shape.setCornerRadius(35);
        btnInvia.setBackground(shape);
        btnInvia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                // The request is sent only through the confirm button; the back button just closes
                // the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);

                builder.setNegativeButton(getString(R.string.indietro), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton(getString(R.string.conferma), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sendRequest();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.setMessage(getString(R.string.confermi_invio_richiesta));

                // If show throws, nothing is shown and sendRequest is not reached for this click.
                try {
                    dialog.show();
                } catch (Exception ex) {
                    // the dialog could not be shown; ignore
                }
            }
        });
        String testoPulsante = getString(R.string.ecco_il_riepilogo_della_tua_richiesta);
        testoPulsante += ":";
        TextView tvInfo = view.findViewById(R.id.tvTestoConfermaRichiesta);
        tvInfo.setText(testoPulsante);
        TextView tvRichiesta = view.findViewById(R.id.tvTestoRichiesta);
        // HTML rendering with compact spacing on API 24 and above, and the one-argument form below
        // it.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            int flags = Html.FROM_HTML_MODE_COMPACT;
            tvRichiesta.setText(Html.fromHtml(mParam3.testoRichiesta, flags));
        }
        else
            tvRichiesta.setText(Html.fromHtml(mParam3.testoRichiesta));

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentStep3InteractionListener {
        void onRequestReady(ParametriStep3 parametri);
    }
}
