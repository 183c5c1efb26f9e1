package com.priralor.app.StruttureDati;

/**
 * One section of the structure card (DettaglioStruttura): tipoSezione picks icon and title in
 * StructureDetailAdapter, testoSezione is the text shown.
 * Both fields start non-null (0 and empty text), so callers can trim the text of a section
 * whose text was never set.
 */
public class SezioniStruttura {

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
