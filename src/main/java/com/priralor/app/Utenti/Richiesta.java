package com.priralor.app.Utenti;

// Classe della Richiesta dell'utente: una riga di getuserrequests.php
// [{idRichiesta, localita, dataOraInvio, testoRichiesta, flgInattivo}]
public class Richiesta {
    /**
     * Fields start as 0 and empty strings, so an unfilled instance holds no nulls. Gson fills
     * them by name. flgInattivo above 0 marks a request that is no longer active.
     */
    private Integer idRichiesta = 0;
    private String localita = "";
    private String dataOraInvio = "";
    private String testoRichiesta = "";
    private Integer flgInattivo = 0;

    public Integer getIdRichiesta() {
        return idRichiesta;
    }

    public String getLocalita() {
        return localita;
    }

    public String getDataOraInvio() {
        return dataOraInvio;
    }

    public String getTestoRichiesta() {
        return testoRichiesta;
    }

    public Integer getFlgInattivo() {
        return flgInattivo;
    }
}
