/*
 * Runs a three-step wizard for a new stay request inside a bottom navigation bar; each menu item
 * swaps a step fragment into the activity's R.id.fragmentHost container. The three parameter
 * objects are the state shared across steps: each step fragment is built from one of them, and
 * buildRequestText reads step 1 and step 2 choices to compose a readable, HTML-formatted summary.
 * That summary is stored in parametriStep3 just before step 3 is shown. onCreateView must run
 * first, because it wires the listener and then selects step 1, which loads the first fragment.
 * resetParameters swaps in fresh parameter objects that the next navigation picks up.
 */
package com.priralor.app.Utenti;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.priralor.app.R;
import com.priralor.app.common.Utils;

import java.text.DecimalFormat;

/**
 * Owns the wizard's navigation bar and the parameter objects; the step fragments themselves are
 * recreated on every tab switch.
 */
public class TabNuovaRichiesta extends Fragment  {
    private View rootView;

    public BottomNavigationView navigation;

    /**
     * Parameter objects live on this fragment, not on the step fragments, so choices survive the
     * replace transactions that discard the step fragments; resetParameters replaces all three.
     */
    public ParametriStep1 parametriStep1 = new ParametriStep1();
    public ParametriStep2 parametriStep2 = new ParametriStep2();
    public ParametriStep3 parametriStep3 = new ParametriStep3();


