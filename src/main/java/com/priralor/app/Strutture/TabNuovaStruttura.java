/*
 * Runs a three-step bottom-navigation wizard for describing a new accommodation structure. The
 * three parameter objects live on this fragment and are handed to each step fragment through its
 * newInstance factory. Picking a tab replaces the content host with that step's fragment. Before
 * step 3 opens, the selections from steps 1 and 2 are turned into a generated text. The cancel
 * link asks for confirmation, then replaces the parameter objects and tells the hosting
 * MainActivity.
 */
package com.priralor.app.Strutture;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.priralor.app.R;
import com.priralor.app.common.Utils;

/**
 * Outer container for the wizard; the step fragments are swapped into R.id.fragmentHost_strutture
 * beneath the bottom navigation.
 */
public class TabNuovaStruttura extends Fragment {

    /**
     * Created in the constructor and again in resetParametri, so the navigation listener and
     * buildDescription never find these fields null.
     */
    public ParametriStep1 parametriStep1;
    public ParametriStep2 parametriStep2;
    public ParametriStep3 parametriStep3;

    /**
     * Assigned in onCreateView before the listener is attached, which matters because the listener
     * calls navigation.getMenu() as soon as it runs.
     */
    public BottomNavigationView navigation;

    public TabNuovaStruttura(){
        this.parametriStep1=new ParametriStep1();
        this.parametriStep2=new ParametriStep2();
        this.parametriStep3=new ParametriStep3();
    }
    /**
     * Builds the step 3 text in three parts: a heading, then floors, then services. The floors and
     * services parts each start with a blank line and are empty when nothing in them is selected.
     * The parts are joined in that order.
     */
    private String buildDescription() {
        String titolo="";
        String piani="";
        String servizi="";
        //composizione prima parte (intestazione)
        {
            String tipologia = "";
            // Each selected type adds " Label /", so several types read like " Hotel / Villa /"
            // before the trailing separator is removed.
            tipologia += parametriStep1.chkHotel ? " " + getString(R.string.hotel) + " /" : "";
            tipologia += parametriStep1.chkBedBreakfast ? " " + getString(R.string.bed_amp_breakfast) + " /" : "";
            tipologia += parametriStep1.chkVillaggio ? " " + getString(R.string.villaggio) + " /" : "";
            tipologia += parametriStep1.chkStruAppartamento ? " " + Utils.capitalizeNormalized(getString(R.string.appartamento)) + " /" : "";
            tipologia += parametriStep1.chkAparthotel ? " " + getString(R.string.aparthotel) + " /" : "";
            tipologia += parametriStep1.chkVilla ? " " + getString(R.string.villa) + " /" : "";
            tipologia += parametriStep1.chkStanza ? " " + getString(R.string.stanza_singola) + " /" : "";
            tipologia += parametriStep1.chkCasaVacanze ? " " + getString(R.string.casa_vacanze) + " /" : "";
            tipologia += parametriStep1.chkOstello ? " " + getString(R.string.ostello) + " /" : "";
            if (tipologia.length() > 0) {
                // The trim removes the leading space, and the cut at the last '/' removes the
                // final separator. The lastIndexOf is taken on the untrimmed string.
                tipologia = tipologia.trim().substring(0, tipologia.lastIndexOf('/') - 1);
                //lower case
                tipologia = tipologia.substring(0, 1).toUpperCase() + tipologia.substring(1).toLowerCase();
            } else {
                // If no type is selected, the generic structure label is used so the heading
                // always starts with a noun.
                tipologia = getString(R.string.struttura);
            }
            String nomeTipologia = tipologia;
            String nomeStruttura = "";

            // A non-empty name is quoted and followed by a comma. An empty name adds nothing.
            nomeStruttura = parametriStep1.nomeStruttura.length() > 0 ? " '" + parametriStep1.nomeStruttura + "'," : "";

            String stelle = "";
            // Star categories only appear for hotel or aparthotel. This matches the mostraStelle
            // rule in the navigation listener.
            if (parametriStep1.chkHotel || parametriStep1.chkAparthotel) {
                stelle += parametriStep2.chk1Stella ? getString(R.string._1_stella) : "";
                stelle += parametriStep2.chk2Stelle ? getString(R.string._2_stelle) : "";
                stelle += parametriStep2.chk3Stelle ? getString(R.string._3_stelle) : "";
                stelle += parametriStep2.chk4Stelle ? getString(R.string._4_stelle) : "";
                stelle += parametriStep2.chk5Stelle ? getString(R.string._5_stelle) : "";
                stelle += parametriStep2.chk6Stelle ? getString(R.string._6_stelle) : "";

                if (stelle.length() > 0) {
                    stelle = " " + getString(R.string.di_categoria) + " " + stelle + ",";
                }
            } else {
                // Side effect: for any other type, the star flags in parametriStep2 are cleared.
                // Stars picked earlier under hotel are then lost once the type changes and the
                // description is rebuilt.
                parametriStep2.chk1Stella = false;
                parametriStep2.chk2Stelle = false;
                parametriStep2.chk3Stelle = false;
                parametriStep2.chk4Stelle = false;
                parametriStep2.chk5Stelle = false;
                parametriStep2.chk6Stelle = false;
            }
            // The heading ends with a period only when a locality is given.
            String localita = parametriStep1.descrizioneLocalita.length() > 0 ? " " + getString(R.string.nella_localita_di) + " " + parametriStep1.descrizioneLocalita + "." : "";
            titolo =  nomeTipologia + nomeStruttura + stelle + localita;
        }
        //composizione seconda parte (piani)
        {
            String temp = "";
            temp += parametriStep2.chkPianoTerra ? getString(R.string.piano_terra) + ", " : "";
            temp += parametriStep2.chkPianoRialzato ? getString(R.string.piano_rialzato) + ", " : "";
            temp += parametriStep2.chkPianoPrimo ? getString(R.string.primo_piano) + ", " : "";
            temp += parametriStep2.chkPianoSecondo ? getString(R.string.secondo_piano) + ", " : "";
            temp += parametriStep2.chkPianoTerzo ? getString(R.string.terzo_piano_o_superiore) + ", " : "";
            temp += parametriStep2.chkPianoUltimo ? getString(R.string.ultimo_piano) + ", " : "";
            if (temp.length() > 0) {
                // Cuts at the last comma, which removes the trailing ", ". For example "Piano
                // terra, Primo piano, " becomes "Piano terra, Primo piano".
                temp = temp.substring(0, temp.lastIndexOf(','));
                if (temp.indexOf(',') > 0) {
                    // The last comma is replaced by " " plus the conjunction, and the remainder
                    // keeps its leading space. So "Piano terra, Primo piano" becomes "Piano terra
                    // e Primo piano". A single floor has no comma and skips this step.
                    temp = temp.substring(0, temp.lastIndexOf(',')) + " " + getString(R.string.e) + temp.substring(temp.lastIndexOf(',') + 1);
                }
                // The floor list is lowercased as a whole and closed with a period.
                piani = "\n\n" + getString(R.string.piani_della_struttura) + ": " + temp.toLowerCase() + ".";
            } else {
                piani = "";
            }
        }
        //composizione terza parte (servizi)
        {
            String temp = "";
            // The holiday bonus flag comes from step 1 but is listed with the step 2 services.
            temp += parametriStep1.chkBonusVacanze? " " + getString(R.string.accetta_bonus_vacanze) + "," : "";

            temp += parametriStep2.chkAriaCondizionata? " " + getString(R.string.aria_condizionata) + "," : "";
            temp += parametriStep2.chkGarage? " " + getString(R.string.garage) + "," : "";
            temp += parametriStep2.chkCucinaCompleta? " " + getString(R.string.cucina_completa) + "," : "";
            temp += parametriStep2.chkAngoloCottura? " " + getString(R.string.angolo_cottura) + "," : "";
            temp += parametriStep2.chkBagnoPrivato? " " + getString(R.string.bagno_privato) + "," : "";
            temp += parametriStep2.chkBagnoComune? " " + getString(R.string.bagno_in_comune) + "," : "";
            temp += parametriStep2.chkZanzariere? " " + getString(R.string.zanzariere) + "," : "";
            temp += parametriStep2.chkPiscina? " " + getString(R.string.piscina) + "," : "";
            temp += parametriStep2.chkRistorante? " " + getString(R.string.ristorante) + "," : "";
            temp += parametriStep2.chkColazioneInCamera? " " + getString(R.string.colazione_in_camera) + "," : "";
            temp += parametriStep2.chkTelevisore? " " + getString(R.string.televisore) + "," : "";
            temp += parametriStep2.chkPayTV? " " + getString(R.string.pay_tv) + "," : "";
            temp += parametriStep2.chkParcheggio? " " + getString(R.string.parcheggio) + "," : "";
            temp += parametriStep2.chkParcheggioCustodito? " " + getString(R.string.parcheggio_custodito) + "," : "";
            temp += parametriStep2.chkServizioSpiaggia? " " + getString(R.string.servizio_spiaggia) + "," : "";
            temp += parametriStep2.chkAnimazione? " " + getString(R.string.animazione) + "," : "";
            temp += parametriStep2.chkRiscaldamento? " " + getString(R.string.riscaldamento) + "," : "";
            temp += parametriStep2.chkBiberoneria? " " + getString(R.string.biberoneria) + "," : "";
            temp += parametriStep2.chkWifi? " " + getString(R.string.wifi) + "," : "";
            temp += parametriStep2.chkLavatrice? " " + getString(R.string.lavatrice) + "," : "";
            temp += parametriStep2.chkMinimarket? " " + getString(R.string.minimarket) + "," : "";
            temp += parametriStep2.chkDiscoteca? " " + getString(R.string.discoteca) + "," : "";
            temp += parametriStep2.chkCassaforte? " " + getString(R.string.cassaforte) + "," : "";
            temp += parametriStep2.chkAnimaliAmmessi? " " + getString(R.string.animali_ammessi) + "," : "";
            temp += parametriStep2.chkMiniclub? " " + getString(R.string.miniclub) + "," : "";
            temp += parametriStep2.chkLettiniCulle? " " + getString(R.string.lettini_culle) + "," : "";
            temp += parametriStep2.chkVeranda? " " + getString(R.string.veranda) + "," : "";
            temp += parametriStep2.chkSalaColazione? " " + getString(R.string.sala_colazione) + "," : "";

            {
                temp += parametriStep2.chkMicroonde? " " + getString(R.string.Microonde) + "," : "";
                temp += parametriStep2.chkFornellettoElettrico? " " + getString(R.string.fornelletto_elettrico) + "," : "";
                temp += parametriStep2.chkStoviglie? " " + getString(R.string.stoviglie) + "," : "";
                temp += parametriStep2.chkAsciugacapelli? " " + getString(R.string.asciugacapelli) + "," : "";
                temp += parametriStep2.chkLavastoviglie? " " + getString(R.string.lavastoviglie) + "," : "";
                temp += parametriStep2.chkBarbecue? " " + getString(R.string.barbecue) + "," : "";
                temp += parametriStep2.chkGiardino? " " + getString(R.string.giardino) + "," : "";
                temp += parametriStep2.chkVistaMare? " " + getString(R.string.vista_mare) + "," : "";
                temp += parametriStep2.chkBiancheriaLetto? " " + getString(R.string.biancheria_letto) + "," : "";
                temp += parametriStep2.chkBiancheriaBagno? " " + getString(R.string.biancheria_bagno) + "," : "";
                temp += parametriStep2.chkSeggiolone? " " + getString(R.string.seggiolone) + "," : "";
            }

            // Services are joined with commas only, with no conjunction, unlike the floor list.
            if (temp.length() > 0) {
                // Each item begins with a space, so after cutting the last comma " Piscina, Wifi,"
                // becomes " Piscina, Wifi". That gives ": piscina, wifi." after the colon is
                // added.
                temp = temp.substring(0, temp.lastIndexOf(','));
                servizi = "\n\n" + getString(R.string.servizi_disponibili) + ":" + temp.toLowerCase() + ".";
            } else {
                servizi = "";
            }
        }

        return titolo+piani+servizi;
    }

