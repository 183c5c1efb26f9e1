/*
 * Holds the second group of search parameters as package-private fields grouped by the section
 * comments, with no methods. Some checkboxes are Boolean and some are int, so code reading them
 * must know each field's type. The constructor gives every field a starting value: false for the
 * Boolean fields and 0 for the numeric ones. As a Serializable object, it can be kept or passed
 * along as one unit.
 */
package com.priralor.app.Utenti;

import java.io.Serializable;

public class ParametriStep2 implements Serializable {


    //QUALITA
    Boolean chk1Stella, chk2Stelle, chk3Stelle,   chk4Stelle,  chk5Stelle,  chk6Stelle;
    /**
     * The budget and these amenity fields are primitive int, unlike the Boolean star fields above,
     * so they start at 0 even without the constructor.
     */
    int budget, chkAriaCondizionata, chkGarage, chkCucinaCompleta, chkAngoloCottura, chkZanzariere;


    // AREA COMUNE
    int chkPiscina, chkAnimazione, chkRistorante, chkColazioneInCamera,chkPayTV, chkTelevisore, chkRiscaldamento, chkParcheggioCustodito, chkParcheggio;


    //SERVIZI - FORNITI DALLA STRUTTURA
    int  chkBiberoneria, chkServizioSpiaggia, chkWifi, chkLavatrice, chkMinimarket, chkDiscoteca, chkCassaforte,
    chkAnimaliAmmessi, chkMiniclub, chkLettiniCulle  ;


    // AREA STRUTTURA
    int chkBagnoPrivato, chkBagnoComune,  chkVeranda, chkSalaColazione, chkMicroonde, chkFornellettoElettrico,
            chkStoviglie, chkAsciugacapelli, chkLavastoviglie, chkBarbecue, chkGiardino, chkVistaMare;

    //SERVIZI DA FORNIRE ALLA STRUTTURA
    int chkBiancheriaLetto, chkBiancheriaBagno, chkSeggiolone;

    //POSIZIONE - TIPO DISTANZA
    Integer tipoDistanza1, valoreDistanza1, tipoDistanza2, valoreDistanza2, tipoDistanza3, valoreDistanza3 ;

    //PIANI STRUTTURA
    Boolean  chkPianoTerra, chkPianoRialzato, chkPianoPrimo, chkPianoSecondo, chkPianoTerzo, chkPianoUltimo  ;




    /**
     * Assigning the Boolean and Integer fields here keeps them from staying null; unboxing a null
     * into a boolean or int would throw NullPointerException.
     */
    public ParametriStep2() {

        chk1Stella = false;
        chk2Stelle = false;
        chk3Stelle = false;
        chk4Stelle = false;
        chk5Stelle = false;
        chk6Stelle = false;
        budget = 0;

        chkAriaCondizionata = 0;
        chkGarage = 0;
        chkCucinaCompleta = 0;
        chkAngoloCottura = 0;
        chkZanzariere = 0;

        chkPiscina = 0;
        chkAnimazione = 0;
        chkRistorante = 0;
        chkColazioneInCamera = 0;
        chkPayTV = 0;
        chkTelevisore = 0;
        chkRiscaldamento = 0;
        chkParcheggioCustodito = 0;
        chkParcheggio = 0;

        chkBiberoneria = 0;
        chkServizioSpiaggia = 0;
        chkWifi = 0;
        chkLavatrice = 0;
        chkMinimarket = 0;
        chkDiscoteca = 0;
        chkCassaforte = 0;
        chkAnimaliAmmessi = 0;
        chkMiniclub = 0;
        chkLettiniCulle = 0;

        chkBagnoPrivato = 0;
        chkBagnoComune = 0;
        chkVeranda = 0;
        chkSalaColazione = 0;
        chkMicroonde = 0;
        chkFornellettoElettrico = 0;
        chkStoviglie = 0;
        chkAsciugacapelli = 0;
        chkLavastoviglie = 0;
        chkBarbecue = 0;
        chkGiardino = 0;
        chkVistaMare = 0;

        chkBiancheriaLetto = 0;
        chkBiancheriaBagno = 0;
        chkSeggiolone = 0;

        // Each type value is paired with the value of the same index, and all three pairs start at
        // 0.
        tipoDistanza1 = 0;
        valoreDistanza1 = 0;

        tipoDistanza2 = 0;
        valoreDistanza2 = 0;

        tipoDistanza3 = 0;
        valoreDistanza3 = 0;

        chkPianoTerra = false;
        chkPianoRialzato = false;
        chkPianoPrimo = false;
        chkPianoSecondo = false;
        chkPianoTerzo = false;
        chkPianoUltimo = false;

    }
}