    //------------------------------------------ Step Menu Listener ------------------------------------------
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
        = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Every branch builds a new step fragment and replaces whatever is in the host
            // container; returning true, including for unknown ids, lets the bar mark the tapped
            // item as selected.
            switch (item.getItemId()) {
                case R.id.nuovarichiesta_step1_utenti:
                    BottomnavStep1 fragmentStep1 = BottomnavStep1.newInstance(parametriStep1);

                    // getActivity() is used, so this runs only while the fragment is attached;
                    // commit() schedules the replace rather than running it immediately.
                    FragmentTransaction transaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction1.replace(R.id.fragmentHost, fragmentStep1);
                    transaction1.commit();
                    return true;
                case R.id.nuovarichiesta_step2_utenti:
                    BottomnavStep2 fragmentStep2 = BottomnavStep2.newInstance(parametriStep2);
                    // Star categories are offered only when hotel or aparthotel is chosen in step
                    // 1, the same condition buildRequestText uses to include stars or clear the
                    // star flags.
                    if (parametriStep1.chkHotel || parametriStep1.chkAparthotel) fragmentStep2.mostraStelle = true;
                    else fragmentStep2.mostraStelle = false;

                    FragmentTransaction transaction2 = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction2.replace(R.id.fragmentHost, fragmentStep2);
                    transaction2.commit();

                    return true;
                case R.id.nuovarichiesta_step3_utenti:

                    //Genero il testo del soggiorno
                    parametriStep3.testoRichiesta = buildRequestText();

                    // The summary text is rebuilt each time step 3 is entered, before the fragment
                    // is created, so it always reflects the latest step 1 and step 2 choices.
                    BottomnavStep3 fragmentStep3 = BottomnavStep3.newInstance(parametriStep3);

                    FragmentTransaction transaction3 = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction3.replace(R.id.fragmentHost, fragmentStep3);
                    transaction3.commit();

                    return true;
            }
            return true;
        }



    };

    //Costruisce in formato text il riepilogo del soggiorno richiesto
    private String buildRequestText () {
        // Builds the summary in fixed order: structure types, stars, locality, guests, dates, room
        // types, floors, board, services, distances and budget; the blocks after the dates are
        // separated by HTML line breaks.
        String requestText = "";
        String tipoQualita = "";

        //Definizione tipi struttura
        String tipoStruttura = "";
        // Each checked type adds " name," and the unchecked ones add nothing; this first line
        // lowercases the hotel text through the toLowerCase on the whole ternary result.
        tipoStruttura = tipoStruttura+(parametriStep1.chkHotel ? " "+getString(R.string.hotel)+",":"").toLowerCase();
        tipoStruttura = tipoStruttura+(parametriStep1.chkBedBreakfast ? " "+getString(R.string.bed_amp_breakfast).toLowerCase()+",":"");
        tipoStruttura = tipoStruttura+(parametriStep1.chkVillaggio ? " "+getString(R.string.villaggio).toLowerCase()+",":"");
        tipoStruttura = tipoStruttura+(parametriStep1.chkStruAppartamento ? " "+getString(R.string.appartamento).toLowerCase()+",":"");
        tipoStruttura = tipoStruttura+(parametriStep1.chkAparthotel ? " "+getString(R.string.aparthotel).toLowerCase()+",":"");
        tipoStruttura = tipoStruttura+(parametriStep1.chkVilla ? " "+getString(R.string.villa).toLowerCase()+",":"");
        tipoStruttura = tipoStruttura+(parametriStep1.chkStanzaSingola ? " "+getString(R.string.stanza_singola).toLowerCase()+",":"");
        tipoStruttura = tipoStruttura+(parametriStep1.chkCasaVacanze ? " "+getString(R.string.casa_vacanze).toLowerCase()+",":"");
        tipoStruttura = tipoStruttura+(parametriStep1.chkOstello ? " "+getString(R.string.ostello).toLowerCase()+",":"");

        // Joins the list: the trailing comma is dropped, then only the last remaining comma is
        // replaced by the oppure word. For example " hotel, villa," becomes " hotel, villa", then
        // " hotel <oppure> villa", and finally " <in> hotel <oppure> villa,". A single entry has
        // no comma left, so it gets no oppure.
        if (tipoStruttura.length()>0) {
            tipoStruttura = tipoStruttura.substring(0, tipoStruttura.lastIndexOf(','));
            if (tipoStruttura.indexOf(',')>0) tipoStruttura = tipoStruttura.substring(0, tipoStruttura.lastIndexOf(','))+" "+getString(R.string.oppure)+tipoStruttura.substring(tipoStruttura.lastIndexOf(',')+1);
            tipoStruttura = " "+getString(R.string.in)+tipoStruttura+",";
        }

        //Definizione stelle della struttura
        if (parametriStep1.chkHotel || parametriStep1.chkAparthotel) {
            tipoQualita = "";
            tipoQualita = tipoQualita + (parametriStep2.chk1Stella ? " " + getString(R.string._1_stella) + "," : "");
            tipoQualita = tipoQualita + (parametriStep2.chk2Stelle ? " " + getString(R.string._2_stelle) + "," : "");
            tipoQualita = tipoQualita + (parametriStep2.chk3Stelle ? " " + getString(R.string._3_stelle) + "," : "");
            tipoQualita = tipoQualita + (parametriStep2.chk4Stelle ? " " + getString(R.string._4_stelle) + "," : "");
            tipoQualita = tipoQualita + (parametriStep2.chk5Stelle ? " " + getString(R.string._5_stelle) + "," : "");
            tipoQualita = tipoQualita + (parametriStep2.chk6Stelle ? " " + getString(R.string._6_stelle) + "," : "");

            if (tipoQualita.length() > 0) {
                tipoQualita = tipoQualita.substring(0, tipoQualita.lastIndexOf(','));
                if (tipoQualita.indexOf(',') > 0) tipoQualita = tipoQualita.substring(0, tipoQualita.lastIndexOf(',')) + " " + getString(R.string.oppure) + tipoQualita.substring(tipoQualita.lastIndexOf(',') + 1);
                tipoQualita = " " + getString(R.string.di_categoria) + tipoQualita.toLowerCase() + ",";
            }
        } else {
            //Se il tipo struttura non è albergo/aparthotel resetto
            parametriStep2.chk1Stella = false;
            parametriStep2.chk2Stelle = false;
            parametriStep2.chk3Stelle = false;
            parametriStep2.chk4Stelle = false;
            parametriStep2.chk5Stelle = false;
            parametriStep2.chk6Stelle = false;
            tipoQualita = "";
        }

        //Definizione località
        String localita = "";
        // descrizioneLocalita must be non-null, and distanza indexes the resDistanza array, so it
        // must lie within that array's bounds; an empty locality skips the whole phrase, distance
        // included.
        if (parametriStep1.descrizioneLocalita.length() > 0) {
            localita = " "+getString(R.string.nella_localita_di)+" "+parametriStep1.descrizioneLocalita+" ("+getResources().getStringArray(R.array.resDistanza)[parametriStep1.distanza].toLowerCase()+")";
        }

        //Definizione periodo e ospiti
        requestText = getString(R.string.soggiorno)+tipoStruttura+tipoQualita+localita;

        // Guest phrase: with adults, children follow after the e word, e.g. " <per> 2 <adulti> <e>
        // 1 <bambini>"; with no adults, children stand alone after per; with neither, no guest
        // phrase is written.
        if (parametriStep1.numeroAdulti > 0) {
            requestText = requestText+" "+getString(R.string.per)+" "+parametriStep1.numeroAdulti+" "+getString(R.string.adulti);
            if (parametriStep1.numeroBambini > 0) {
                requestText = requestText+" "+getString(R.string.e)+" "+parametriStep1.numeroBambini+" "+getString(R.string.bambini);
            }
        } else {
            if (parametriStep1.numeroBambini > 0) {
                requestText = requestText+" "+getString(R.string.per)+" "+parametriStep1.numeroBambini+" "+getString(R.string.bambini);
            }
        }
        // The check-in and check-out dates are always appended, formatted by
        // Utils.formatCalendarDate, and close the first sentence with a period.
        requestText = requestText+" "+getString(R.string.dal)+" "+ Utils.formatCalendarDate(parametriStep1.dataCheckIn)+" "+getString(R.string.al)+" "+ Utils.formatCalendarDate(parametriStep1.dataCheckOut)+".";

        String caratteristiche = "";

        //Tipo di stanza
        caratteristiche = "";
        String sistemazione = "";
        // Room types use the same " name," accumulation; the capitalized appartamento is
        // lowercased anyway when the block is finished.
        caratteristiche = caratteristiche+(parametriStep1.chkSingola ? " "+getString(R.string.camera_singola)+"," : "");
        caratteristiche = caratteristiche+(parametriStep1.chkDoppia ? " "+getString(R.string.camera_doppia)+"," : "");
        caratteristiche = caratteristiche+(parametriStep1.chkTripla ? " "+getString(R.string.camera_tripla)+"," : "");
        caratteristiche = caratteristiche+(parametriStep1.chkQuadrupla ? " "+getString(R.string.camera_quadrupla)+"," : "");
        caratteristiche = caratteristiche+(parametriStep1.chkMatrimoniale ? " "+getString(R.string.camera_matrimoniale)+"," : "");
        caratteristiche = caratteristiche+(parametriStep1.chkSuite ? " "+getString(R.string.suite)+"," : "");
        caratteristiche = caratteristiche+(parametriStep1.chkAppartamento ? " "+Utils.capitalizeNormalized(getString(R.string.appartamento))+"," : "");


        // Uses the same last-comma-to-oppure join, placed after an HTML double line break; with no
        // room type chosen, nothing is appended.
        if (caratteristiche.length()>0) {
            caratteristiche = caratteristiche.substring(0, caratteristiche.lastIndexOf(','));
            if (caratteristiche.indexOf(',')>0) caratteristiche = caratteristiche.substring(0, caratteristiche.lastIndexOf(','))+" "+getString(R.string.oppure)+caratteristiche.substring(caratteristiche.lastIndexOf(',')+1);
            sistemazione = "<br><br>"+getString(R.string.sistemazione_in)+caratteristiche.toLowerCase();
        }
        requestText = requestText+sistemazione;

        //Piano

        caratteristiche = "";
        // Floors use a different separator, "name, " with no leading space, so lastIndexOf(',')
        // still strips the trailing ", ". For example "piano terra, primo piano, " becomes "piano
        // terra <oppure> primo piano" and then " (piano terra <oppure> primo piano)".
        caratteristiche = caratteristiche+(parametriStep2.chkPianoTerra ? getString(R.string.piano_terra).toLowerCase()+", " : "");
        caratteristiche = caratteristiche+(parametriStep2.chkPianoRialzato ? getString(R.string.piano_rialzato).toLowerCase()+", " : "");
        caratteristiche = caratteristiche+(parametriStep2.chkPianoPrimo ? getString(R.string.primo_piano).toLowerCase()+", " : "");
        caratteristiche = caratteristiche+(parametriStep2.chkPianoSecondo ? getString(R.string.secondo_piano).toLowerCase()+", " : "");
        caratteristiche = caratteristiche+(parametriStep2.chkPianoTerzo ? getString(R.string.terzo_piano_o_superiore).toLowerCase()+", " : "");
        caratteristiche = caratteristiche+(parametriStep2.chkPianoUltimo ? getString(R.string.ultimo_piano).toLowerCase()+", " : "");
        if (caratteristiche.length()>0) {
            caratteristiche = caratteristiche.substring(0, caratteristiche.lastIndexOf(','));
            if (caratteristiche.indexOf(',')>0) caratteristiche = caratteristiche.substring(0, caratteristiche.lastIndexOf(','))+" "+getString(R.string.oppure)+caratteristiche.substring(caratteristiche.lastIndexOf(',')+1);
            caratteristiche = " ("+caratteristiche+")";
        }
        // The floor block is appended right after the room phrase with no separator, and it is
        // added even when no room type was chosen.
        requestText = requestText+caratteristiche.toLowerCase();

        //Trattamento
        caratteristiche = "";
        // Board options use the comma-join, and the block closes its sentence with a period only
        // when at least one option is checked.
        caratteristiche = caratteristiche+(parametriStep1.chkAllInclusiveFull ? " "+getString(R.string.all_inclusive_full).toLowerCase()+"," : "");
        caratteristiche = caratteristiche+(parametriStep1.chkAllInclusiveSoft ? " "+getString(R.string.all_inclusive_soft).toLowerCase()+"," : "");
        caratteristiche = caratteristiche+(parametriStep1.chkPensioneCompleta ? " "+getString(R.string.pensione_completa).toLowerCase()+"," : "");
        caratteristiche = caratteristiche+(parametriStep1.chkMezzaPensione ? " "+getString(R.string.mezza_pensione).toLowerCase()+"," : "");
        caratteristiche = caratteristiche+(parametriStep1.chkSoloColazione ? " "+getString(R.string.pernottamento_e_colazione).toLowerCase()+"," : "");
        caratteristiche = caratteristiche+(parametriStep1.chkSoloPernottamento ? " "+getString(R.string.solo_pernottamento).toLowerCase()+"," : "");
        if (caratteristiche.length()>0) {
            caratteristiche = caratteristiche.substring(0, caratteristiche.lastIndexOf(','));
            if (caratteristiche.indexOf(',')>0) caratteristiche = caratteristiche.substring(0, caratteristiche.lastIndexOf(','))+" "+getString(R.string.oppure)+caratteristiche.substring(caratteristiche.lastIndexOf(',')+1);
            caratteristiche = " "+getString(R.string.con_trattamento)+caratteristiche.toLowerCase()+".";
        }


        requestText = requestText+caratteristiche;

        // Servizi
        caratteristiche = "";
        // Every service goes through formatOption, which can also mark it as highlighted;
        // unchecked services add nothing. Bonus vacanze comes from step 1, all the others from
        // step 2.
        caratteristiche = caratteristiche+(formatOption(parametriStep1.chkBonusVacanze,getString(R.string.accetta_bonus_vacanze)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkAriaCondizionata,getString(R.string.aria_condizionata)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkGarage,getString(R.string.garage)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkCucinaCompleta,getString(R.string.cucina_completa)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkAngoloCottura,getString(R.string.angolo_cottura)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkBagnoPrivato,getString(R.string.bagno_privato)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkBagnoComune,getString(R.string.bagno_in_comune)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkZanzariere,getString(R.string.zanzariere)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkPiscina,getString(R.string.piscina)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkRistorante,getString(R.string.ristorante)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkColazioneInCamera,getString(R.string.colazione_in_camera)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkTelevisore,getString(R.string.televisore)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkPayTV,getString(R.string.pay_tv)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkParcheggio,getString(R.string.parcheggio)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkParcheggioCustodito,getString(R.string.parcheggio_custodito)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkServizioSpiaggia,getString(R.string.servizio_spiaggia)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkAnimazione,getString(R.string.animazione)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkRiscaldamento,getString(R.string.riscaldamento)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkBiberoneria,getString(R.string.biberoneria)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkWifi,getString(R.string.wifi)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkLavatrice,getString(R.string.lavatrice)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkMinimarket,getString(R.string.minimarket)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkDiscoteca,getString(R.string.discoteca)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkCassaforte,getString(R.string.cassaforte)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkAnimaliAmmessi,getString(R.string.animali_ammessi)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkMiniclub,getString(R.string.miniclub)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkLettiniCulle,getString(R.string.lettini_culle)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkVeranda,getString(R.string.veranda)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkSalaColazione,getString(R.string.sala_colazione)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkMicroonde,getString(R.string.Microonde)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkFornellettoElettrico,getString(R.string.fornelletto_elettrico)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkStoviglie,getString(R.string.stoviglie)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkAsciugacapelli,getString(R.string.asciugacapelli)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkLavastoviglie,getString(R.string.lavastoviglie)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkBarbecue,getString(R.string.barbecue)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkGiardino,getString(R.string.giardino)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkVistaMare,getString(R.string.vista_mare)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkBiancheriaLetto,getString(R.string.biancheria_letto)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkBiancheriaBagno,getString(R.string.biancheria_bagno)));
        caratteristiche = caratteristiche+(formatOption(parametriStep2.chkSeggiolone,getString(R.string.seggiolone)));

        // Services keep all their commas, with no oppure; only the trailing comma is removed.
        // Lowercasing the whole block leaves the formatOption tags intact because they are already
        // lowercase.
        if (caratteristiche.length()>0) {
            caratteristiche = caratteristiche.substring(0, caratteristiche.lastIndexOf(','));
            caratteristiche = "<br><br>"+getString(R.string.servizi_richiesti)+":"+caratteristiche.toLowerCase()+".";
            requestText = requestText+caratteristiche;
        }



        //Distanze
        String distanze = "";
        // Up to three distance slots, each written only when its value is above zero; tipo 0 to 6
        // picks the place label and valore 1 to 7 the threshold label. For example tipo 1 with
        // valore 3 adds " <mare> <a_meno_di_1_Km>,". Other tipo values add no label.
        if (parametriStep2.valoreDistanza1 > 0) {
            switch (parametriStep2.tipoDistanza1) {
                case 0:
                    distanze = distanze + " " + getString(R.string.centro_citta);
                    break;
                case 1:
                    distanze = distanze + " " + getString(R.string.mare);
                    break;
                case 2:
                    distanze = distanze + " " + getString(R.string.aeroporto);
                    break;
                case 3:
                    distanze = distanze + " " + getString(R.string.impianti);
                    break;
                case 4:
                    distanze = distanze + " " + getString(R.string.centro_storico);
                    break;
                case 5:
                    distanze = distanze + " " + getString(R.string.stazione_ferroviaria);
                    break;
                case 6:
                    distanze = distanze + " " + getString(R.string.porto);
                    break;
            }
            switch (parametriStep2.valoreDistanza1) {
                case 1:
                    distanze = distanze + " " + getString(R.string.a_meno_di_200_metri) + ",";
                    break;
                case 2:
                    distanze = distanze + " " + getString(R.string.a_meno_di_500_metri) + ",";
                    break;
                case 3:
                    distanze = distanze + " " + getString(R.string.a_meno_di_1_Km) + ",";
                    break;
                case 4:
                    distanze = distanze + " " + getString(R.string.a_meno_di_2_Km) + ",";
                    break;
                case 5:
                    distanze = distanze + " " + getString(R.string.a_meno_di_4_Km) + ",";
                    break;
                case 6:
                    distanze = distanze + " " + getString(R.string.a_meno_di_10_Km) + ",";
                    break;
                case 7:
                    distanze = distanze + " " + getString(R.string.a_meno_di_20_Km) + ",";
                    break;
            }

        }
        // Second slot, with the same mappings as the first; its text is appended after the first
        // slot's trailing comma.
        if (parametriStep2.valoreDistanza2 > 0) {
            switch (parametriStep2.tipoDistanza2) {
                case 0:
                    distanze = distanze + " " + getString(R.string.centro_citta);
                    break;
                case 1:
                    distanze = distanze + " " + getString(R.string.mare);
                    break;
                case 2:
                    distanze = distanze + " " + getString(R.string.aeroporto);
                    break;
                case 3:
                    distanze = distanze + " " + getString(R.string.impianti);
                    break;
                case 4:
                    distanze = distanze + " " + getString(R.string.centro_storico);
                    break;
                case 5:
                    distanze = distanze + " " + getString(R.string.stazione_ferroviaria);
                    break;
                case 6:
                    distanze = distanze + " " + getString(R.string.porto);
                    break;
            }
            switch (parametriStep2.valoreDistanza2) {
                case 1:
                    distanze = distanze + " " + getString(R.string.a_meno_di_200_metri) + ",";
                    break;
                case 2:
                    distanze = distanze + " " + getString(R.string.a_meno_di_500_metri) + ",";
                    break;
                case 3:
                    distanze = distanze + " " + getString(R.string.a_meno_di_1_Km) + ",";
                    break;
                case 4:
                    distanze = distanze + " " + getString(R.string.a_meno_di_2_Km) + ",";
                    break;
                case 5:
                    distanze = distanze + " " + getString(R.string.a_meno_di_4_Km) + ",";
                    break;
                case 6:
                    distanze = distanze + " " + getString(R.string.a_meno_di_10_Km) + ",";
                    break;
                case 7:
                    distanze = distanze + " " + getString(R.string.a_meno_di_20_Km) + ",";
                    break;
            }

        }
        // Third slot, with the same mappings; all three slots share the distanze accumulator.
        if (parametriStep2.valoreDistanza3 > 0) {
            switch (parametriStep2.tipoDistanza3) {
                case 0:
                    distanze = distanze + " " + getString(R.string.centro_citta);
                    break;
                case 1:
                    distanze = distanze + " " + getString(R.string.mare);
                    break;
                case 2:
                    distanze = distanze + " " + getString(R.string.aeroporto);
                    break;
                case 3:
                    distanze = distanze + " " + getString(R.string.impianti);
                    break;
                case 4:
                    distanze = distanze + " " + getString(R.string.centro_storico);
                    break;
                case 5:
                    distanze = distanze + " " + getString(R.string.stazione_ferroviaria);
                    break;
                case 6:
                    distanze = distanze + " " + getString(R.string.porto);
                    break;
            }
            switch (parametriStep2.valoreDistanza3) {
                case 1:
                    distanze = distanze + " " + getString(R.string.a_meno_di_200_metri) + ",";
                    break;
                case 2:
                    distanze = distanze + " " + getString(R.string.a_meno_di_500_metri) + ",";
                    break;
                case 3:
                    distanze = distanze + " " + getString(R.string.a_meno_di_1_Km) + ",";
                    break;
                case 4:
                    distanze = distanze + " " + getString(R.string.a_meno_di_2_Km) + ",";
                    break;
                case 5:
                    distanze = distanze + " " + getString(R.string.a_meno_di_4_Km) + ",";
                    break;
                case 6:
                    distanze = distanze + " " + getString(R.string.a_meno_di_10_Km) + ",";
                    break;
                case 7:
                    distanze = distanze + " " + getString(R.string.a_meno_di_20_Km) + ",";
                    break;
            }

        }

        // Trimming removes the leading space, and cutting at the last comma drops the final slot's
        // trailing comma before the block gets its heading and a period.
        distanze = distanze.trim();
        if (distanze.length()>0) {
            distanze = distanze.substring(0, distanze.lastIndexOf(','));
            requestText = requestText + "<br><br>"+getString(R.string.distanze_della_struttura_da_punti_di_interesse)+": " + distanze + ".";
        }

        // DecimalFormat with this pattern prints no decimals and groups digits by thousands, using
        // the default locale's separators, after the euro sign; a zero or negative budget omits
        // the line.
        if (parametriStep2.budget > 0) {
            String budget = new DecimalFormat("###,###,##0").format(parametriStep2.budget);
            requestText = requestText+"<br><br>"+getString(R.string.prezzo_massimo_per_l_intero_periodo)+": \u20ac "+budget;
        }


        // The result mixes plain text with br, b and u tags, so it is meant to be shown as HTML
        // rather than as raw text.
        return requestText;
    }

    // 1 = richiesto, 2 = richiesto ed evidenziato
    private String formatOption(int chkState, String optionName) {
        // The leading space and trailing comma match the accumulation used for services; any state
        // other than 1 or 2 yields an empty string, so that option is left out.
        String optionText = "";
        if (chkState==1) optionText=" "+optionName+",";
        if (chkState==2) optionText=" <b><u>"+optionName+"</u></b>,";
        return optionText;
    }

    /**
     * The step 3 listener reads these fields at selection time, so the next step opened gets the
     * fresh objects; a step fragment already on screen keeps the object it was created with.
     */
    public void resetParameters() {
        parametriStep1 = new ParametriStep1();
        parametriStep2 = new ParametriStep2();
        parametriStep3 = new ParametriStep3();
    }
    //-------------------------------------------------- Main --------------------------------------------------
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        //Creo la vista di default (Step1)
        rootView = inflater.inflate(R.layout.tab_nuova_richiesta, container, false);
        // The listener must be set before selecting step 1, because setSelectedItemId goes through
        // it and that call is what loads the first step fragment.
        navigation = (BottomNavigationView) rootView.findViewById(R.id.bottomnavigation_utenti);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigation.setSelectedItemId(R.id.nuovarichiesta_step1_utenti);
        // A null tint list stops the bar from recolouring icons, so the selected drawables set
        // below show with their own colours for every item.
        navigation.setItemIconTintList(null);
        // Each item's icon is replaced with its selected-state drawable, looked up by id in the
        // bar's menu.
        final Menu navbar_nuovarichiesta_utenti = navigation.getMenu();
        MenuItem nuovarichiesta_step1_utenti = navbar_nuovarichiesta_utenti.findItem(R.id.nuovarichiesta_step1_utenti);
        nuovarichiesta_step1_utenti.setIcon(R.drawable.ic_calendario_selected);
        MenuItem nuovarichiesta_step2_utenti = navbar_nuovarichiesta_utenti.findItem(R.id.nuovarichiesta_step2_utenti);
        nuovarichiesta_step2_utenti.setIcon(R.drawable.ic_servizi_selected);
        MenuItem nuovarichiesta_step3_utenti = navbar_nuovarichiesta_utenti.findItem(R.id.nuovarichiesta_step3_utenti);
        nuovarichiesta_step3_utenti.setIcon(R.drawable.ic_finish_selected);

        return rootView;
    }

}
