/*
 * Builds a search-parameter screen as a fragment, with star checkboxes, a budget field, many
 * three-state amenity boxes, three pairs of distance spinners and floor checkboxes, all bound to
 * one ParametriStep2 object. newInstance puts that object in the argument bundle, onCreate reads
 * it back, and onCreateView copies each of its values into a widget. Every widget handler writes
 * its new value into that same object and then passes it to the host activity through
 * OnFragmentStep2InteractionListener.onParametriChanged. The host reference is taken in onAttach
 * and cleared in onDetach, so each handler checks it for null first. Three info icons open the
 * Info activity with a topic key.
 */
package com.priralor.app.Utenti;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.priralor.app.R;
import com.priralor.app.common.CheckBoxTriStates;
import com.priralor.app.common.Info;

import java.io.Serializable;

/**
 * Holds no copy of the form besides mParam2 and the widgets. After any edit, the object handed to
 * the listener carries the current value of every control edited so far, not only the one just
 * changed.
 */
public class BottomnavStep2 extends Fragment implements Serializable {
    /**
     * Key shared by newInstance, which writes the parameters, and onCreate, which reads them. Both
     * sides must use this same constant, or onCreate finds nothing and mParam2 stays null.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Mutable search parameters. Every handler in onCreateView changes fields on this one instance
     * and passes the same reference to the listener, so the host and this fragment see the same
     * object.
     */
    private ParametriStep2 mParam2;
    /**
     * Read only while onCreateView runs, so a change made after the view exists has no effect
     * until the view is created again. true shows the star-category row; false removes it from the
     * layout.
     */
    public boolean mostraStelle = true;

    /**
     * Host activity cast to the callback interface. Set in onAttach and reset to null in onDetach,
     * so it is null whenever the fragment is not attached.
     */
    private OnFragmentStep2InteractionListener mListener;

