/*
 * Carries a code string and a description string; a new instance starts with code "00" and an
 * empty description, and setters accept any value, null included.
 */
package com.priralor.app.StruttureDati;

public class EsitoObject {

    private String codErrore = "00";
    private String desErrore = "";

    public String getCodErrore() {
        return codErrore;
    }

    public String getDesErrore() {
        return desErrore;
    }

    public void setCodErrore(String codErrore) {
        this.codErrore = codErrore;
    }

    public void setDesErrore(String desErrore) {
        this.desErrore = desErrore;
    }
}
