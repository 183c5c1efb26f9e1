/*
 * Mutable message record holding sender, recipient, request and structure ids, text, timestamps
 * and flags, filled through setters and read through getters. Read state is derived from
 * dataLettura by isDataLettura rather than kept in a flag of its own.
 */
package com.priralor.app.Strutture;

/**
 * Fields are private, so all access goes through the accessors below.
 */
public class Messaggio {


    private Integer tipo;
    private Integer occorrenze;
    private String mittente;
    private Integer idMittente;
    private Integer idDestinatario;
    private Integer idRichiesta;
    private Integer idStruttura;
    /**
     * dataOra is kept as a string, while the read and send dates and times are separate integers.
     */
    private String dataOra;
    private Integer dataLettura;
    private Integer oraLettura;
    private String testo;
    private String testoRichiesta;
    private Boolean isMessaggioInviato;
    private Integer flgInattivo;
    private Integer dataInvio;
    private Integer oraInvio;

    /**
     * Starts every field at zero, an empty string or false, so a fresh instance never returns null
     * from a getter; only a setter given null can bring one back.
     */
    public Messaggio(){

        this.tipo = 0;
        this.occorrenze = 0;
        this.mittente = "";
        this.idMittente = 0;
        this.idDestinatario = 0;
        this.idRichiesta = 0;
        this.idStruttura = 0;
        this.dataOra = "";
        this.dataLettura = 0;
        this.oraLettura = 0;
        this.testo = "";
        this.testoRichiesta = "";
        this.isMessaggioInviato = false;
        this.flgInattivo = 0;
        this.dataInvio = 0;
        this.oraInvio = 0;

    }


    public void setOraLettura(Integer oraLettura) {
        this.oraLettura = oraLettura;
    }

    public void setTesto(String testo) {
        this.testo = testo;
    }

    public void setTestoRichiesta(String testoRichiesta) {
        this.testoRichiesta = testoRichiesta;
    }

    public void setTipo(Integer tipo) {
        this.tipo = tipo;
    }


    /**
     * Returns the raw value, which may be null after setDataLettura(null); isDataLettura handles
     * that case.
     */
    public Integer getDataLettura() {
        return dataLettura;
    }

    /**
     * True once a read date is stored (TabMessaggi stamps one only while this is false).
     */
    public boolean isDataLettura() {
        // Null, zero and negatives all count as unread: 0 or -1 gives false, while any positive
        // value such as 1 gives true.
        return dataLettura != null && dataLettura > 0;
    }

    public String getDataOra() {
        return dataOra;
    }

    public Integer getFlgInattivo() {
        return flgInattivo;
    }

    public Integer getIdDestinatario() {
        return idDestinatario;
    }

    public Integer getIdMittente() {
        return idMittente;
    }

    public Integer getIdRichiesta() {
        return idRichiesta;
    }

    public Integer getIdStruttura() {
        return idStruttura;
    }

    /**
     * Boxed Boolean, so a caller that unboxes it in a condition relies on it never having been set
     * to null.
     */
    public Boolean getIsMessaggioInviato() {
        return isMessaggioInviato;
    }

    public String getMittente() {
        return mittente;
    }

    public Integer getOccorrenze() {
        return occorrenze;
    }

    public Integer getOraLettura() {
        return oraLettura;
    }

    public String getTesto() {
        return testo;
    }

    public String getTestoRichiesta() {
        return testoRichiesta;
    }

    public Integer getTipo() {
        return tipo;
    }

    public void setDataInvio(Integer dataInvio) {
        this.dataInvio = dataInvio;
    }

    /**
     * Setting 0 or null here makes isDataLettura report the message as unread again.
     */
    public void setDataLettura(Integer dataLettura) {
        this.dataLettura = dataLettura;
    }

    public void setDataOra(String dataOra) {
        this.dataOra = dataOra;
    }

    public void setFlgInattivo(Integer flgInattivo) {
        this.flgInattivo = flgInattivo;
    }

    public void setIdDestinatario(Integer idDestinatario) {
        this.idDestinatario = idDestinatario;
    }

    public void setIdMittente(Integer idMittente) {
        this.idMittente = idMittente;
    }

    public void setIdRichiesta(Integer idRichiesta) {
        this.idRichiesta = idRichiesta;
    }

    public void setIdStruttura(Integer idStruttura) {
        this.idStruttura = idStruttura;
    }

    public void setIsMessaggioInviato(Boolean isMessaggioInviato) {
        this.isMessaggioInviato = isMessaggioInviato;
    }

    public void setMittente(String mittente) {
        this.mittente = mittente;
    }

    public void setOccorrenze(Integer occorrenze) {
        this.occorrenze = occorrenze;
    }

    public void setOraInvio(Integer oraInvio) {
        this.oraInvio = oraInvio;
    }

}