    /**
     * Returns a new rounded rectangle with a 3 px light grey stroke and a 20 px corner radius, in
     * raw pixels, not dp. No fill colour is set, so only the outline is drawn. Each call makes a
     * fresh instance, so the budget field and the six spinners never share one drawable's bounds
     * or state.
     */
    private GradientDrawable createBorderDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(3, Color.LTGRAY);
        gradientDrawable.setCornerRadius(20.0f);
        return gradientDrawable;
    }

    /**
     * Only factory shown here, and the one that makes mParam2 non-null later. It stores param2 in
     * the arguments bundle instead of a field because the framework keeps arguments when it
     * recreates the fragment, and onCreate reads them back each time.
     */
    public static BottomnavStep2 newInstance(ParametriStep2 param2) {
        BottomnavStep2 fragment = new BottomnavStep2();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fails fast with a RuntimeException if the host context does not implement the callback
     * interface, so later code can rely on the cast. Only the context is checked, not a parent
     * fragment. The context's toString goes into the message so the log names the host that broke
     * the contract.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentStep2InteractionListener) {
            mListener = (OnFragmentStep2InteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentStep2InteractionListener");
        }
    }

    /**
     * Runs before onCreateView, so mParam2 is ready when the widgets are bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If there are no arguments, mParam2 stays null, and onCreateView reads mParam2 fields
        // without a check. The fragment therefore expects to be built through newInstance with a
        // non-null object.
        if (getArguments() != null) {
            mParam2 = (ParametriStep2) getArguments().getSerializable(ARG_PARAM2);
        }
        // A static, process-wide AppCompat switch that lets vector drawables referenced from
        // resources load through AppCompat. It affects the whole app, not just this fragment.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Binds every control in the same order: look up the view, give it the value saved in mParam2,
     * then attach a handler that writes back and notifies the host. Checkboxes and the budget
     * field get their value before or apart from the handler, so setting them up sends no
     * notification. Spinners are the exception, as their selection callback also fires for the
     * restored position.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // false is required here: the fragment manager adds the returned view to container itself,
        // and attaching it now as well would give it a parent too early.
        final View rootView = inflater.inflate(R.layout.fragment_bottomnav_step2_utenti, container, false);

        // Each info icon starts Info with an idInfo topic string and its own request code. The
        // fragment's startActivityForResult is used, so any result is routed back to this fragment
        // rather than only to the activity.
        ImageView imgInfo = rootView.findViewById(R.id.imgInfo);
        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(rootView.getContext(), Info.class);
                i.putExtra("idInfo", "categoria");
                startActivityForResult(i, 81);
            }
        });

        // Same launch pattern with the budget topic; the request codes differ per icon, so a
        // result can be told apart by code.
        ImageView imgInfoBudget = rootView.findViewById(R.id.imgInfoBudget);
        imgInfoBudget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(rootView.getContext(), Info.class);
                i.putExtra("idInfo", "budget");
                startActivityForResult(i, 84);
            }
        });

        ImageView imgInfoServizi = rootView.findViewById(R.id.imgInfoServizi);
        imgInfoServizi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(rootView.getContext(), Info.class);
                i.putExtra("idInfo", "servizi");
                startActivityForResult(i, 85);
            }
        });

        // The six star boxes are plain two-state CheckBoxes, each mapped to one boolean field of
        // mParam2; they are final so the anonymous handlers below can capture them.
        final CheckBox chk1Stella = rootView.findViewById(R.id.chk1Stella);
        final CheckBox chk2Stelle = rootView.findViewById(R.id.chk2Stelle);
        final CheckBox chk3Stelle = rootView.findViewById(R.id.chk3Stelle);
        final CheckBox chk4Stelle = rootView.findViewById(R.id.chk4Stelle);
        final CheckBox chk5Stelle = rootView.findViewById(R.id.chk5Stelle);
        final CheckBox chk6Stelle = rootView.findViewById(R.id.chk6Stelle);

        // setChecked runs before the click listener is attached, and a click listener is used
        // rather than a checked-change listener, so restoring the saved value never notifies the
        // host.
        chk1Stella.setButtonDrawable(R.drawable.checkbox);
        chk1Stella.setChecked(mParam2.chk1Stella);
        chk1Stella.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CompoundButton toggles itself before the click listener runs, so isChecked
                // already returns the state the user just produced.
                mParam2.chk1Stella = chk1Stella.isChecked();
                // The null check covers clicks delivered after onDetach has cleared the listener;
                // the field is still updated even then.
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        // Same pattern as the one-star box; each star box changes only its own field, so any mix
        // of categories can be selected.
        chk2Stelle.setButtonDrawable(R.drawable.checkbox);
        chk2Stelle.setChecked(mParam2.chk2Stelle);
        chk2Stelle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chk2Stelle = chk2Stelle.isChecked();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        chk3Stelle.setButtonDrawable(R.drawable.checkbox);
        chk3Stelle.setChecked(mParam2.chk3Stelle);
        chk3Stelle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chk3Stelle = chk3Stelle.isChecked();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        chk4Stelle.setButtonDrawable(R.drawable.checkbox);
        chk4Stelle.setChecked(mParam2.chk4Stelle);
        chk4Stelle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chk4Stelle = chk4Stelle.isChecked();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        chk5Stelle.setButtonDrawable(R.drawable.checkbox);
        chk5Stelle.setChecked(mParam2.chk5Stelle);
        chk5Stelle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chk5Stelle = chk5Stelle.isChecked();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        chk6Stelle.setButtonDrawable(R.drawable.checkbox);
        // The saved state is applied through setChecked alone, so the sixth box starts as it was
        // left, with no callback.
        chk6Stelle.setChecked(mParam2.chk6Stelle);
        chk6Stelle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chk6Stelle = chk6Stelle.isChecked();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        // Visibility is decided once from mostraStelle. GONE on the container and on each box
        // removes them from layout and from touch, but their fields in mParam2 keep their values
        // and still go to the host with every other change.
        LinearLayout llCategoria = rootView.findViewById(R.id.llCategoria);
        if (mostraStelle) {
            llCategoria.setVisibility(View.VISIBLE);
            chk1Stella.setVisibility(View.VISIBLE);
            chk2Stelle.setVisibility(View.VISIBLE);
            chk3Stelle.setVisibility(View.VISIBLE);
            chk4Stelle.setVisibility(View.VISIBLE);
            chk5Stelle.setVisibility(View.VISIBLE);
            chk6Stelle.setVisibility(View.VISIBLE);
        } else {
            llCategoria.setVisibility(View.GONE);
            chk1Stella.setVisibility(View.GONE);
            chk2Stelle.setVisibility(View.GONE);
            chk3Stelle.setVisibility(View.GONE);
            chk4Stelle.setVisibility(View.GONE);
            chk5Stelle.setVisibility(View.GONE);
            chk6Stelle.setVisibility(View.GONE);
        }
        // The budget field gets its own rounded border, a numeric keyboard, select-all on focus so
        // typing replaces the old amount, and initial text from mParam2.budget.
        final EditText etPrezzo = rootView.findViewById(R.id.etPrezzo);
        // set rounded corners drawable
        etPrezzo.setBackground(createBorderDrawable());
        // TYPE_CLASS_NUMBER with no signed or decimal flag asks for digits only, so parseInt
        // normally sees an unsigned whole number.
        etPrezzo.setInputType(InputType.TYPE_CLASS_NUMBER);
        etPrezzo.setSelectAllOnFocus(true);
        // The text is set before the watcher is added, so loading the saved budget does not run
        // afterTextChanged or call the listener.
        etPrezzo.setText(String.valueOf(mParam2.budget), TextView.BufferType.EDITABLE);

        etPrezzo.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (etPrezzo.getText() != null && !etPrezzo.getText().toString().equals("")) {
                    try {
                        mParam2.budget = Integer.parseInt(etPrezzo.getText().toString());
                    } catch (NumberFormatException e) {
                        // Text beyond the int range keeps the previous budget.
                    }
                } else {
                    // Clearing the field counts as a budget of 0, not as keeping the last amount
                    // typed.
                    mParam2.budget = 0;
                }
                // The listener call sits outside the if/else, so every text change reaches the
                // host, including one that left budget unchanged.
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }

            // Empty because TextWatcher requires all three methods; only the final text matters
            // here.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        // Amenity boxes are CheckBoxTriStates. Each value is copied unchanged between the widget
        // and its mParam2 field through setState and getState, and this fragment never interprets
        // the values.
        final CheckBoxTriStates chkAriaCondizionata = rootView.findViewById(R.id.chkAriaCondizionata);
        chkAriaCondizionata.setButtonDrawable(R.drawable.checkbox);
        // setState runs before the click listener exists, so restoring the saved state sends
        // nothing to the host.
        chkAriaCondizionata.setState(mParam2.chkAriaCondizionata);
        chkAriaCondizionata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getState is read inside the click handler, so the field receives whatever state
                // the widget holds once it has handled the click.
                mParam2.chkAriaCondizionata = chkAriaCondizionata.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        // Every amenity block from here on repeats the same four steps with its own view id and
        // field. Adding an amenity takes a layout id, a ParametriStep2 field and one more block
        // like this.
        final CheckBoxTriStates chkGarage = rootView.findViewById(R.id.chkGarage);
        chkGarage.setButtonDrawable(R.drawable.checkbox);
        chkGarage.setState(mParam2.chkGarage);
        chkGarage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkGarage = chkGarage.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkCucinaCompleta = rootView.findViewById(R.id.chkCucinaCompleta);
        chkCucinaCompleta.setButtonDrawable(R.drawable.checkbox);
        chkCucinaCompleta.setState(mParam2.chkCucinaCompleta);
        chkCucinaCompleta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkCucinaCompleta = chkCucinaCompleta.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        // Full kitchen and kitchenette are separate fields with separate handlers; nothing here
        // makes one exclude the other.
        final CheckBoxTriStates chkAngoloCottura = rootView.findViewById(R.id.chkAngoloCottura);
        chkAngoloCottura.setButtonDrawable(R.drawable.checkbox);
        chkAngoloCottura.setState(mParam2.chkAngoloCottura);
        chkAngoloCottura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkAngoloCottura = chkAngoloCottura.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkBagnoPrivato = rootView.findViewById(R.id.chkBagnoPrivato);
        chkBagnoPrivato.setButtonDrawable(R.drawable.checkbox);
        chkBagnoPrivato.setState(mParam2.chkBagnoPrivato);
        chkBagnoPrivato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkBagnoPrivato = chkBagnoPrivato.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        // Private and shared bathroom are likewise independent; both can hold any state at once.
        final CheckBoxTriStates chkBagnoComune = rootView.findViewById(R.id.chkBagnoComune);
        chkBagnoComune.setButtonDrawable(R.drawable.checkbox);
        chkBagnoComune.setState(mParam2.chkBagnoComune);
        chkBagnoComune.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkBagnoComune = chkBagnoComune.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkZanzariere = rootView.findViewById(R.id.chkZanzariere);
        chkZanzariere.setButtonDrawable(R.drawable.checkbox);
        chkZanzariere.setState(mParam2.chkZanzariere);
        chkZanzariere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkZanzariere = chkZanzariere.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkPiscina = rootView.findViewById(R.id.chkPiscina);
        chkPiscina.setButtonDrawable(R.drawable.checkbox);
        chkPiscina.setState(mParam2.chkPiscina);
        chkPiscina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkPiscina = chkPiscina.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkRistorante = rootView.findViewById(R.id.chkRistorante);
        chkRistorante.setButtonDrawable(R.drawable.checkbox);
        chkRistorante.setState(mParam2.chkRistorante);
        chkRistorante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkRistorante = chkRistorante.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkColazioneInCamera = rootView.findViewById(R.id.chkColazioneInCamera);
        chkColazioneInCamera.setButtonDrawable(R.drawable.checkbox);
        chkColazioneInCamera.setState(mParam2.chkColazioneInCamera);
        chkColazioneInCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkColazioneInCamera = chkColazioneInCamera.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkTelevisore = rootView.findViewById(R.id.chkTelevisore);
        chkTelevisore.setButtonDrawable(R.drawable.checkbox);
        chkTelevisore.setState(mParam2.chkTelevisore);
        chkTelevisore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkTelevisore = chkTelevisore.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkPayTV = rootView.findViewById(R.id.chkPayTV);
        chkPayTV.setButtonDrawable(R.drawable.checkbox);
        chkPayTV.setState(mParam2.chkPayTV);
        chkPayTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkPayTV = chkPayTV.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkParcheggioCustodito = rootView.findViewById(R.id.chkParcheggioCustodito);
        chkParcheggioCustodito.setButtonDrawable(R.drawable.checkbox);
        chkParcheggioCustodito.setState(mParam2.chkParcheggioCustodito);
        chkParcheggioCustodito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkParcheggioCustodito = chkParcheggioCustodito.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        // Guarded parking and parking are two unrelated fields here; changing one does not touch
        // the other.
        final CheckBoxTriStates chkParcheggio = rootView.findViewById(R.id.chkParcheggio);
        chkParcheggio.setButtonDrawable(R.drawable.checkbox);
        chkParcheggio.setState(mParam2.chkParcheggio);
        chkParcheggio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkParcheggio = chkParcheggio.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkAnimazione = rootView.findViewById(R.id.chkAnimazione);
        chkAnimazione.setButtonDrawable(R.drawable.checkbox);
        chkAnimazione.setState(mParam2.chkAnimazione);
        chkAnimazione.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkAnimazione = chkAnimazione.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkServizioSpiaggia = rootView.findViewById(R.id.chkServizioSpiaggia);
        chkServizioSpiaggia.setButtonDrawable(R.drawable.checkbox);
        chkServizioSpiaggia.setState(mParam2.chkServizioSpiaggia);
        chkServizioSpiaggia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkServizioSpiaggia = chkServizioSpiaggia.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkRiscaldamento = rootView.findViewById(R.id.chkRiscaldamento);
        chkRiscaldamento.setButtonDrawable(R.drawable.checkbox);
        chkRiscaldamento.setState(mParam2.chkRiscaldamento);
        chkRiscaldamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkRiscaldamento = chkRiscaldamento.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkBiberoneria = rootView.findViewById(R.id.chkBiberoneria);
        chkBiberoneria.setButtonDrawable(R.drawable.checkbox);
        chkBiberoneria.setState(mParam2.chkBiberoneria);
        chkBiberoneria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkBiberoneria = chkBiberoneria.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkWifi = rootView.findViewById(R.id.chkWifi);
        chkWifi.setButtonDrawable(R.drawable.checkbox);
        chkWifi.setState(mParam2.chkWifi);
        chkWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkWifi = chkWifi.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkLavatrice = rootView.findViewById(R.id.chkLavatrice);
        chkLavatrice.setButtonDrawable(R.drawable.checkbox);
        chkLavatrice.setState(mParam2.chkLavatrice);
        chkLavatrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkLavatrice = chkLavatrice.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkMinimarket = rootView.findViewById(R.id.chkMinimarket);
        chkMinimarket.setButtonDrawable(R.drawable.checkbox);
        chkMinimarket.setState(mParam2.chkMinimarket);
        chkMinimarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkMinimarket = chkMinimarket.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkDiscoteca = rootView.findViewById(R.id.chkDiscoteca);
        chkDiscoteca.setButtonDrawable(R.drawable.checkbox);
        chkDiscoteca.setState(mParam2.chkDiscoteca);
        chkDiscoteca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkDiscoteca = chkDiscoteca.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkCassaforte = rootView.findViewById(R.id.chkCassaforte);
        chkCassaforte.setButtonDrawable(R.drawable.checkbox);
        chkCassaforte.setState(mParam2.chkCassaforte);
        chkCassaforte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkCassaforte = chkCassaforte.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        // The field name must match exactly between widget and ParametriStep2; a block that read
        // one field and wrote another would silently swap values.
        final CheckBoxTriStates chkAnimaliAmmessi = rootView.findViewById(R.id.chkAnimaliAmmessi);
        chkAnimaliAmmessi.setButtonDrawable(R.drawable.checkbox);
        chkAnimaliAmmessi.setState(mParam2.chkAnimaliAmmessi);
        chkAnimaliAmmessi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkAnimaliAmmessi = chkAnimaliAmmessi.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkMiniclub = rootView.findViewById(R.id.chkMiniclub);
        chkMiniclub.setButtonDrawable(R.drawable.checkbox);
        chkMiniclub.setState(mParam2.chkMiniclub);
        chkMiniclub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkMiniclub = chkMiniclub.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkLettiniCulle = rootView.findViewById(R.id.chkLettiniCulle);
        chkLettiniCulle.setButtonDrawable(R.drawable.checkbox);
        chkLettiniCulle.setState(mParam2.chkLettiniCulle);
        chkLettiniCulle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkLettiniCulle = chkLettiniCulle.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkVeranda = rootView.findViewById(R.id.chkVeranda);
        chkVeranda.setButtonDrawable(R.drawable.checkbox);
        chkVeranda.setState(mParam2.chkVeranda);
        chkVeranda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkVeranda = chkVeranda.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkSalaColazione = rootView.findViewById(R.id.chkSalaColazione);
        chkSalaColazione.setButtonDrawable(R.drawable.checkbox);
        chkSalaColazione.setState(mParam2.chkSalaColazione);
        chkSalaColazione.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkSalaColazione = chkSalaColazione.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkMicroonde = rootView.findViewById(R.id.chkMicroonde);
        chkMicroonde.setButtonDrawable(R.drawable.checkbox);
        chkMicroonde.setState(mParam2.chkMicroonde);
        chkMicroonde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkMicroonde = chkMicroonde.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkFornellettoElettrico = rootView.findViewById(R.id.chkFornellettoElettrico);
        chkFornellettoElettrico.setButtonDrawable(R.drawable.checkbox);
        chkFornellettoElettrico.setState(mParam2.chkFornellettoElettrico);
        chkFornellettoElettrico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkFornellettoElettrico = chkFornellettoElettrico.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkStoviglie = rootView.findViewById(R.id.chkStoviglie);
        chkStoviglie.setButtonDrawable(R.drawable.checkbox);
        chkStoviglie.setState(mParam2.chkStoviglie);
        chkStoviglie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkStoviglie = chkStoviglie.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkAsciugacapelli = rootView.findViewById(R.id.chkAsciugacapelli);
        chkAsciugacapelli.setButtonDrawable(R.drawable.checkbox);
        chkAsciugacapelli.setState(mParam2.chkAsciugacapelli);
        chkAsciugacapelli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkAsciugacapelli = chkAsciugacapelli.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkLavastoviglie = rootView.findViewById(R.id.chkLavastoviglie);
        chkLavastoviglie.setButtonDrawable(R.drawable.checkbox);
        chkLavastoviglie.setState(mParam2.chkLavastoviglie);
        chkLavastoviglie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkLavastoviglie = chkLavastoviglie.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkBarbecue = rootView.findViewById(R.id.chkBarbecue);
        chkBarbecue.setButtonDrawable(R.drawable.checkbox);
        chkBarbecue.setState(mParam2.chkBarbecue);
        chkBarbecue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkBarbecue = chkBarbecue.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkGiardino = rootView.findViewById(R.id.chkGiardino);
        chkGiardino.setButtonDrawable(R.drawable.checkbox);
        chkGiardino.setState(mParam2.chkGiardino);
        chkGiardino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkGiardino = chkGiardino.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkVistaMare = rootView.findViewById(R.id.chkVistaMare);
        chkVistaMare.setButtonDrawable(R.drawable.checkbox);
        chkVistaMare.setState(mParam2.chkVistaMare);
        chkVistaMare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkVistaMare = chkVistaMare.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkBiancheriaLetto = rootView.findViewById(R.id.chkBiancheriaLetto);
        chkBiancheriaLetto.setButtonDrawable(R.drawable.checkbox);
        chkBiancheriaLetto.setState(mParam2.chkBiancheriaLetto);
        chkBiancheriaLetto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkBiancheriaLetto = chkBiancheriaLetto.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        final CheckBoxTriStates chkBiancheriaBagno = rootView.findViewById(R.id.chkBiancheriaBagno);
        chkBiancheriaBagno.setButtonDrawable(R.drawable.checkbox);
        chkBiancheriaBagno.setState(mParam2.chkBiancheriaBagno);
        chkBiancheriaBagno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkBiancheriaBagno = chkBiancheriaBagno.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });


        // The last amenity block follows the same pattern; the blank line above has no effect.
        final CheckBoxTriStates chkSeggiolone = rootView.findViewById(R.id.chkSeggiolone);
        chkSeggiolone.setButtonDrawable(R.drawable.checkbox);
        chkSeggiolone.setState(mParam2.chkSeggiolone);
        chkSeggiolone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkSeggiolone = chkSeggiolone.getState();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        // Three spinner pairs follow. The tipoDistanza spinners list resTipoDistanza and the
        // valoreDistanza spinners list resValoreDistanza. Only the selected position is stored, so
        // mParam2 holds indices into these arrays, and reordering an array changes what saved
        // values mean.
        Spinner spinner1 = rootView.findViewById(R.id.tipoDistanza1); // tipo distanza 1

        // set rounded corners drawable
        BottomnavStep2 ptr = this;
        // ptr is simply this; each spinner gets its own border drawable from a separate call.
        spinner1.setBackground(ptr.createBorderDrawable());

        // The closed spinner uses the platform simple_spinner_item layout, whose root is a
        // TextView, while the open dropdown rows use my_spinner_item_blue.
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(getActivity(),
                R.array.resTipoDistanza, android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(R.layout.my_spinner_item_blue);
        spinner1.setAdapter(adapter1);

        // callback di interazione
        spinner1.setOnItemSelectedListener(new OnItemSelectedListener() {
            // Runs for user picks and also after the initial setSelection once the spinner is laid
            // out, so opening this step sends the restored position back to the host. view is the
            // closed spinner's row from simple_spinner_item, which is why the cast to TextView
            // holds.
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // cambio colore sulla selezione di uno spinner
                TextView colore5 = (TextView) view;
                colore5.setTextColor(getResources().getColor(R.color.coloreTestoNuovaRichiesta));

                // pos is zero-based, so the first entry of resTipoDistanza is stored as 0.
                mParam2.tipoDistanza1 = pos;
                if (null != mListener)
                    mListener.onParametriChanged(mParam2);
            }

            // Left empty, so the previously stored index stays in mParam2 if the selection goes
            // away.
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        // Must come after setAdapter, because the index refers to the adapter's items. With the
        // listener already attached, the resulting selection callback also reaches the host.
        spinner1.setSelection(mParam2.tipoDistanza1); // seleziona un elemento in partenza...

        // Value half of the first pair, wired like spinner1 but with resValoreDistanza, writing
        // valoreDistanza1.
        Spinner spinner2 = rootView.findViewById(R.id.valoreDistanza1); // valore distanza 1

        // set rounded corners drawable
        spinner2.setBackground(ptr.createBorderDrawable());

        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(getActivity(),
                R.array.resValoreDistanza,
                android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(R.layout.my_spinner_item_blue);
        spinner2.setAdapter(adapter2);
        spinner2.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // cambio colore sulla selezione di uno spinner
                TextView colore5 = (TextView) view;
                colore5.setTextColor(getResources().getColor(R.color.coloreTestoNuovaRichiesta));

                // Each spinner writes exactly one field, so the type and value of a pair are
                // stored independently and can be restored separately.
                mParam2.valoreDistanza1 = pos;
                if (null != mListener)
                    mListener.onParametriChanged(mParam2);
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        spinner2.setSelection(mParam2.valoreDistanza1); // seleziona un elemento in partenza...


        // The second and third pairs repeat the pattern. Each spinner gets its own adapter even
        // when two spinners share an array resource.
        Spinner spinner3 = rootView.findViewById(R.id.tipoDistanza2); // tipo distanza2

        // set rounded corners drawable
        spinner3.setBackground(ptr.createBorderDrawable());

        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(getActivity(),
                R.array.resTipoDistanza,
                android.R.layout.simple_spinner_item);
        adapter3.setDropDownViewResource(R.layout.my_spinner_item_blue);
        spinner3.setAdapter(adapter3);
        spinner3.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // cambio colore sulla selezione di uno spinner
                TextView colore5 = (TextView) view;
                colore5.setTextColor(getResources().getColor(R.color.coloreTestoNuovaRichiesta));

                // Writes only tipoDistanza2.
                mParam2.tipoDistanza2 = pos;
                if (null != mListener)
                    mListener.onParametriChanged(mParam2);
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        spinner3.setSelection(mParam2.tipoDistanza2); // seleziona un elemento in partenza...

        Spinner spinner4 = rootView.findViewById(R.id.valoreDistanza2); // valore distanza 2

        // set rounded corners drawable
        spinner4.setBackground(ptr.createBorderDrawable());

        ArrayAdapter<CharSequence> adapter4 = ArrayAdapter.createFromResource(getActivity(),
                R.array.resValoreDistanza,
                android.R.layout.simple_spinner_item);
        adapter4.setDropDownViewResource(R.layout.my_spinner_item_blue);
        spinner4.setAdapter(adapter4);
        spinner4.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // cambio colore sulla selezione di uno spinner
                TextView colore5 = (TextView) view;
                colore5.setTextColor(getResources().getColor(R.color.coloreTestoNuovaRichiesta));

                // Writes only valoreDistanza2.
                mParam2.valoreDistanza2 = pos;
                if (null != mListener)
                    mListener.onParametriChanged(mParam2);
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        // Restoring the second value index triggers the same callback as a user pick, once the
        // spinner is laid out.
        spinner4.setSelection(mParam2.valoreDistanza2); // seleziona un elemento in partenza...

        Spinner spinner5 = rootView.findViewById(R.id.tipoDistanza3); // tipo distanza 3

        // set rounded corners drawable
        spinner5.setBackground(ptr.createBorderDrawable());

        ArrayAdapter<CharSequence> adapter5 = ArrayAdapter.createFromResource(getActivity(),
                R.array.resTipoDistanza,
                android.R.layout.simple_spinner_item);
        adapter5.setDropDownViewResource(R.layout.my_spinner_item_blue);
        spinner5.setAdapter(adapter5);
        spinner5.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // cambio colore sulla selezione di uno spinner
                TextView colore5 = (TextView) view;
                colore5.setTextColor(getResources().getColor(R.color.coloreTestoNuovaRichiesta));

                // Writes only tipoDistanza3.
                mParam2.tipoDistanza3 = pos;
                if (null != mListener)
                    mListener.onParametriChanged(mParam2);
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        spinner5.setSelection(mParam2.tipoDistanza3); // seleziona un elemento in partenza...

        Spinner spinner6 = rootView.findViewById(R.id.valoreDistanza3); // valore distanza 3

        // set rounded corners drawable
        spinner6.setBackground(ptr.createBorderDrawable());

        ArrayAdapter<CharSequence> adapter6 = ArrayAdapter.createFromResource(getActivity(),
                R.array.resValoreDistanza,
                android.R.layout.simple_spinner_item);
        adapter6.setDropDownViewResource(R.layout.my_spinner_item_blue);
        spinner6.setAdapter(adapter6);
        spinner6.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // cambio colore sulla selezione di uno spinner
                TextView colore5 = (TextView) view;
                colore5.setTextColor(getResources().getColor(R.color.coloreTestoNuovaRichiesta));

                // Writes only valoreDistanza3; this is the last spinner bound.
                mParam2.valoreDistanza3 = pos;
                if (null != mListener)
                    mListener.onParametriChanged(mParam2);
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        spinner6.setSelection(mParam2.valoreDistanza3); // seleziona un elemento
        // in partenza...

        CheckBox chkPianoTerra = rootView.findViewById(R.id.chkPianoTerra);
        // The floor boxes are plain two-state CheckBoxes like the star boxes. They are not
        // declared final, but the anonymous handlers can still capture them because they are never
        // reassigned.
        chkPianoTerra.setButtonDrawable(R.drawable.checkbox);
        chkPianoTerra.setChecked(mParam2.chkPianoTerra);
        chkPianoTerra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with the star boxes, the click arrives after the toggle, so isChecked is the
                // new value.
                mParam2.chkPianoTerra = chkPianoTerra.isChecked();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        CheckBox chkPianoRialzato = rootView.findViewById(R.id.chkPianoRialzato);
        chkPianoRialzato.setButtonDrawable(R.drawable.checkbox);
        chkPianoRialzato.setChecked(mParam2.chkPianoRialzato);
        chkPianoRialzato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkPianoRialzato = chkPianoRialzato.isChecked();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        CheckBox chkPianoPrimo = rootView.findViewById(R.id.chkPianoPrimo);
        chkPianoPrimo.setButtonDrawable(R.drawable.checkbox);
        chkPianoPrimo.setChecked(mParam2.chkPianoPrimo);
        chkPianoPrimo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkPianoPrimo = chkPianoPrimo.isChecked();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        CheckBox chkPianoSecondo = rootView.findViewById(R.id.chkPianoSecondo);
        chkPianoSecondo.setButtonDrawable(R.drawable.checkbox);
        chkPianoSecondo.setChecked(mParam2.chkPianoSecondo);
        chkPianoSecondo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkPianoSecondo = chkPianoSecondo.isChecked();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        CheckBox chkPianoTerzo = rootView.findViewById(R.id.chkPianoTerzo);
        chkPianoTerzo.setButtonDrawable(R.drawable.checkbox);
        chkPianoTerzo.setChecked(mParam2.chkPianoTerzo);
        chkPianoTerzo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkPianoTerzo = chkPianoTerzo.isChecked();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        // Each floor is its own boolean; nothing here stops several floors being chosen together,
        // including ground and top floor.
        CheckBox chkPianoUltimo = rootView.findViewById(R.id.chkPianoUltimo);
        chkPianoUltimo.setButtonDrawable(R.drawable.checkbox);
        chkPianoUltimo.setChecked(mParam2.chkPianoUltimo);
        chkPianoUltimo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mParam2.chkPianoUltimo = chkPianoUltimo.isChecked();
                if (null != mListener) {
                    mListener.onParametriChanged(mParam2);
                }
            }
        });

        // The returned view becomes the fragment's view. The handlers keep their widgets and the
        // fragment, and through it mParam2 and mListener, reachable for as long as the view lives.
        return rootView;
    }

    /**
     * Clearing the host reference lets handlers that still fire after detach skip the callback
     * instead of reaching a detached activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * The contract the host activity must implement, checked in onAttach.
     */
    public interface OnFragmentStep2InteractionListener {

        /**
         * Called on the main thread from view callbacks after each checkbox click, budget text
         * change and spinner selection. It always receives the whole ParametriStep2, never a
         * delta, so the host can simply keep the latest argument.
         */
        void onParametriChanged(ParametriStep2 param2);
    }
}
