/*
 * Plain holder of four private fields, defaulting to 0 or empty strings, with no accessors.
 */
package com.priralor.app.Strutture;

// Classe della Richiesta
public class Richiesta {
    private Integer idRichiesta = 0;
    private String localita = "";
    private String dataOraInvio = "";
    private String testoRichiesta = "";
}
