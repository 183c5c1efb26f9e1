/*
 * Builds the first step of an accommodation search form. It offers a locality field with
 * suggestions and a clear icon, a distance spinner, check-in and check-out date pickers, adult and
 * child counts, and checkboxes for property, room and board types. The fragment gets a
 * ParametriStep1 from its arguments, fills every control from it, and writes each user change
 * straight back into that object. After every change the whole object goes to the host activity
 * through OnFragmentStep1InteractionListener, which the host must implement before the fragment
 * attaches.
 */
package com.priralor.app.Utenti;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.priralor.app.R;
import com.priralor.app.common.CheckBoxTriStates;
import com.priralor.app.common.Info;
import com.priralor.app.common.Utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Has no state of its own beyond mParametri and the listener. Every edit changes the object read
 * from the arguments in place, and the handlers below never rebuild it.
 */
public class BottomnavStep1 extends Fragment implements Serializable {

    /**
     * Kept as a field so the info-icon click handler can take its Context from the inflated
     * layout.
     */
    View rootView;
    /**
     * Bundle key under which newInstance stores the parameters and onCreate reads them back, so
     * both must use this same key.
     */
    private static final String ARG_PARAM1 = "parametriStep1";
    /**
     * Set in onAttach and cleared in onDetach, which is why every handler checks it for null
     * before notifying.
     */
    private BottomnavStep1.OnFragmentStep1InteractionListener mListener;
    /**
     * Shared by all the controls. onCreateView dereferences it with no null check, so the fragment
     * must be created through newInstance with non-null parameters.
     */
    private ParametriStep1 mParametri;



    /**
     * Binds the host activity as listener. A host that does not implement the interface fails at
     * once with a RuntimeException naming the context, instead of failing on the first change.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BottomnavStep1.OnFragmentStep1InteractionListener) {
            mListener = (BottomnavStep1.OnFragmentStep1InteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentStep1InteractionListener");
        }
    }
    /**
     * Returns a new rectangle with a 3 px light-grey outline and 20 px rounded corners. Each call
     * makes a fresh instance because a Drawable keeps its own bounds and state, so one instance
     * set as the background of several views would be shared among them.
     */
    private GradientDrawable createBorderDrawable() {
        GradientDrawable borderDrawable = new GradientDrawable();
        borderDrawable.setShape(GradientDrawable.RECTANGLE);
        borderDrawable.setStroke(3, Color.LTGRAY);  // Spessore e colore del bordo
        borderDrawable.setCornerRadius(20);  // Angoli arrotondati
        return borderDrawable;
    }
    /**
     * The framework recreates fragments through this empty public constructor, so parameters must
     * travel through newInstance and the arguments Bundle, not constructor arguments.
     */
    public BottomnavStep1() {
    }
    /**
     * Puts the parameters in the arguments Bundle, which the framework keeps across fragment
     * recreation so onCreate can restore them. ParametriStep1 must be Serializable for
     * putSerializable to accept it.
     */
    public static BottomnavStep1 newInstance(ParametriStep1 parametriStep1) {
        BottomnavStep1 fragment = new BottomnavStep1();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, parametriStep1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, which relies on mParametri already being
        // set.
        if (getArguments() != null) {
            mParametri = (ParametriStep1) getArguments().getSerializable(ARG_PARAM1);
        }
        // Enables AppCompat support for vector drawables referenced from resources. The setting is
        // a static flag on AppCompatDelegate, so it applies across the process, not just to this
        // fragment.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_bottomnav_step1_utenti, container, false);
        // One day/month/four-digit-year formatter serves both date labels and the picker callbacks
        // that capture it.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        final AutoCompleteTextView acLocalita = rootView.findViewById(R.id.acLocalita);
        GradientDrawable borderDrawable = createBorderDrawable();
        acLocalita.setBackground(borderDrawable);  // Imposta lo sfondo con il bordo
        // Puts the clear icon in compound drawable slot 2, the right-hand one. The touch handler
        // reads that slot's bounds to find the icon, so the icon must be set before any touch
        // arrives.
        acLocalita.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.appcompat.content.res.AppCompatResources.getDrawable(getActivity(), R.drawable.ic_clear), null);