    /**
     * Replaces the objects rather than clearing them. A step fragment already built with the old
     * objects keeps those references, and the next tab selection passes the new ones.
     */
    public void resetParametri(){
        this.parametriStep1=new ParametriStep1();
        this.parametriStep2=new ParametriStep2();
        this.parametriStep3=new ParametriStep3();
    }

    /**
     * Each known item id swaps in a fresh step fragment via the activity's fragment manager and
     * returns true so the item shows as selected. Unknown ids return false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            Menu menu=navigation.getMenu();

            switch (item.getItemId()) {
                case R.id.nuovarichiesta_step1_strutture:
                    // A new fragment is created on every selection, so the displayed state comes
                    // from parametriStep1, not from the previous fragment.
                    BottomnavStep1 fragmentStep1=BottomnavStep1.newInstance(parametriStep1);
                    FragmentTransaction transactionStep1 = getActivity().getSupportFragmentManager().beginTransaction();
                    transactionStep1.replace(R.id.fragmentHost_strutture, fragmentStep1);
                    transactionStep1.commit();
                    return true;
                case R.id.nuovarichiesta_step2_strutture:
                    BottomnavStep2 fragmentStep2=BottomnavStep2.newInstance(parametriStep2);
                    // Step 2 gets the structure id from step 1.
                    fragmentStep2.idStruttura=parametriStep1.idStruttura;
                    // Uses the same hotel or aparthotel test as buildDescription, so the star
                    // choices are shown exactly when they can appear in the text.
                    if(parametriStep1.chkHotel || parametriStep1.chkAparthotel){
                        fragmentStep2.mostraStelle=true;
                    }else{
                        fragmentStep2.mostraStelle=false;
                    }
                    FragmentTransaction transactionStep2= getActivity().getSupportFragmentManager().beginTransaction();
                    transactionStep2.replace(R.id.fragmentHost_strutture, fragmentStep2);
                    transactionStep2.commit();
                    return true;
                case R.id.nuovarichiesta_step3_strutture:
                    // The text is rebuilt each time step 3 is opened, so it reflects the latest
                    // step 1 and 2 choices. It also triggers the star-flag clearing in
                    // buildDescription.
                    parametriStep3.testoStruttura=buildDescription();

                    BottomnavStep3 fragmentStep3=BottomnavStep3.newInstance(parametriStep3);
                    FragmentTransaction transactionStep3= getActivity().getSupportFragmentManager().beginTransaction();
                    transactionStep3.replace(R.id.fragmentHost_strutture, fragmentStep3);
                    transactionStep3.commit();
                    return true;
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_nuova_struttura, container, false);

        // navigation must be assigned before setSelectedItemId below, because that call runs the
        // listener, which reads it.
        navigation = (BottomNavigationView) rootView.findViewById(R.id.bottomnavigation_strutture);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Selecting step 1 programmatically runs the listener, which loads the first step fragment
        // into the host when the view is created.
        navigation.setSelectedItemId(R.id.nuovarichiesta_step1_strutture);
        // A null tint list lets the icons draw with their own colors. The selected-state drawables
        // are then set on each item.
        navigation.setItemIconTintList(null);
        Menu menu=navigation.getMenu();
        menu.findItem(R.id.nuovarichiesta_step1_strutture).setIcon(R.drawable.ic_localita_selected);
        menu.findItem(R.id.nuovarichiesta_step2_strutture).setIcon(R.drawable.ic_servizi_selected);
        menu.findItem(R.id.nuovarichiesta_step3_strutture).setIcon(R.drawable.ic_finish_selected);

        TextView tvAnnulla=rootView.findViewById(R.id.tvAnnullaModificaStruttura);
        tvAnnulla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured as final so the dialog's button listener can check it after this method
                // returns.
                final Context context=getContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
                // The negative button only closes the dialog and leaves all parameters as they
                // are.
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Parameters are reset before the activity is notified.
                        resetParametri();
                        // The notification is sent only when the fragment is hosted by
                        // MainActivity. Otherwise only the parameters are reset.
                        if(context instanceof MainActivity){
                            ((MainActivity)context).onModificheAnnullate();
                        }
                    }
                });

                AlertDialog dialog = builder.create();
                // The null title leaves the dialog with just the confirmation message and the two
                // buttons.
                dialog.setTitle(null);
                dialog.setMessage(TabNuovaStruttura.this.getString(R.string.sei_sicuro_di_voler_annullare_le_modifiche));

                // Any exception from show is swallowed, so the click simply does nothing.
                try {
                    dialog.show();
                } catch (Exception exc) {
                }
            }
        });


        return rootView;
    }

}
