/*
 * Holds the first group of search parameters as package-private fields with no methods, so other
 * code in this package reads and writes them directly. The constructor sets every boxed flag and
 * counter to a value, leaving no field null. It also makes check-out fall one day after check-in.
 */
package com.priralor.app.Utenti;

import java.io.Serializable;
import java.util.Calendar;

public class ParametriStep1 implements Serializable {

     Calendar dataCheckIn = Calendar.getInstance();
     Calendar dataCheckOut = Calendar.getInstance();

     String descrizioneLocalita = "";
     String codiceLocalita = "";

     Boolean chkHotel, chkStruAppartamento, chkBedBreakfast, chkAparthotel, chkVillaggio, chkVilla, chkStanzaSingola, chkCasaVacanze, chkOstello   ;

     Integer  numeroAdulti, numeroBambini;

     Boolean chkSuite,  chkSingola,  chkMatrimoniale, chkDoppia, chkTripla, chkQuadrupla, chkAppartamento;

     /**
      * Unlike the other flags this one is a primitive int, so it starts at 0 and cannot be null.
      */
     int chkBonusVacanze;

     Boolean chkAllInclusiveFull,  chkAllInclusiveSoft,  chkPensioneCompleta, chkMezzaPensione, chkSoloColazione, chkSoloPernottamento;
     Integer distanza;



    public ParametriStep1() {

        chkHotel = false;
        chkStruAppartamento = false;
        chkBedBreakfast = false;
        chkAparthotel = false;
        chkVillaggio = false;
        chkVilla = false;
        chkStanzaSingola = false;
        chkCasaVacanze = false;
        chkOstello   = false;

        numeroAdulti  = 0;
        numeroBambini = 0;

        chkSuite = false;
        chkSingola = false;
        chkMatrimoniale = false;
        chkDoppia = false;
        chkTripla = false;
        chkQuadrupla = false;
        chkAppartamento = false;

        chkBonusVacanze = 0;

        chkAllInclusiveFull = false;
        chkAllInclusiveSoft = false;
        chkPensioneCompleta = false;
        chkMezzaPensione = false;
        chkSoloColazione = false;
        chkSoloPernottamento = false;


        distanza = 4;

        // Field initializers run before the constructor body, so both calendars already hold the
        // moment of construction here; check-in on 31 January gives check-out on 1 February,
        // because Calendar rolls over into the next month.
        dataCheckOut.add(Calendar.DAY_OF_MONTH,1);
    }
}