        acLocalita.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event is tested, so a tap is acted on once rather than on
                // both down and up.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap hits the icon when its x lies within the icon's width from the right
                    // edge. For a 600 px field and a 48 px icon, any x from 552 upward clears the
                    // field. Padding is not subtracted, so the zone is measured from the view's
                    // outer edge.
                    if (event.getX() >= (acLocalita.getWidth() - acLocalita.getCompoundDrawables()[2].getBounds().width())) {
                        // L'utente ha cliccato sull'icona "x"
                        acLocalita.setText("");
                        // Code and description are cleared together, so no old code stays paired
                        // with an empty description.
                        mParametri.descrizioneLocalita = "";
                        mParametri.codiceLocalita     = "";
                        if (mListener != null) {
                            mListener.onParametriChanged(mParametri);
                        }
                        // After clearing, the field is made focusable and the soft keyboard is
                        // requested for the touched view, so the user can type a new locality at
                        // once.
                        acLocalita.setFocusable(true);
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(v, 0);
                        // Returning true consumes the tap, so the field does not also treat it as
                        // cursor placement. Any other touch returns false and gets normal editing.
                        return true;
                    }
                }
                return false;
            }
        });
        // Suggestions come from LocalitaAdapter. The item-click handler reads both the display
        // text and the table id from this adapter at the same position.
        final LocalitaAdapter localitaAdapter = new LocalitaAdapter(getActivity(), acLocalita.getText().toString());
        acLocalita.setAdapter(localitaAdapter);
        // Restores the saved locality description into the field.
        acLocalita.setText(mParametri.descrizioneLocalita);
        acLocalita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Description and code come from the same adapter position, so the visible name
                // and its code always match.
                mParametri.descrizioneLocalita = localitaAdapter.getItem(position);
                mParametri.codiceLocalita      = localitaAdapter.getIdTabella(position);
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
                // Moves the cursor to the start so the beginning of a long name is visible, then
                // hides the keyboard because the choice is complete.
                acLocalita.setSelection(0);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }
        });
        Spinner spinner = rootView.findViewById(R.id.cbDistanza);
        GradientDrawable borderDrawable1 = createBorderDrawable();
        spinner .setBackground(borderDrawable1);  // Imposta lo sfondo con il bordo
        // Distance labels come from the resDistanza string array, and the dropdown rows use the
        // app's my_spinner_item layout.
        ArrayAdapter<CharSequence> distanzadapter = ArrayAdapter.createFromResource(getActivity(), R.array.resDistanza, android.R.layout.simple_spinner_item);
        distanzadapter.setDropDownViewResource(R.layout.my_spinner_item);
        spinner.setAdapter(distanzadapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Recolours the selected label with the app text colour, then stores the position
            // itself, not the label text, as distanza. The order of the array therefore defines
            // what each stored number means.
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                ((TextView) view).setTextColor(getResources().getColor(R.color.coloreTesto));
                mParametri.distanza = pos;
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
            }

            // When nothing is selected, the stored distance keeps its previous value.
            public void onNothingSelected(AdapterView<?> parent) {
                // Lascio vuoto
            }
        });
        // Restores the saved distance by index, so a stored value has to be a valid position in
        // resDistanza.
        spinner.setSelection(mParametri.distanza);
        // objDataCheckIn and objDataCheckOut are the same Calendar objects held in mParametri, not
        // copies, so setting either one also changes the parameters.
        final Calendar objDataCheckIn = mParametri.dataCheckIn;
        final TextView tvDataCheckIn = rootView.findViewById(R.id.tvDataCheckIn);
        GradientDrawable borderDrawable2 = createBorderDrawable();
        tvDataCheckIn.setBackground(borderDrawable2);  // Imposta lo sfondo con il bordo
        final Calendar objDataCheckOut = mParametri.dataCheckOut;
        final TextView tvDataCheckOut = rootView.findViewById(R.id.tvDataCheckOut);
        GradientDrawable borderDrawable3 = createBorderDrawable();
        tvDataCheckOut.setBackground(borderDrawable3);  // Imposta lo sfondo con il bordo
        // Both date labels are filled from the stored dates before any picker is opened.
        tvDataCheckIn.setText(dateFormat.format(objDataCheckIn.getTime()));
        tvDataCheckIn.setTextColor(getResources().getColor(R.color.coloreTesto));
        tvDataCheckIn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DatePickerDialog objDataPickerDialog;
                // The picker opens on the current check-in date. DatePicker months are zero-based
                // like Calendar.MONTH, so year, month and day pass between them unchanged.
                objDataPickerDialog = new DatePickerDialog(getContext(), R.style.myDatePickerTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // Aggiorno la data di checkin scelta
                        objDataCheckIn.set(year, month, dayOfMonth);
                        // Aggiorno il parametro scelto
                        mParametri.dataCheckIn.set(year, month, dayOfMonth);
                        if (mListener != null) {
                            mListener.onParametriChanged(mParametri);
                            // Se la data di checkout è precedente al checkin o uguale alla stessa data, forzo come data di checkout la data + 1
                            if (mParametri.dataCheckOut.before(mParametri.dataCheckIn) || Utils.stessoGiorno(mParametri.dataCheckOut, mParametri.dataCheckIn)) {
                                // Forzo il checkout con checkin + 1
                                objDataCheckOut.set(year, month, dayOfMonth);
                                // Checkout becomes the day after check-in whenever it is not
                                // already later. Choosing the 10th when checkout is the 10th or
                                // earlier moves checkout to the 11th. add rolls over month and
                                // year, so the last day of a month gives the 1st of the next.
                                // Since objDataCheckOut is mParametri.dataCheckOut, the parameters
                                // change too.
                                objDataCheckOut.add(Calendar.DATE, 1);
                                // E visualizzo la data scelta
                                tvDataCheckOut.setText(dateFormat.format(objDataCheckOut.getTime()));
                            }
                        }
                        // The label is refreshed from objDataCheckIn, the same object just updated
                        // through mParametri.
                        tvDataCheckIn.setText(dateFormat.format(objDataCheckIn.getTime()));
                    }
                }, objDataCheckIn.get(Calendar.YEAR), objDataCheckIn.get(Calendar.MONTH), objDataCheckIn.get(Calendar.DAY_OF_MONTH));
                // The title comes from the check_in string resource. A date is stored only when
                // the user confirms and onDateSet runs; dismissing the dialog changes nothing.
                objDataPickerDialog.setTitle(R.string.check_in);
                objDataPickerDialog.show();
            }
        });
        // Formatted the same way as check-in. The check-in handler also rewrites this label
        // whenever it moves the checkout date.
        tvDataCheckOut.setText(dateFormat.format(objDataCheckOut.getTime()));
        tvDataCheckOut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DatePickerDialog objDataPickerDialog;
                // Opens on the current checkout date, using the same zero-based month convention
                // as the check-in picker.
                objDataPickerDialog = new DatePickerDialog(getContext(), R.style.myDatePickerTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // Picking a checkout changes only the checkout. Unlike the check-in
                        // handler, this one leaves check-in as it is, whatever day is chosen.
                        objDataCheckOut.set(year, month, dayOfMonth);
                        mParametri.dataCheckOut.set(year, month, dayOfMonth);
                        if (mListener != null) {
                            mListener.onParametriChanged(mParametri);
                        }
                        tvDataCheckOut.setText(dateFormat.format(objDataCheckOut.getTime()));
                    }
                }, objDataCheckOut.get(Calendar.YEAR), objDataCheckOut.get(Calendar.MONTH), objDataCheckOut.get(Calendar.DAY_OF_MONTH));
                // Title from the check_out string resource. The picked date reaches mParametri
                // only through onDateSet.
                objDataPickerDialog.setTitle(R.string.check_out);
                objDataPickerDialog.show();
            }
        });
        // Numero Adulti
        final Spinner numeroAdulti = rootView.findViewById(R.id.numeroAdulti);
        GradientDrawable borderDrawable4 = createBorderDrawable();
        numeroAdulti.setBackground(borderDrawable4);  // Imposta lo sfondo con il bordo
        // Adult choices come from resNumeroAdulti. Each entry's text must parse as an integer,
        // because the handler converts the label itself.
        ArrayAdapter<CharSequence> adapterAdulti = ArrayAdapter.createFromResource(getActivity(), R.array.resNumeroAdulti, android.R.layout.simple_spinner_item);
        adapterAdulti.setDropDownViewResource(R.layout.my_spinner_item);
        numeroAdulti.setAdapter(adapterAdulti);
        numeroAdulti.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                ((TextView) view).setTextColor(getResources().getColor(R.color.coloreTesto));
                // Unlike distanza, the stored value is the number shown, read from the selected
                // item's text: label "2" stores 2. A label that is not a plain integer would throw
                // NumberFormatException here.
                mParametri.numeroAdulti = Integer.parseInt(numeroAdulti.getSelectedItem().toString());
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
                // Lascio vuoto
            }
        });
        // The saved count is found by matching its text against the entries, so it must equal one
        // entry exactly: 2 matches "2" but not "02".
        numeroAdulti.setSelection(adapterAdulti.getPosition(mParametri.numeroAdulti.toString()));
        // Numero Bambini
        final Spinner numeroBambini = rootView.findViewById(R.id.numeroBambini);
        GradientDrawable borderDrawable5 = createBorderDrawable();
        numeroBambini.setBackground(borderDrawable5);  // Imposta lo sfondo con il bordo
        ArrayAdapter<CharSequence> adapterBambini = ArrayAdapter.createFromResource(getActivity(), R.array.resNumeroBambini, android.R.layout.simple_spinner_item);
        // Children's dropdown rows use the platform dropdown item layout instead of
        // my_spinner_item.
        adapterBambini.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        numeroBambini.setAdapter(adapterBambini);
        numeroBambini.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                ((TextView) view).setTextColor(getResources().getColor(R.color.coloreTesto));
                // Same conversion as for adults: the selected label's text is parsed as the stored
                // number of children.
                mParametri.numeroBambini = Integer.parseInt(numeroBambini.getSelectedItem().toString());
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
                // Lascio vuoto
            }
        });
        // Restored by text match, so the saved number must appear among the resNumeroBambini
        // entries exactly as written.
        numeroBambini.setSelection(adapterBambini.getPosition(mParametri.numeroBambini.toString()));
        // Check Hotel
        final CheckBox chkHotel = rootView.findViewById(R.id.chkHotel);
        // Each plain checkbox follows the same pattern: the app's checkbox drawable, a preset from
        // its saved flag, and a click handler that writes back and notifies.
        chkHotel.setButtonDrawable(R.drawable.checkbox);
        chkHotel.setChecked(mParametri.chkHotel);
        chkHotel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // onClick runs after the CheckBox has toggled itself, so isChecked already returns
                // the new state, and that state is what gets stored.
                mParametri.chkHotel = chkHotel.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
            }
        });
        // Check Struttura Appartamento
        final CheckBox chkStruAppartamento = rootView.findViewById(R.id.chkStruAppartamento);
        // Property types are independent flags. Nothing here unchecks one box when another is
        // checked, so any combination can be stored.
        chkStruAppartamento.setButtonDrawable(R.drawable.checkbox);
        chkStruAppartamento.setChecked(mParametri.chkStruAppartamento);
        chkStruAppartamento.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mParametri.chkStruAppartamento = chkStruAppartamento.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
            }
        });
        // Check Bed e Breakfast
        final CheckBox chkBedBreakfast = rootView.findViewById(R.id.chkBedBreakfast);
        chkBedBreakfast.setButtonDrawable(R.drawable.checkbox);
        chkBedBreakfast.setChecked(mParametri.chkBedBreakfast);
        chkBedBreakfast.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mParametri.chkBedBreakfast = chkBedBreakfast.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
            }
        });
        // Check Aparthotel
        final CheckBox chkAparthotel = rootView.findViewById(R.id.chkAparthotel);
        chkAparthotel.setButtonDrawable(R.drawable.checkbox);
        chkAparthotel.setChecked(mParametri.chkAparthotel);
        chkAparthotel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mParametri.chkAparthotel = chkAparthotel.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
            }
        });
        // Check Villaggio
        final CheckBox chkVillaggio = rootView.findViewById(R.id.chkVillaggio);
        chkVillaggio.setButtonDrawable(R.drawable.checkbox);
        chkVillaggio.setChecked(mParametri.chkVillaggio);
        chkVillaggio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mParametri.chkVillaggio = chkVillaggio.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
            }
        });
        // Check Villa
        final CheckBox chkVilla = rootView.findViewById(R.id.chkVilla);
        chkVilla.setButtonDrawable(R.drawable.checkbox);
        chkVilla.setChecked(mParametri.chkVilla);
        chkVilla.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mParametri.chkVilla = chkVilla.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
            }
        });
        // Check Stanza Singola
        final CheckBox chkStanzaSingola = rootView.findViewById(R.id.chkStanzaSingola);
        chkStanzaSingola.setButtonDrawable(R.drawable.checkbox);
        chkStanzaSingola.setChecked(mParametri.chkStanzaSingola);
        chkStanzaSingola.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mParametri.chkStanzaSingola = chkStanzaSingola.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
            }
        });
        // Check Casa Vacanze
        final CheckBox chkCasaVacanze = rootView.findViewById(R.id.chkCasaVacanze);
        chkCasaVacanze.setButtonDrawable(R.drawable.checkbox);
        chkCasaVacanze.setChecked(mParametri.chkCasaVacanze);
        chkCasaVacanze.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mParametri.chkCasaVacanze = chkCasaVacanze.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
            }
        });
        // Check Ostello
        final CheckBox chkOstello = rootView.findViewById(R.id.chkOstello);
        chkOstello.setButtonDrawable(R.drawable.checkbox);
        chkOstello.setChecked(mParametri.chkOstello);
        chkOstello.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mParametri.chkOstello = chkOstello.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
            }
        });
        // Check Bonus Vacanze
        final CheckBoxTriStates chkBonusVacanze = rootView.findViewById(R.id.chkBonusVacanze);
        // Bonus Vacanze uses the custom CheckBoxTriStates view, so it is restored with setState
        // and saved with getState instead of a boolean checked flag.
        chkBonusVacanze.setButtonDrawable(R.drawable.checkbox);
        chkBonusVacanze.setState(mParametri.chkBonusVacanze);
        chkBonusVacanze.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Stores whatever state the custom view reports after the click, unchanged, in the
                // field's own type.
                mParametri.chkBonusVacanze = chkBonusVacanze.getState();
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
            }
        });
        // Info Bonus Vacanze
        ImageView imgInfoBonus = rootView.findViewById(R.id.imgInfoBonusVacanze);
        imgInfoBonus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the Info activity with idInfo set to bonusvacanze, so that activity knows
                // which topic was asked for.
                Intent intent = new Intent(rootView.getContext(), Info.class); // Apre l'info scelta
                intent.putExtra("idInfo", "bonusvacanze");
                // Started from the fragment, so any result is delivered to this fragment with
                // request code 85.
                startActivityForResult(intent, 85); // Passa il codice richiesta ("Activity request codes")
            }
        });
        // Check Suite
        final CheckBox chkSuite = rootView.findViewById(R.id.chkSuite);
        // Room and bed options use the same preset, write-back and notify pattern as the property
        // types.
        chkSuite.setButtonDrawable(R.drawable.checkbox);
        chkSuite.setChecked(mParametri.chkSuite);
        chkSuite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mParametri.chkSuite = chkSuite.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
            }
        });
        // Check Letto Matrimoniale
        final CheckBox chkMatrimoniale = rootView.findViewById(R.id.chkMatrimoniale);
        // Bed-type boxes are independent of each other and of the property types, so several can
        // be checked together.
        chkMatrimoniale.setButtonDrawable(R.drawable.checkbox);
        chkMatrimoniale.setChecked(mParametri.chkMatrimoniale);
        chkMatrimoniale.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mParametri.chkMatrimoniale = chkMatrimoniale.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
            }
        });
        // Check Letto Singola
        final CheckBox chkSingola = rootView.findViewById(R.id.chkSingola);
        chkSingola.setButtonDrawable(R.drawable.checkbox);
        chkSingola.setChecked(mParametri.chkSingola);
        chkSingola.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mParametri.chkSingola = chkSingola.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
            }
        });
        // Check Letto Doppio
        final CheckBox chkDoppia = rootView.findViewById(R.id.chkDoppia);
        chkDoppia.setButtonDrawable(R.drawable.checkbox);
        chkDoppia.setChecked(mParametri.chkDoppia);
        chkDoppia.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mParametri.chkDoppia = chkDoppia.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
            }
        });
        // Check Letto Triplo
        final CheckBox chkTripla = rootView.findViewById(R.id.chkTripla);
        chkTripla.setButtonDrawable(R.drawable.checkbox);
        chkTripla.setChecked(mParametri.chkTripla);
        chkTripla.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mParametri.chkTripla = chkTripla.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
            }
        });
        // Check Letto Quadruplo
        final CheckBox chkQuadrupla = rootView.findViewById(R.id.chkQuadrupla);
        chkQuadrupla.setButtonDrawable(R.drawable.checkbox);
        chkQuadrupla.setChecked(mParametri.chkQuadrupla);
        chkQuadrupla.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mParametri.chkQuadrupla = chkQuadrupla.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
            }
        });
        // Check Appartamento
        final CheckBox chkAppartamento = rootView.findViewById(R.id.chkAppartamento);
        chkAppartamento.setButtonDrawable(R.drawable.checkbox);
        chkAppartamento.setChecked(mParametri.chkAppartamento);
        chkAppartamento.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mParametri.chkAppartamento = chkAppartamento.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
            }
        });
        // Check Trattamento All Inclusive Full
        final CheckBox chkAllInclusiveFull = rootView.findViewById(R.id.chkAllInclusiveFull);
        // The board-type options that follow use the same pattern, each storing its own flag.
        chkAllInclusiveFull.setButtonDrawable(R.drawable.checkbox);
        chkAllInclusiveFull.setButtonDrawable(R.drawable.checkbox);
        chkAllInclusiveFull.setChecked(mParametri.chkAllInclusiveFull);
        chkAllInclusiveFull.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mParametri.chkAllInclusiveFull = chkAllInclusiveFull.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
            }
        });
        // Check Trattamento All Inclusive Soft
        final CheckBox chkAllInclusiveSoft = rootView.findViewById(R.id.chkAllInclusiveSoft);
        chkAllInclusiveSoft.setButtonDrawable(R.drawable.checkbox);
        chkAllInclusiveSoft.setButtonDrawable(R.drawable.checkbox);
        chkAllInclusiveSoft.setChecked(mParametri.chkAllInclusiveSoft);
        chkAllInclusiveSoft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mParametri.chkAllInclusiveSoft = chkAllInclusiveSoft.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
            }
        });
        // Check Trattamento Pensione Completa
        final CheckBox chkPensioneCompleta = rootView.findViewById(R.id.chkPensioneCompleta);
        chkPensioneCompleta.setButtonDrawable(R.drawable.checkbox);
        chkPensioneCompleta.setButtonDrawable(R.drawable.checkbox);
        chkPensioneCompleta.setChecked(mParametri.chkPensioneCompleta);
        chkPensioneCompleta.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mParametri.chkPensioneCompleta = chkPensioneCompleta.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
            }
        });
        // Check Trattamento Mezza Pensione
        final CheckBox chkMezzaPensione = rootView.findViewById(R.id.chkMezzaPensione);
        // Board options do not exclude each other either: checking one leaves the others as they
        // are, so the stored flags can hold any combination.
        chkMezzaPensione.setButtonDrawable(R.drawable.checkbox);
        chkMezzaPensione.setButtonDrawable(R.drawable.checkbox);
        chkMezzaPensione.setChecked(mParametri.chkMezzaPensione);
        chkMezzaPensione.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mParametri.chkMezzaPensione = chkMezzaPensione.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
            }
        });
        // Check Trattamento Solo Colazione
        final CheckBox chkSoloColazione = rootView.findViewById(R.id.chkSoloColazione);
        chkSoloColazione.setButtonDrawable(R.drawable.checkbox);
        chkSoloColazione.setButtonDrawable(R.drawable.checkbox);
        chkSoloColazione.setChecked(mParametri.chkSoloColazione);
        chkSoloColazione.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mParametri.chkSoloColazione = chkSoloColazione.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
            }
        });
        // Check Trattamento Solo Pernottamento
        final CheckBox chkSoloPernottamento = rootView.findViewById(R.id.chkSoloPernottamento);
        chkSoloPernottamento.setButtonDrawable(R.drawable.checkbox);
        chkSoloPernottamento.setButtonDrawable(R.drawable.checkbox);
        chkSoloPernottamento.setChecked(mParametri.chkSoloPernottamento);
        chkSoloPernottamento.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mParametri.chkSoloPernottamento = chkSoloPernottamento.isChecked();
                if (mListener != null) {
                    mListener.onParametriChanged(mParametri);
                }
            }
        });

        // Returns the view with every control filled and wired. All later changes flow through the
        // handlers into mParametri.
        return rootView;
    }
    @Override
    public void onDetach() {
        // Clearing the listener stops the handlers from calling a host that is no longer attached.
        // A handler that fires after this still updates mParametri but skips the notification.
        super.onDetach();
        mListener = null;
    }
    /**
     * Contract the host activity implements. It receives the same ParametriStep1 instance after
     * every change, not a snapshot, so any reference it keeps will also show later edits.
     */
    public interface OnFragmentStep1InteractionListener {
        void onParametriChanged(ParametriStep1 parametri);
    }
}
