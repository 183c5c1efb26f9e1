/*
 * Serializable bean for one price entry of a structure: two ids, the dataDal/dataAl pair, prezzo,
 * minimoGg, two tariff bounds, two flags and sistemazione. Gson fills it from server JSON by field
 * name, both for the whole list and for a single price returned by PrezzoDettaglio.
 * PrezziStruttura copies its values field by field into adapter items.
 */
package com.priralor.app.Strutture;

import java.io.Serializable;

// Classe dei Prezzi/Tariffe
public class Prezzo implements Serializable {
    /**
     * Every Integer starts at 0 and each flag at false. Gson uses the no-argument constructor, so
     * any field missing from the JSON keeps these defaults.
     */
    private  Integer idPrezzo = 0;
    private  Integer idStruttura = 0;
    /**
     * dataDal and then dataAl are compared as plain integers by the sort in PrezziStruttura, so
     * their numeric order is the list order.
     */
    private Integer dataDal = 0;
    private Integer dataAl = 0;
    private Integer prezzo = 0;
    private Integer minimoGg= 0;
    private Integer tariffaMinima= 0;
    private Integer tariffaMassima= 0;
    private boolean flgFiltra= false;
    private boolean flgPubblicaTariffe= false;
    private Integer sistemazione= 0;

    public Prezzo() {}

    public Integer getIdPrezzo() {
        return idPrezzo;
    }
    public void setIdPrezzo(Integer idPrezzo) {
        this.idPrezzo = idPrezzo;
    }

    public Integer getIdStruttura() {
        return idStruttura;
    }

    public void setIdStruttura(Integer idStruttura) {
        this.idStruttura = idStruttura;
    }

    public Integer getDataDal() {
        return dataDal;
    }

    public void setDataDal(Integer dataDal) {
        this.dataDal = dataDal;
    }

    public Integer getDataAl() {
        return dataAl;
    }

    public void setDataAl(Integer dataAl) {
        this.dataAl = dataAl;
    }

    public Integer getPrezzo() {
        return prezzo;
    }

    public void setPrezzo(Integer prezzo) {
        this.prezzo = prezzo;
    }

    public Integer getMinimoGg() {
        return minimoGg;
    }

    public void setMinimoGg(Integer minimoGg) {
        this.minimoGg = minimoGg;
    }

    public Integer getTariffaMinima() {
        return tariffaMinima;
    }

    public void setTariffaMinima(Integer tariffaMinima) {
        this.tariffaMinima = tariffaMinima;
    }

    public Integer getTariffaMassima() {
        return tariffaMassima;
    }

    public void setTariffaMassima(Integer tariffaMassima) {
        this.tariffaMassima = tariffaMassima;
    }

    public boolean isFlgFiltra() {
        return flgFiltra;
    }

    public void setFlgFiltra(boolean flgFiltra) {
        this.flgFiltra = flgFiltra;
    }

    public boolean isFlgPubblicaTariffe() {
        return flgPubblicaTariffe;
    }

    public void setFlgPubblicaTariffe(boolean flgPubblicaTariffe) {
        this.flgPubblicaTariffe = flgPubblicaTariffe;
    }
    public Integer getSistemazione() {
        return sistemazione;
    }

    public void setSistemazione(Integer sistemazione) {
        this.sistemazione = sistemazione;
    }
}
