/*
 * Edits one step of a property form: a star category chosen from six radio buttons, a long list of
 * independent amenity and floor checkboxes, and a video text field, all backed by one
 * ParametriStep2 object. The parameters arrive through newInstance, are kept in the fragment
 * arguments and read back in onCreate; onCreateView then seeds every widget from them before
 * wiring its listener. Each user change writes the new value straight into that shared
 * ParametriStep2 and hands the same object to the host through
 * OnFragmentStep2InteractionListener.onParamsChanged. The host context must implement that
 * interface, which onAttach enforces, and the listener reference lives only between onAttach and
 * onDetach. Two buttons open other activities: an info screen about the category and a prices
 * screen for the property whose id is idStruttura.
 */
package com.priralor.app.Strutture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import androidx.appcompat.content.res.AppCompatResources;

import com.priralor.app.R;
import com.priralor.app.common.Info;

import java.io.Serializable;

public class BottomnavStep2 extends Fragment implements Serializable {
    /**
     * Bundle key under which newInstance stores the parameters and onCreate looks them up; both
     * sides must use this same key or onCreate finds nothing.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * The one mutable parameter object for this step; every listener in onCreateView writes into
     * it and passes this same reference to onParamsChanged.
     */
    private ParametriStep2 mParam2;
    /**
     * Stays null until onAttach runs; the info icon's click handler uses it to build its Intent.
     */
    private Context contextAttuale = null;
    /**
     * Public switch read once, in onCreateView, to show or hide the whole star category block;
     * changing it after the view has been built has no effect until the view is inflated again.
     */
    public boolean mostraStelle = true;
    /**
     * Read when the prices button is clicked rather than when the view is built, so whatever value
     * it holds at click time is sent as the "idStruttura" extra; it is 0 if never set.
     */
    public Integer idStruttura = 0;

    /**
     * Set in onAttach and cleared in onDetach; every callback checks it for null, so an edit made
     * while it is null only updates mParam2.
     */
    private OnFragmentStep2InteractionListener mListener;

    public BottomnavStep2() {
        // Required empty public constructor
    }

    /**
     * Makes the six star radio buttons behave as one exclusive choice in code: it unchecks all six
     * widgets and clears all six flags, then checks the clicked button and raises its flag. For
     * example, with chk2Stelle selected, clicking chk5Stelle leaves chk5Stelle checked and
     * mParam2.chk5Stelle true, while the other five widgets and flags end up false. starId must be
     * one of the six star ids, since the view found for it is cast to RadioButton and checked.
     */
    private void selectStar(final View rootView, final int starId) {
        ((RadioButton) rootView.findViewById(R.id.chk1Stella)).setChecked(false);
        ((RadioButton) rootView.findViewById(R.id.chk2Stelle)).setChecked(false);
        ((RadioButton) rootView.findViewById(R.id.chk3Stelle)).setChecked(false);
        ((RadioButton) rootView.findViewById(R.id.chk4Stelle)).setChecked(false);
        ((RadioButton) rootView.findViewById(R.id.chk5Stelle)).setChecked(false);
        ((RadioButton) rootView.findViewById(R.id.chk6Stelle)).setChecked(false);

        // The model flags are cleared as well as the widgets, so after the call the screen and
        // mParam2 agree on the single selected level.
        mParam2.chk1Stella = false;
        mParam2.chk2Stelle = false;
        mParam2.chk3Stelle = false;
        mParam2.chk4Stelle = false;
        mParam2.chk5Stelle = false;
        mParam2.chk6Stelle = false;

        ((RadioButton) rootView.findViewById(starId)).setChecked(true);

        // Only the flag matching starId is raised; an id outside these six cases would leave every
        // flag false.
        switch (starId) {
            case R.id.chk1Stella:
                mParam2.chk1Stella = true;
                break;
            case R.id.chk2Stelle:
                mParam2.chk2Stelle = true;
                break;
            case R.id.chk3Stelle:
                mParam2.chk3Stelle = true;
                break;
            case R.id.chk4Stelle:
                mParam2.chk4Stelle = true;
                break;
            case R.id.chk5Stelle:
                mParam2.chk5Stelle = true;
                break;
            case R.id.chk6Stelle:
                mParam2.chk6Stelle = true;
                break;
        }
    }

