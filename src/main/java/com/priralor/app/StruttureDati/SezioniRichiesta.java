package com.priralor.app.StruttureDati;

/**
 * One section of the request card (DettaglioRichiesta): tipoSezione picks icon and title in
 * RequestDetailAdapter, testoSezione is the HTML text shown.
 * Both fields start non-null (0 and empty text), so callers can trim the text of a section
 * whose text was never set.
 */
public class SezioniRichiesta {

    private Integer tipoSezione = 0;
    private String testoSezione = "";

    public Integer getTipoSezione() {
        return tipoSezione;
    }

    public void setTipoSezione(Integer tipoSezione) {
        this.tipoSezione = tipoSezione;
    }

    public String getTestoSezione() {
        return testoSezione;
    }

    public void setTestoSezione(String testoSezione) {
        this.testoSezione = testoSezione;
    }
}
