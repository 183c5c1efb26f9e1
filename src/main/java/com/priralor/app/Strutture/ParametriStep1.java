/*
 * Serializable holder of the first-step values for a structure: id, name, locality, coordinates,
 * map zoom, one flag per structure type, and descriptions. Fields are package-private and default
 * to zero, false or an empty string.
 */
package com.priralor.app.Strutture;

import java.io.Serializable;

public class ParametriStep1 implements Serializable {

    Integer idStruttura = 0;
    String nomeStruttura = "";
    String descrizioneLocalita = "";
    String codiceLocalita = "";
    String lat = "";
    String lon = "";
    float zoomLevel = 0;

    Boolean chkHotel = false;
    Boolean chkStruAppartamento = false;
    Boolean chkBedBreakfast = false;
    Boolean chkAparthotel = false;
    Boolean chkVillaggio = false;
    Boolean chkVilla = false;
    Boolean chkCasaVacanze = false;
    Boolean chkStanza = false;
    Boolean chkOstello = false;
    Boolean chkBonusVacanze = false;

    String descrizioneStruttura = "";
    String descrizioneStrutturaEn = "";
    String identificativoStruttura = "";

}
