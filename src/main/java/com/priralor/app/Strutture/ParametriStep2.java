/*
 * Serializable holder of the second-step values: an operation type, star ratings, amenity flags, a
 * video string and floor flags. Fields are package-private and start as false or an empty string,
 * so code in this package reads and writes them directly.
 */
package com.priralor.app.Strutture;

import java.io.Serializable;

public class ParametriStep2 implements Serializable {

    String tipoOperazione = "";

    /**
     * Each star rating is a separate flag; nothing here stops more than one being true at once.
     */
    Boolean chk1Stella = false;
    Boolean chk2Stelle = false;
    Boolean chk3Stelle = false;
    Boolean chk4Stelle = false;
    Boolean chk5Stelle = false;
    Boolean chk6Stelle = false;
    Boolean chkAriaCondizionata = false;
    Boolean chkGarage = false;

    /**
     * Amenity flags, all independent booleans defaulting to false.
     */
    Boolean chkCucinaCompleta = false;
    Boolean chkAngoloCottura = false;
    Boolean chkZanzariere = false;
    Boolean chkPiscina = false;
    Boolean chkAnimazione = false;
    Boolean chkRistorante = false;
    Boolean chkColazioneInCamera = false;
    Boolean chkPayTV = false;
    Boolean chkTelevisore = false;
    Boolean chkRiscaldamento = false;
    Boolean chkParcheggioCustodito = false;
    Boolean chkParcheggio = false;
    Boolean chkBiberoneria = false;
    Boolean chkServizioSpiaggia = false;
    Boolean chkWifi = false;
    Boolean chkLavatrice = false;
    Boolean chkMinimarket = false;
    Boolean chkDiscoteca = false;
    Boolean chkCassaforte = false;
    Boolean chkAnimaliAmmessi = false;
    Boolean chkMiniclub = false;
    Boolean chkLettiniCulle = false;
    Boolean chkBagnoPrivato = false;
    Boolean chkBagnoComune = false;
    Boolean chkVeranda = false;
    Boolean chkSalaColazione = false;
    Boolean chkMicroonde = false;
    Boolean chkFornellettoElettrico = false;
    Boolean chkStoviglie = false;
    Boolean chkAsciugacapelli = false;
    Boolean chkLavastoviglie = false;
    Boolean chkBarbecue = false;
    Boolean chkGiardino = false;
    Boolean chkVistaMare = false;
    Boolean chkBiancheriaLetto = false;
    Boolean chkBiancheriaBagno = false;
    Boolean chkSeggiolone = false;

    String videoStruttura = "";

    /**
     * Floor flags follow the same pattern as the star ratings: one flag per floor, each set on its
     * own.
     */
    Boolean chkPianoTerra = false;
    Boolean chkPianoRialzato = false;
    Boolean chkPianoPrimo = false;
    Boolean chkPianoSecondo = false;
    Boolean chkPianoTerzo = false;
    Boolean chkPianoUltimo = false;


}