    /**
     * Builds a rectangle background with a light-grey outline and rounded corners; a new instance
     * is created on every call, so each view that uses it gets its own drawable.
     */
    private GradientDrawable createBorderDrawable() {
        GradientDrawable borderDrawable = new GradientDrawable();
        borderDrawable.setShape(GradientDrawable.RECTANGLE);
        borderDrawable.setStroke(3, Color.LTGRAY); // 3px è la larghezza del bordo, Color.LTGRAY è il colore del bordo
        borderDrawable.setCornerRadius(20.0f); // Imposta il raggio degli angoli arrotondati
        return borderDrawable;
    }



    /**
     * Factory to use instead of the constructor. The parameters go into the arguments bundle,
     * which the framework keeps and hands back when it recreates the fragment through the empty
     * constructor, and they are also assigned to the field so they are set even before onCreate
     * runs.
     */
    public static BottomnavStep2 newInstance(ParametriStep2 _mParam2 ) {
        BottomnavStep2 fragment = new BottomnavStep2();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM2, _mParam2);
        fragment.setArguments(args);
        fragment.mParam2 = _mParam2;
        return fragment;
    }

    /**
     * Captures the host context and requires it to be the listener; a host that does not implement
     * OnFragmentStep2InteractionListener fails here, at attachment, with a RuntimeException naming
     * the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        contextAttuale = context;
        if (context instanceof OnFragmentStep2InteractionListener) {
            mListener = (OnFragmentStep2InteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentStep2InteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the field assigned in newInstance is gone, so it is restored from the
        // arguments; without arguments mParam2 keeps whatever it already holds, possibly null.
        if (getArguments() != null) {
            mParam2 = (ParametriStep2) getArguments().getSerializable(ARG_PARAM2);
        }

        // Process-wide AppCompat switch that lets vector drawables be loaded from resources on
        // older platform versions; setting it again on each creation just leaves it enabled.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);


    }

    /**
     * Precondition: mParam2 must be non-null here, since every widget is seeded from its fields
     * without a null check; creating the fragment through newInstance guarantees that.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View rootView = inflater.inflate(R.layout.fragment_bottomnav_step2_strutture, container, false);

        // The info icon opens the Info activity with "categoria" as the idInfo extra, tying that
        // screen to the star category section.
        ImageView imgInfoStelle = rootView.findViewById(R.id.imgInfo);
        imgInfoStelle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(contextAttuale, Info.class);
                intent.putExtra("idInfo", "categoria");
                // Started from the fragment, so the result, tagged with request code 79, is
                // delivered back to this fragment.
                startActivityForResult(intent, 79);
            }
        });

        // Each star button is first set from mParam2 and only then given its click listener;
        // setChecked does not fire an OnClickListener, so seeding the initial state sends no
        // onParamsChanged.
        final RadioButton chk1Stella = rootView.findViewById(R.id.chk1Stella);
        chk1Stella.setButtonDrawable(R.drawable.radiobutton);
        chk1Stella.setChecked(mParam2.chk1Stella);
        chk1Stella.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value read here is immediately overwritten by selectStar, which always sets
                // the clicked level's flag to true, so clicking an already selected star keeps it
                // selected.
                mParam2.chk1Stella = chk1Stella.isChecked();

                selectStar(rootView, R.id.chk1Stella);

                // The host is notified only after selectStar has run, so the object it receives
                // has exactly one star flag set.
                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final RadioButton chk2Stelle = rootView.findViewById(R.id.chk2Stelle);
        chk2Stelle.setButtonDrawable(R.drawable.radiobutton);
        chk2Stelle.setChecked(mParam2.chk2Stelle);
        chk2Stelle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chk2Stelle = chk2Stelle.isChecked();

                selectStar(rootView, R.id.chk2Stelle);

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final RadioButton chk3Stelle = rootView.findViewById(R.id.chk3Stelle);
        chk3Stelle.setButtonDrawable(R.drawable.radiobutton);
        chk3Stelle.setChecked(mParam2.chk3Stelle);
        chk3Stelle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chk3Stelle = chk3Stelle.isChecked();

                selectStar(rootView, R.id.chk3Stelle);

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        // If mParam2 arrives with more than one star flag true, several buttons start checked
        // together; the first click on any of them goes through selectStar and leaves only one.
        final RadioButton chk4Stelle = rootView.findViewById(R.id.chk4Stelle);
        chk4Stelle.setButtonDrawable(R.drawable.radiobutton);
        chk4Stelle.setChecked(mParam2.chk4Stelle);
        chk4Stelle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chk4Stelle = chk4Stelle.isChecked();

                selectStar(rootView, R.id.chk4Stelle);

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final RadioButton chk5Stelle = rootView.findViewById(R.id.chk5Stelle);
        chk5Stelle.setButtonDrawable(R.drawable.radiobutton);
        chk5Stelle.setChecked(mParam2.chk5Stelle);
        chk5Stelle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chk5Stelle = chk5Stelle.isChecked();

                selectStar(rootView, R.id.chk5Stelle);

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        // Last of the six levels; another level would need a widget here, a flag in
        // ParametriStep2, and both a reset line and a switch case in selectStar, or the exclusive
        // selection breaks.
        final RadioButton chk6Stelle = rootView.findViewById(R.id.chk6Stelle);
        chk6Stelle.setButtonDrawable(R.drawable.radiobutton);
        chk6Stelle.setChecked(mParam2.chk6Stelle);
        chk6Stelle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chk6Stelle = chk6Stelle.isChecked();

                selectStar(rootView, R.id.chk6Stelle);

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        // Visibility of the whole category block and of each star button follows mostraStelle;
        // hiding them changes nothing in mParam2, so the stored star flags are still sent to the
        // host along with any other edit.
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

        Button btnPrezzi = rootView.findViewById(R.id.btnPrezzi);
        btnPrezzi.setTransformationMethod(null); // Rimuove la conversione in maiuscolo
        // Loaded through AppCompatResources so a vector icon also works on older platforms, then
        // placed on the button's left side at its intrinsic size.
        Drawable drawable = AppCompatResources.getDrawable(rootView.getContext(), R.drawable.ic_prezzi); // Ottieni il drawable
        btnPrezzi.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        btnPrezzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the prices screen for the idStruttura current at click time; its result
                // returns to this fragment under request code 43, distinct from the info screen's
                // 79.
                Intent intent = new Intent(getContext(), PrezziStruttura.class);
                intent.putExtra("idStruttura", idStruttura);
                startActivityForResult(intent, 43);
            }
        });

        // Every amenity checkbox follows one pattern: the custom checkbox drawable, an initial
        // state from the matching mParam2 flag, and a click listener that copies isChecked() into
        // that flag and notifies the host. Unlike the star buttons they are independent, so any
        // number may be checked at once.
        final CheckBox chkAriaCondizionata = rootView.findViewById(R.id.chkAriaCondizionata);
        chkAriaCondizionata.setButtonDrawable(R.drawable.checkbox);
        chkAriaCondizionata.setChecked(mParam2.chkAriaCondizionata);
        chkAriaCondizionata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time OnClickListener runs the checkbox has already toggled, so
                // isChecked() gives the new state; unchecking stores false.
                mParam2.chkAriaCondizionata = chkAriaCondizionata.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkGarage = rootView.findViewById(R.id.chkGarage);
        chkGarage.setButtonDrawable(R.drawable.checkbox);
        chkGarage.setChecked(mParam2.chkGarage);
        chkGarage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkGarage = chkGarage.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        // chkCucinaCompleta and the following chkAngoloCottura are separate flags with no link
        // between them; checking one leaves the other as it was.
        final CheckBox chkCucinaCompleta = rootView.findViewById(R.id.chkCucinaCompleta);
        chkCucinaCompleta.setButtonDrawable(R.drawable.checkbox);

        chkCucinaCompleta.setChecked(mParam2.chkCucinaCompleta);
        chkCucinaCompleta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkCucinaCompleta = chkCucinaCompleta.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkAngoloCottura = rootView.findViewById(R.id.chkAngoloCottura);
        chkAngoloCottura.setButtonDrawable(R.drawable.checkbox);
        chkAngoloCottura.setChecked(mParam2.chkAngoloCottura);
        chkAngoloCottura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkAngoloCottura = chkAngoloCottura.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        // chkBagnoPrivato and chkBagnoComune are likewise independent, so both, one or neither can
        // be recorded.
        final CheckBox chkBagnoPrivato = rootView.findViewById(R.id.chkBagnoPrivato);
        chkBagnoPrivato.setButtonDrawable(R.drawable.checkbox);
        chkBagnoPrivato.setChecked(mParam2.chkBagnoPrivato);
        chkBagnoPrivato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkBagnoPrivato = chkBagnoPrivato.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkBagnoComune = rootView.findViewById(R.id.chkBagnoComune);
        chkBagnoComune.setButtonDrawable(R.drawable.checkbox);
        chkBagnoComune.setChecked(mParam2.chkBagnoComune);
        chkBagnoComune.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkBagnoComune = chkBagnoComune.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkZanzariere = rootView.findViewById(R.id.chkZanzariere);
        chkZanzariere.setButtonDrawable(R.drawable.checkbox);
        chkZanzariere.setChecked(mParam2.chkZanzariere);
        chkZanzariere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkZanzariere = chkZanzariere.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkPiscina = rootView.findViewById(R.id.chkPiscina);
        chkPiscina.setButtonDrawable(R.drawable.checkbox);
        chkPiscina.setChecked(mParam2.chkPiscina);
        chkPiscina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkPiscina = chkPiscina.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkRistorante = rootView.findViewById(R.id.chkRistorante);
        chkRistorante.setButtonDrawable(R.drawable.checkbox);
        chkRistorante.setChecked(mParam2.chkRistorante);
        chkRistorante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkRistorante = chkRistorante.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkColazioneInCamera = rootView.findViewById(R.id.chkColazioneInCamera);
        chkColazioneInCamera.setButtonDrawable(R.drawable.checkbox);
        chkColazioneInCamera.setChecked(mParam2.chkColazioneInCamera);
        chkColazioneInCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkColazioneInCamera = chkColazioneInCamera.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        // chkTelevisore and chkPayTV each write only their own flag; nothing makes one depend on
        // the other.
        final CheckBox chkTelevisore = rootView.findViewById(R.id.chkTelevisore);
        chkTelevisore.setButtonDrawable(R.drawable.checkbox);
        chkTelevisore.setChecked(mParam2.chkTelevisore);
        chkTelevisore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkTelevisore = chkTelevisore.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkPayTV = rootView.findViewById(R.id.chkPayTV);
        chkPayTV.setButtonDrawable(R.drawable.checkbox);
        chkPayTV.setChecked(mParam2.chkPayTV);
        chkPayTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkPayTV = chkPayTV.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        // chkParcheggioCustodito and chkParcheggio are two unrelated flags; setting one does not
        // set or clear the other.
        final CheckBox chkParcheggioCustodito = rootView.findViewById(R.id.chkParcheggioCustodito);
        chkParcheggioCustodito.setButtonDrawable(R.drawable.checkbox);
        chkParcheggioCustodito.setChecked(mParam2.chkParcheggioCustodito);
        chkParcheggioCustodito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkParcheggioCustodito = chkParcheggioCustodito.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkParcheggio = rootView.findViewById(R.id.chkParcheggio);
        chkParcheggio.setButtonDrawable(R.drawable.checkbox);
        chkParcheggio.setChecked(mParam2.chkParcheggio);
        chkParcheggio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkParcheggio = chkParcheggio.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkAnimazione = rootView.findViewById(R.id.chkAnimazione);
        chkAnimazione.setButtonDrawable(R.drawable.checkbox);
        chkAnimazione.setChecked(mParam2.chkAnimazione);
        chkAnimazione.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkAnimazione = chkAnimazione.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkServizioSpiaggia = rootView.findViewById(R.id.chkServizioSpiaggia);
        chkServizioSpiaggia.setButtonDrawable(R.drawable.checkbox);
        chkServizioSpiaggia.setChecked(mParam2.chkServizioSpiaggia);
        chkServizioSpiaggia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkServizioSpiaggia = chkServizioSpiaggia.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        // Each block touches only its own widget and its own mParam2 field, so blocks can be
        // reordered or removed without affecting the others.
        final CheckBox chkRiscaldamento = rootView.findViewById(R.id.chkRiscaldamento);
        chkRiscaldamento.setButtonDrawable(R.drawable.checkbox);
        chkRiscaldamento.setChecked(mParam2.chkRiscaldamento);
        chkRiscaldamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkRiscaldamento = chkRiscaldamento.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkBiberoneria = rootView.findViewById(R.id.chkBiberoneria);
        chkBiberoneria.setButtonDrawable(R.drawable.checkbox);
        chkBiberoneria.setChecked(mParam2.chkBiberoneria);
        chkBiberoneria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkBiberoneria = chkBiberoneria.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkWifi = rootView.findViewById(R.id.chkWifi);
        chkWifi.setButtonDrawable(R.drawable.checkbox);
        chkWifi.setChecked(mParam2.chkWifi);
        chkWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkWifi = chkWifi.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkLavatrice = rootView.findViewById(R.id.chkLavatrice);
        chkLavatrice.setButtonDrawable(R.drawable.checkbox);
        chkLavatrice.setChecked(mParam2.chkLavatrice);
        chkLavatrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkLavatrice = chkLavatrice.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkMinimarket = rootView.findViewById(R.id.chkMinimarket);
        chkMinimarket.setButtonDrawable(R.drawable.checkbox);
        chkMinimarket.setChecked(mParam2.chkMinimarket);
        chkMinimarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkMinimarket = chkMinimarket.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkDiscoteca = rootView.findViewById(R.id.chkDiscoteca);
        chkDiscoteca.setButtonDrawable(R.drawable.checkbox);
        chkDiscoteca.setChecked(mParam2.chkDiscoteca);
        chkDiscoteca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkDiscoteca = chkDiscoteca.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkCassaforte = rootView.findViewById(R.id.chkCassaforte);
        chkCassaforte.setButtonDrawable(R.drawable.checkbox);
        chkCassaforte.setChecked(mParam2.chkCassaforte);
        chkCassaforte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkCassaforte = chkCassaforte.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkAnimaliAmmessi = rootView.findViewById(R.id.chkAnimaliAmmessi);
        chkAnimaliAmmessi.setButtonDrawable(R.drawable.checkbox);
        chkAnimaliAmmessi.setChecked(mParam2.chkAnimaliAmmessi);
        chkAnimaliAmmessi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkAnimaliAmmessi = chkAnimaliAmmessi.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkMiniclub = rootView.findViewById(R.id.chkMiniclub);
        chkMiniclub.setButtonDrawable(R.drawable.checkbox);
        chkMiniclub.setChecked(mParam2.chkMiniclub);
        chkMiniclub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkMiniclub = chkMiniclub.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkLettiniCulle = rootView.findViewById(R.id.chkLettiniCulle);
        chkLettiniCulle.setButtonDrawable(R.drawable.checkbox);
        chkLettiniCulle.setChecked(mParam2.chkLettiniCulle);
        chkLettiniCulle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkLettiniCulle = chkLettiniCulle.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkVeranda = rootView.findViewById(R.id.chkVeranda);
        chkVeranda.setButtonDrawable(R.drawable.checkbox);
        chkVeranda.setChecked(mParam2.chkVeranda);
        chkVeranda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkVeranda = chkVeranda.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkSalaColazione = rootView.findViewById(R.id.chkSalaColazione);
        chkSalaColazione.setButtonDrawable(R.drawable.checkbox);
        chkSalaColazione.setChecked(mParam2.chkSalaColazione);
        chkSalaColazione.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkSalaColazione = chkSalaColazione.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkMicroonde = rootView.findViewById(R.id.chkMicroonde);
        chkMicroonde.setButtonDrawable(R.drawable.checkbox);
        chkMicroonde.setChecked(mParam2.chkMicroonde);
        chkMicroonde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkMicroonde = chkMicroonde.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkFornellettoElettrico = rootView.findViewById(R.id.chkFornellettoElettrico);
        chkFornellettoElettrico.setButtonDrawable(R.drawable.checkbox);
        chkFornellettoElettrico.setChecked(mParam2.chkFornellettoElettrico);
        chkFornellettoElettrico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkFornellettoElettrico = chkFornellettoElettrico.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkStoviglie = rootView.findViewById(R.id.chkStoviglie);
        chkStoviglie.setButtonDrawable(R.drawable.checkbox);
        chkStoviglie.setChecked(mParam2.chkStoviglie);
        chkStoviglie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkStoviglie = chkStoviglie.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        // A new amenity means repeating this block with a new layout id and a new boolean in
        // ParametriStep2; the field read in setChecked and the one written in the listener must be
        // the same, or the shown and stored states drift apart.
        final CheckBox chkAsciugacapelli = rootView.findViewById(R.id.chkAsciugacapelli);
        chkAsciugacapelli.setButtonDrawable(R.drawable.checkbox);
        chkAsciugacapelli.setChecked(mParam2.chkAsciugacapelli);
        chkAsciugacapelli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkAsciugacapelli = chkAsciugacapelli.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkLavastoviglie = rootView.findViewById(R.id.chkLavastoviglie);
        chkLavastoviglie.setButtonDrawable(R.drawable.checkbox);
        chkLavastoviglie.setChecked(mParam2.chkLavastoviglie);
        chkLavastoviglie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkLavastoviglie = chkLavastoviglie.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkBarbecue = rootView.findViewById(R.id.chkBarbecue);
        chkBarbecue.setButtonDrawable(R.drawable.checkbox);
        chkBarbecue.setChecked(mParam2.chkBarbecue);
        chkBarbecue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkBarbecue = chkBarbecue.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkGiardino = rootView.findViewById(R.id.chkGiardino);
        chkGiardino.setButtonDrawable(R.drawable.checkbox);
        chkGiardino.setChecked(mParam2.chkGiardino);
        chkGiardino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkGiardino = chkGiardino.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkVistaMare = rootView.findViewById(R.id.chkVistaMare);
        chkVistaMare.setButtonDrawable(R.drawable.checkbox);
        chkVistaMare.setChecked(mParam2.chkVistaMare);
        chkVistaMare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkVistaMare = chkVistaMare.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkBiancheriaLetto = rootView.findViewById(R.id.chkBiancheriaLetto);
        chkBiancheriaLetto.setButtonDrawable(R.drawable.checkbox);
        chkBiancheriaLetto.setChecked(mParam2.chkBiancheriaLetto);
        chkBiancheriaLetto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkBiancheriaLetto = chkBiancheriaLetto.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        // chkBiancheriaLetto and chkBiancheriaBagno are kept as two separate flags.
        final CheckBox chkBiancheriaBagno = rootView.findViewById(R.id.chkBiancheriaBagno);
        chkBiancheriaBagno.setButtonDrawable(R.drawable.checkbox);
        chkBiancheriaBagno.setChecked(mParam2.chkBiancheriaBagno);
        chkBiancheriaBagno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkBiancheriaBagno = chkBiancheriaBagno.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkSeggiolone = rootView.findViewById(R.id.chkSeggiolone);
        chkSeggiolone.setButtonDrawable(R.drawable.checkbox);
        chkSeggiolone.setChecked(mParam2.chkSeggiolone);
        chkSeggiolone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkSeggiolone = chkSeggiolone.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        // The video field gets the rounded border from createBorderDrawable and its starting text
        // from mParam2.videoStruttura.
        final EditText etVideoStruttura = rootView.findViewById(R.id.etVideoStruttura);
        etVideoStruttura.setBackground(createBorderDrawable());
        // setText runs before addTextChangedListener, so filling in the saved value fires no
        // afterTextChanged and no onParamsChanged; swapping the two steps would notify the host
        // every time the view is created.
        etVideoStruttura.setText(mParam2.videoStruttura);
        etVideoStruttura.addTextChangedListener(new TextWatcher() {
            // The first two TextWatcher callbacks are left empty; the model is updated only once
            // the edit has been applied.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the host is notified once per change and always gets
                // the full current text: typing "abc" gives three calls, with "a", "ab" and "abc".
                mParam2.videoStruttura = s.toString();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        // The floor options from chkPianoTerra to chkPianoTerzo are checkboxes rather than a radio
        // group, so several floors can be recorded at once, each in its own flag.
        final CheckBox chkPianoTerra = rootView.findViewById(R.id.chkPianoTerra);
        chkPianoTerra.setButtonDrawable(R.drawable.checkbox);
        chkPianoTerra.setChecked(mParam2.chkPianoTerra);
        chkPianoTerra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkPianoTerra = chkPianoTerra.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkPianoRialzato = rootView.findViewById(R.id.chkPianoRialzato);
        chkPianoRialzato.setButtonDrawable(R.drawable.checkbox);
        chkPianoRialzato.setChecked(mParam2.chkPianoRialzato);
        chkPianoRialzato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkPianoRialzato = chkPianoRialzato.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkPianoPrimo = rootView.findViewById(R.id.chkPianoPrimo);
        chkPianoPrimo.setButtonDrawable(R.drawable.checkbox);
        chkPianoPrimo.setChecked(mParam2.chkPianoPrimo);
        chkPianoPrimo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkPianoPrimo = chkPianoPrimo.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkPianoSecondo = rootView.findViewById(R.id.chkPianoSecondo);
        chkPianoSecondo.setButtonDrawable(R.drawable.checkbox);
        chkPianoSecondo.setChecked(mParam2.chkPianoSecondo);
        chkPianoSecondo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkPianoSecondo = chkPianoSecondo.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        final CheckBox chkPianoTerzo = rootView.findViewById(R.id.chkPianoTerzo);
        chkPianoTerzo.setButtonDrawable(R.drawable.checkbox);
        chkPianoTerzo.setChecked(mParam2.chkPianoTerzo);
        chkPianoTerzo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParam2.chkPianoTerzo = chkPianoTerzo.isChecked();

                if (mListener != null) {
                    mListener.onParamsChanged(mParam2);
                }
            }
        });

        // All listeners above capture rootView and the widgets found in it, so they stay bound to
        // this one inflation of the layout.
        return rootView;
    }

    /**
     * Dropping the listener releases the host after detachment; the null checks in every callback
     * then skip notifications.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Contract for the host: onParamsChanged receives the fragment's own ParametriStep2 instance
     * after each change, the same reference every time, so later edits keep changing the object
     * the host already holds.
     */
    public interface OnFragmentStep2InteractionListener {
        void onParamsChanged(ParametriStep2 _mParam2);
    }
}
