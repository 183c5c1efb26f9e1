/*
 * Holds the owner's eleven billing strings and lets them move between activities as a Parcelable,
 * flattened field by field in a fixed order. The no-argument constructor keeps each field at its
 * empty default. The Parcel constructor, reached through CREATOR, restores the fields in the order
 * writeToParcel wrote them.
 */
package com.priralor.app.StruttureDati;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Billing data of the owner, passed between Sottoscrizione and DatiFatturazione as the Parcelable
 * extra "strutturaDatiFatturazione". Every field starts as "" so the form can be filled from a
 * fresh instance.
 */
public class StrutturaDatiFatturazione implements Parcelable {

    /**
     * No format check is made on any field; setters store whatever string they receive.
     */
    private String denominazione = "";
    private String nazione = "";
    private String itemNazione = "";
    private String pivaCodFis = "";
    private String indirizzo = "";
    private String cap = "";
    private String comune = "";
    private String provincia = "";
    private String codDest = "";
    private String pec = "";
    private String email = "";

    public StrutturaDatiFatturazione() {
    }

    /**
     * Reads the strings by position, so adding a field means a read here and a write in
     * writeToParcel at the same place; one read out of step shifts every later field. A null
     * stored through a setter is written and read back as null, not as the empty default.
     */
    protected StrutturaDatiFatturazione(Parcel in) {
        denominazione = in.readString();
        nazione = in.readString();
        itemNazione = in.readString();
        pivaCodFis = in.readString();
        indirizzo = in.readString();
        cap = in.readString();
        comune = in.readString();
        provincia = in.readString();
        codDest = in.readString();
        pec = in.readString();
        email = in.readString();
    }

    /**
     * Android looks this field up by the exact name CREATOR when it rebuilds the object, for
     * instance from an Intent extra; newArray serves typed arrays.
     */
    public static final Creator<StrutturaDatiFatturazione> CREATOR = new Creator<StrutturaDatiFatturazione>() {
        @Override
        public StrutturaDatiFatturazione createFromParcel(Parcel in) {
            return new StrutturaDatiFatturazione(in);
        }

        @Override
        public StrutturaDatiFatturazione[] newArray(int size) {
            return new StrutturaDatiFatturazione[size];
        }
    };

    /**
     * Zero because the object carries only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    // Same order as the Parcel constructor reads them.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(denominazione);
        dest.writeString(nazione);
        dest.writeString(itemNazione);
        dest.writeString(pivaCodFis);
        dest.writeString(indirizzo);
        dest.writeString(cap);
        dest.writeString(comune);
        dest.writeString(provincia);
        dest.writeString(codDest);
        dest.writeString(pec);
        dest.writeString(email);
    }

    /**
     * Getters return the stored string as is, so an empty result means the field was never set or
     * was set to empty.
     */
    public String getDenominazione() {
        return denominazione;
    }

    public void setDenominazione(String denominazione) {
        this.denominazione = denominazione;
    }

    public void setNazione(String nazione) {
        this.nazione = nazione;
    }

    public String getItemNazione() {
        return itemNazione;
    }

    public void setItemNazione(String itemNazione) {
        this.itemNazione = itemNazione;
    }

    public String getPivaCodFis() {
        return pivaCodFis;
    }

    public void setPivaCodFis(String pivaCodFis) {
        this.pivaCodFis = pivaCodFis;
    }

    public String getIndirizzo() {
        return indirizzo;
    }

    public void setIndirizzo(String indirizzo) {
        this.indirizzo = indirizzo;
    }

    public String getCap() {
        return cap;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }

    public String getComune() {
        return comune;
    }

    public void setComune(String comune) {
        this.comune = comune;
    }

    public String getProvincia() {
        return provincia;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public String getCodDest() {
        return codDest;
    }

    public void setCodDest(String codDest) {
        this.codDest = codDest;
    }

    public String getPec() {
        return pec;
    }

    public void setPec(String pec) {
        this.pec = pec;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
