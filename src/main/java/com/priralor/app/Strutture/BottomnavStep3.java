/*
 * Shows the last step of a structure insert/edit wizard: a summary text taken from ParametriStep3
 * and a send button whose label depends on whether tipoOperazione is "modificaStruttura". Tapping
 * the button opens a confirmation dialog, and only its positive button calls submitStruttura,
 * which passes the parameters to the host activity through OnFragmentStep3InteractionListener. The
 * listener is bound in onAttach and cleared in onDetach. The parameters come from newInstance or
 * from the arguments Bundle in onCreate, so they must be in place before onCreateView runs.
 */
package com.priralor.app.Strutture;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.priralor.app.R;

import java.io.Serializable;

/**
 * Activities containing this fragment MUST implement the {@link OnFragmentStep3InteractionListener}
 * interface.
 */
public class BottomnavStep3 extends Fragment implements Serializable {
    // the fragment initialization parameters
    private static final String ARG_PARAM3 = "param3";

    /**
     * Must be non-null by the time onCreateView runs, because tipoOperazione and testoStruttura
     * are read there with no check.
     */
    private ParametriStep3 mParam3;

    private OnFragmentStep3InteractionListener mListener;

    public BottomnavStep3() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param3 Parameter.
     * @return A new instance of fragment BottomnavStep3.
     */
    public static BottomnavStep3 newInstance(ParametriStep3 param3) {
        BottomnavStep3 fragment = new BottomnavStep3();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM3, param3);
        fragment.setArguments(args);
        // Also assigned directly, but onCreate replaces it with the value from the arguments. The
        // arguments are what the system keeps when it recreates the fragment through the empty
        // constructor, and in that case this assignment never happens.
        fragment.mParam3 = param3;
        return fragment;
    }


    /**
     * Runs from the confirm button of the dialog. The listener receives tipoOperazione
     * "inserisciStruttura" unless the wizard is editing ("modificaStruttura"). Calling this while
     * detached throws, because mListener is then null.
     */
    public void submitStruttura() {
        if (!mParam3.tipoOperazione.equals("modificaStruttura"))
            mParam3.tipoOperazione = "inserisciStruttura";
        mListener.onSubmitStruttura(mParam3);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentStep3InteractionListener) {
            mListener = (OnFragmentStep3InteractionListener) context;
        } else {
            // A host that does not implement the listener makes the fragment fail as soon as it is
            // attached, instead of at the first submit.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentStep3InteractionListener or OnRichiestaInviata");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam3 = (ParametriStep3) getArguments().getSerializable(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Riferimento al layout
        View rootView = inflater.inflate(R.layout.fragment_bottomnav_step3_strutture, container, false);

        // Cambio il nome del pulsante di invio
        Button btnInvia = rootView.findViewById(R.id.btnInvia);
        // The edit flow says "save changes". Every other value of tipoOperazione gets the insert
        // label, matching how submitStruttura rewrites it.
        if (mParam3.tipoOperazione.equals("modificaStruttura")) {
            btnInvia.setText(getString(R.string.salva_le_modifiche));
        } else {
            btnInvia.setText(getString(R.string.inserisci_la_struttura));
        }
        // The send icon goes in the right-hand (end) slot; the left, top and bottom slots are left
        // empty.
        btnInvia.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(rootView.getContext(), R.drawable.ic_menu_send), null);
        // Stile del pulsante
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(ContextCompat.getColor(getContext(), R.color.coloreBlueScuroFacebook));
        shape.setStroke(5, 0xffffffff);
        shape.setCornerRadius(35);
        btnInvia.setBackground(shape);
        btnInvia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dialogo di conferma
                Context context = getContext();
                // The dialog is built on each tap from the fragment's current context, so each tap
                // gives a new confirmation.
                AlertDialog.Builder dialogInvio = new AlertDialog.Builder(context, R.style.DialogStyle);
                // Bottone No
                dialogInvio.setNegativeButton(getString(R.string.indietro), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Bottone SI
                dialogInvio.setPositiveButton(getString(R.string.conferma), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Submission happens only here; dismissing or pressing back sends nothing.
                        submitStruttura();
                    }
                });
                AlertDialog alertDialog = dialogInvio.create();
                // The message is set on the created dialog and follows the same edit-or-insert
                // test as the button label.
                if (mParam3.tipoOperazione.equals("modificaStruttura")) {
                    alertDialog.setMessage(getString(R.string.confermi_la_modifica_dei_dati));
                } else{
                    alertDialog.setMessage(getString(R.string.confermi_inserimento_struttura));
                }
                // Any exception from show is swallowed, so a dialog that cannot be shown leaves
                // the screen as it was and submits nothing.
                try {
                    alertDialog.show();
                } catch (Exception ex) {
                }
            }
        });

        // Scrivo il testo
        String testoStart = getString(R.string.ecco_il_riepilogo_della_tua_struttura);
        TextView tvTesto = rootView.findViewById(R.id.tvTestoConfermaStruttura);
        tvTesto.setText(testoStart);

        // Scrivo il riepilogo della struttura
        tvTesto = rootView.findViewById(R.id.tvTestoStruttura);
        tvTesto.setText(mParam3.testoStruttura);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host activity so it is not kept after detach.
        mListener = null;
    }

    /**
     * Implemented by the host activity, which receives the parameters with tipoOperazione already
     * set to insert or edit.
     */
    public interface OnFragmentStep3InteractionListener {

        void onSubmitStruttura(ParametriStep3 mParam);
    }
}
