/*
 * Holds one record of text, numeric and flag values plus three arrays of Prezzo, Calendario and
 * DB_foto objects, exposed through getters and setters that store and return values with no checks
 * or conversions. Every scalar field starts at a non-null default (0, 0f, false or the empty
 * string), while the arrays start as null until their setters run. No method reads another field
 * or calls another method, so there is no required call order and no derived state. Being
 * Serializable, an instance can be written whole with Java object serialization, arrays included.
 */
package com.priralor.app.StruttureDati;

import com.priralor.app.Strutture.Calendario;
import com.priralor.app.Strutture.Prezzo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it, and bytes written before the change then fail to deserialize
 * with InvalidClassException.
 */
public class DB_strutture implements Serializable {
    /**
     * Fields have no access modifier, so any class in this package can read or assign them
     * directly, bypassing the accessors below; the boxed types (Integer, Boolean, Float, String)
     * admit null even though every initializer here is non-null.
     */
    Integer stru_id = 0;
    /**
     * Both insertion values are plain Integers with default 0; nothing here fixes their encoding,
     * so a 0 only shows that the setter was never called or was given 0.
     */
    Integer stru_data_inserimento = 0;
    Integer stru_ora_inserimento = 0;
    /**
     * String fields start as the empty string rather than null, so calling length() or isEmpty()
     * on a getter result does not throw until a setter stores null.
     */
    String stru_nome = "";
    String stru_link = "";
    String stru_link_youtube = "";
    String stru_email = "";
    Integer stru_id_ute = 0;
    String stru_des_breve = "";
    String stru_des_lunga = "";
    String stru_des_breve_en = "";
    String stru_des_lunga_en = "";
    Integer stru_id_nazione = 0;
    /**
     * Unlike stru_id_nazione, this identifier is typed as String, so comparisons must use equals,
     * and the empty-string default stands where the numeric ids use 0.
     */
    String stru_id_localita = "";
    String stru_localita = "";
    /**
     * Coordinates are 32-bit floats: near a magnitude of 40 the gap between neighbouring float
     * values is 2^-18, about 0.0000038, so a sixth decimal digit may already be rounded when a
     * double is narrowed into this field.
     */
    Float stru_latitude = 0f;
    Float stru_longitude = 0f;
    Float stru_zoomlevel = 0f;
    String stru_citta = "";
    String stru_indirizzo = "";
    /**
     * Each Boolean flag is independent; no setter clears another, so several flags in any group
     * can be true at once.
     */
    Boolean stru_hotel = false;
    Boolean stru_casavacanze = false;
    Boolean stru_bedbreakfast = false;
    Boolean stru_aparthotel = false;
    Boolean stru_villaggio = false;
    Boolean stru_villa = false;
    Boolean stru_stanza = false;
    Boolean stru_appartamento = false;
    Boolean stru_ostello = false;
    /**
     * Held as free text; no set of allowed values is enforced here.
     */
    String stru_categoria = "";
    Boolean stru_ariacondizionata = false;
    Boolean stru_garage = false;
    Boolean stru_cucinacompleta = false;
    Boolean stru_angolocottura = false;
    Boolean stru_zanzariere = false;
    Boolean stru_piscina = false;
    Boolean stru_animazione = false;
    Boolean stru_ristorante = false;
    Boolean stru_colazioneincamera = false;
    Boolean stru_paytv = false;
    Boolean stru_televisore = false;
    Boolean stru_riscaldamento = false;
    Boolean stru_parcheggiocustodito = false;
    Boolean stru_parcheggio = false;
    Boolean stru_biberoneria = false;
    Boolean stru_spa = false;
    Boolean stru_serviziospiaggia = false;
    Boolean stru_wifi = false;
    Boolean stru_lavatrice = false;
    Boolean stru_minimarket = false;
    Boolean stru_discoteca = false;
    Boolean stru_cassaforte = false;
    Boolean stru_animaliammessi = false;
    Boolean stru_miniclub = false;
    Boolean stru_lettiniculle = false;
    Boolean stru_bagnoprivato = false;
    Boolean stru_bagnocomune = false;
    Boolean stru_veranda = false;
    Boolean stru_salacolazione = false;
    Boolean stru_microonde = false;
    Boolean stru_fornellettoelettrico = false;
    Boolean stru_stoviglie = false;
    Boolean stru_asciugacapelli = false;
    Boolean stru_lavastoviglie = false;
    Boolean stru_barbecue = false;
    Boolean stru_giardino = false;
    Boolean stru_vistamare = false;
    Boolean stru_biancherialetto = false;
    Boolean stru_biancheriabagno = false;
    Boolean stru_seggiolone = false;
    Boolean stru_pianoterra = false;
    Boolean stru_pianorialzato = false;
    Boolean stru_pianoprimo = false;
    Boolean stru_pianosecondo = false;
    Boolean stru_pianoterzo = false;
    Boolean stru_pianoultimo = false;
    /**
     * The one primitive int among the scalar fields, so it can never be null and its getter cannot
     * trigger an unboxing NullPointerException; it defaults to 0.
     */
    int stru_flg_attiva_calendario = 0;
    Boolean stru_bonusvacanze = false;
    String stru_identificativo = "";
    /**
     * The three arrays have no initializer and stay null until set, so readers must check for null
     * as well as for length 0. For serialization to succeed, each non-null element must be of a
     * Serializable class, otherwise writing the object throws NotSerializableException.
     */
    Prezzo[] tabellaPrezzi;
    Calendario[] tabellaCalendario;
    DB_foto[] arrayFotoStruttura;

    /**
     * Returns the stored array itself, not a copy, so writes into its elements by a caller are
     * seen by every other holder of this object; may return null.
     */
    public DB_foto[] getArrayFotoStruttura() {
        return arrayFotoStruttura;
    }

    /**
     * Boolean getters return the boxed value; a caller writing if (getStru_angolocottura())
     * unboxes it and throws NullPointerException if the field was set to null.
     */
    public Boolean getStru_angolocottura() {
        return stru_angolocottura;
    }

    public Boolean getStru_animaliammessi() {
        return stru_animaliammessi;
    }

    public Boolean getStru_animazione() {
        return stru_animazione;
    }

    public Boolean getStru_aparthotel() {
        return stru_aparthotel;
    }

    public Boolean getStru_appartamento() {
        return stru_appartamento;
    }

    public Boolean getStru_ariacondizionata() {
        return stru_ariacondizionata;
    }

    public Boolean getStru_asciugacapelli() {
        return stru_asciugacapelli;
    }

    public Boolean getStru_bagnocomune() {
        return stru_bagnocomune;
    }

    public Boolean getStru_bagnoprivato() {
        return stru_bagnoprivato;
    }

    public Boolean getStru_barbecue() {
        return stru_barbecue;
    }

    public Boolean getStru_bedbreakfast() {
        return stru_bedbreakfast;
    }

    public Boolean getStru_biancheriabagno() {
        return stru_biancheriabagno;
    }

    public Boolean getStru_biancherialetto() {
        return stru_biancherialetto;
    }

    public Boolean getStru_biberoneria() {
        return stru_biberoneria;
    }

    public Boolean getStru_bonusvacanze() {
        return stru_bonusvacanze;
    }

    public Boolean getStru_casavacanze() {
        return stru_casavacanze;
    }

    public Boolean getStru_cassaforte() {
        return stru_cassaforte;
    }

    public String getStru_categoria() {
        return stru_categoria;
    }

    public String getStru_citta() {
        return stru_citta;
    }

    public Boolean getStru_colazioneincamera() {
        return stru_colazioneincamera;
    }

    public Boolean getStru_cucinacompleta() {
        return stru_cucinacompleta;
    }

    /**
     * Integer getters return boxed values; comparing two results with == checks identity and is
     * reliable only inside the Integer cache range of -128 to 127, so two stored values of 1000
     * compared with == can yield false.
     */
    public Integer getStru_data_inserimento() {
        return stru_data_inserimento;
    }

    public String getStru_des_breve() {
        return stru_des_breve;
    }

    public String getStru_des_breve_en() {
        return stru_des_breve_en;
    }

    public String getStru_des_lunga() {
        return stru_des_lunga;
    }

    public String getStru_des_lunga_en() {
        return stru_des_lunga_en;
    }

    public Boolean getStru_discoteca() {
        return stru_discoteca;
    }

    public String getStru_email() {
        return stru_email;
    }

    /**
     * Returns a primitive int, so the default 0 comes back when the setter was never called.
     */
    public int getStru_flg_attiva_calendario() {
        return stru_flg_attiva_calendario;
    }

    public Boolean getStru_fornellettoelettrico() {
        return stru_fornellettoelettrico;
    }

    public Boolean getStru_garage() {
        return stru_garage;
    }

    public Boolean getStru_giardino() {
        return stru_giardino;
    }

    public Boolean getStru_hotel() {
        return stru_hotel;
    }

    public Integer getStru_id() {
        return stru_id;
    }

    public String getStru_id_localita() {
        return stru_id_localita;
    }

    public Integer getStru_id_nazione() {
        return stru_id_nazione;
    }

    public Integer getStru_id_ute() {
        return stru_id_ute;
    }

    public String getStru_identificativo() {
        return stru_identificativo;
    }

    public String getStru_indirizzo() {
        return stru_indirizzo;
    }

    /**
     * Returns the boxed Float; arithmetic on it unboxes, which fails with NullPointerException
     * after setStru_latitude(null).
     */
    public Float getStru_latitude() {
        return stru_latitude;
    }

    public Boolean getStru_lavastoviglie() {
        return stru_lavastoviglie;
    }

    public Boolean getStru_lavatrice() {
        return stru_lavatrice;
    }

    public Boolean getStru_lettiniculle() {
        return stru_lettiniculle;
    }

    public String getStru_link() {
        return stru_link;
    }

    public String getStru_link_youtube() {
        return stru_link_youtube;
    }

    public String getStru_localita() {
        return stru_localita;
    }

    public Float getStru_longitude() {
        return stru_longitude;
    }

    public Boolean getStru_microonde() {
        return stru_microonde;
    }

    public Boolean getStru_miniclub() {
        return stru_miniclub;
    }

    public Boolean getStru_minimarket() {
        return stru_minimarket;
    }

    public String getStru_nome() {
        return stru_nome;
    }

    public Integer getStru_ora_inserimento() {
        return stru_ora_inserimento;
    }

    public Boolean getStru_ostello() {
        return stru_ostello;
    }

    public Boolean getStru_parcheggio() {
        return stru_parcheggio;
    }

    public Boolean getStru_parcheggiocustodito() {
        return stru_parcheggiocustodito;
    }

    public Boolean getStru_paytv() {
        return stru_paytv;
    }

    public Boolean getStru_pianoprimo() {
        return stru_pianoprimo;
    }

    public Boolean getStru_pianorialzato() {
        return stru_pianorialzato;
    }

    public Boolean getStru_pianosecondo() {
        return stru_pianosecondo;
    }

    public Boolean getStru_pianoterra() {
        return stru_pianoterra;
    }

    public Boolean getStru_pianoterzo() {
        return stru_pianoterzo;
    }

    public Boolean getStru_pianoultimo() {
        return stru_pianoultimo;
    }

    public Boolean getStru_piscina() {
        return stru_piscina;
    }

    public Boolean getStru_riscaldamento() {
        return stru_riscaldamento;
    }

    public Boolean getStru_ristorante() {
        return stru_ristorante;
    }

    public Boolean getStru_salacolazione() {
        return stru_salacolazione;
    }

    public Boolean getStru_seggiolone() {
        return stru_seggiolone;
    }

    public Boolean getStru_serviziospiaggia() {
        return stru_serviziospiaggia;
    }

    public Boolean getStru_spa() {
        return stru_spa;
    }

    public Boolean getStru_stanza() {
        return stru_stanza;
    }

    public Boolean getStru_stoviglie() {
        return stru_stoviglie;
    }

    public Boolean getStru_televisore() {
        return stru_televisore;
    }

    public Boolean getStru_veranda() {
        return stru_veranda;
    }

    public Boolean getStru_villa() {
        return stru_villa;
    }

    public Boolean getStru_villaggio() {
        return stru_villaggio;
    }

    public Boolean getStru_vistamare() {
        return stru_vistamare;
    }

    public Boolean getStru_wifi() {
        return stru_wifi;
    }

    public Boolean getStru_zanzariere() {
        return stru_zanzariere;
    }

    public Float getStru_zoomlevel() {
        return stru_zoomlevel;
    }

    /**
     * Same sharing as getArrayFotoStruttura: the caller gets the live array, or null if
     * setTabellaCalendario was never called.
     */
    public Calendario[] getTabellaCalendario() {
        return tabellaCalendario;
    }

    /**
     * Returns the live price array, or null before setTabellaPrezzi runs; element changes by the
     * caller affect this object.
     */
    public Prezzo[] getTabellaPrezzi() {
        return tabellaPrezzi;
    }

    /**
     * Stores the caller's array reference without copying; later changes to that array by the
     * caller show up here, and passing null restores the initial state.
     */
    public void setArrayFotoStruttura(DB_foto[] arrayFotoStruttura) {
        this.arrayFotoStruttura = arrayFotoStruttura;
    }

    /**
     * Setters assign without validation, so passing null replaces the false default with null and
     * later unboxing of the getter result will fail.
     */
    public void setStru_angolocottura(Boolean stru_angolocottura) {
        this.stru_angolocottura = stru_angolocottura;
    }

    public void setStru_animaliammessi(Boolean stru_animaliammessi) {
        this.stru_animaliammessi = stru_animaliammessi;
    }

    public void setStru_animazione(Boolean stru_animazione) {
        this.stru_animazione = stru_animazione;
    }

    public void setStru_aparthotel(Boolean stru_aparthotel) {
        this.stru_aparthotel = stru_aparthotel;
    }

    public void setStru_appartamento(Boolean stru_appartamento) {
        this.stru_appartamento = stru_appartamento;
    }

    public void setStru_ariacondizionata(Boolean stru_ariacondizionata) {
        this.stru_ariacondizionata = stru_ariacondizionata;
    }

    public void setStru_asciugacapelli(Boolean stru_asciugacapelli) {
        this.stru_asciugacapelli = stru_asciugacapelli;
    }

    public void setStru_bagnocomune(Boolean stru_bagnocomune) {
        this.stru_bagnocomune = stru_bagnocomune;
    }

    public void setStru_bagnoprivato(Boolean stru_bagnoprivato) {
        this.stru_bagnoprivato = stru_bagnoprivato;
    }

    public void setStru_barbecue(Boolean stru_barbecue) {
        this.stru_barbecue = stru_barbecue;
    }

    public void setStru_bedbreakfast(Boolean stru_bedbreakfast) {
        this.stru_bedbreakfast = stru_bedbreakfast;
    }

    public void setStru_biancheriabagno(Boolean stru_biancheriabagno) {
        this.stru_biancheriabagno = stru_biancheriabagno;
    }

    public void setStru_biancherialetto(Boolean stru_biancherialetto) {
        this.stru_biancherialetto = stru_biancherialetto;
    }

    public void setStru_biberoneria(Boolean stru_biberoneria) {
        this.stru_biberoneria = stru_biberoneria;
    }

    public void setStru_bonusvacanze(Boolean stru_bonusvacanze) {
        this.stru_bonusvacanze = stru_bonusvacanze;
    }

    public void setStru_casavacanze(Boolean stru_casavacanze) {
        this.stru_casavacanze = stru_casavacanze;
    }

    public void setStru_cassaforte(Boolean stru_cassaforte) {
        this.stru_cassaforte = stru_cassaforte;
    }

    public void setStru_categoria(String stru_categoria) {
        this.stru_categoria = stru_categoria;
    }

    public void setStru_citta(String stru_citta) {
        this.stru_citta = stru_citta;
    }

    public void setStru_colazioneincamera(Boolean stru_colazioneincamera) {
        this.stru_colazioneincamera = stru_colazioneincamera;
    }

    public void setStru_cucinacompleta(Boolean stru_cucinacompleta) {
        this.stru_cucinacompleta = stru_cucinacompleta;
    }

    /**
     * Any Integer is accepted, including negative values and null; no range or format is checked.
     */
    public void setStru_data_inserimento(Integer stru_data_inserimento) {
        this.stru_data_inserimento = stru_data_inserimento;
    }

    public void setStru_des_breve(String stru_des_breve) {
        this.stru_des_breve = stru_des_breve;
    }

    public void setStru_des_breve_en(String stru_des_breve_en) {
        this.stru_des_breve_en = stru_des_breve_en;
    }

    public void setStru_des_lunga(String stru_des_lunga) {
        this.stru_des_lunga = stru_des_lunga;
    }

    public void setStru_des_lunga_en(String stru_des_lunga_en) {
        this.stru_des_lunga_en = stru_des_lunga_en;
    }

    public void setStru_discoteca(Boolean stru_discoteca) {
        this.stru_discoteca = stru_discoteca;
    }

    public void setStru_email(String stru_email) {
        this.stru_email = stru_email;
    }

    /**
     * Takes a primitive int, so a boxed null Integer passed by a caller fails with
     * NullPointerException at the call site, before this method runs.
     */
    public void setStru_flg_attiva_calendario(int stru_flg_attiva_calendario) {
        this.stru_flg_attiva_calendario = stru_flg_attiva_calendario;
    }

    public void setStru_fornellettoelettrico(Boolean stru_fornellettoelettrico) {
        this.stru_fornellettoelettrico = stru_fornellettoelettrico;
    }

    public void setStru_garage(Boolean stru_garage) {
        this.stru_garage = stru_garage;
    }

    public void setStru_giardino(Boolean stru_giardino) {
        this.stru_giardino = stru_giardino;
    }

    public void setStru_hotel(Boolean stru_hotel) {
        this.stru_hotel = stru_hotel;
    }

    public void setStru_id(Integer stru_id) {
        this.stru_id = stru_id;
    }

    public void setStru_id_localita(String stru_id_localita) {
        this.stru_id_localita = stru_id_localita;
    }

    public void setStru_id_nazione(Integer stru_id_nazione) {
        this.stru_id_nazione = stru_id_nazione;
    }

    public void setStru_id_ute(Integer stru_id_ute) {
        this.stru_id_ute = stru_id_ute;
    }

    /**
     * The identifier is stored as given; no uniqueness or trimming is applied, so two objects may
     * hold the same value.
     */
    public void setStru_identificativo(String stru_identificativo) {
        this.stru_identificativo = stru_identificativo;
    }

    public void setStru_indirizzo(String stru_indirizzo) {
        this.stru_indirizzo = stru_indirizzo;
    }

    /**
     * Accepts any Float, including NaN, infinities and values outside the usual coordinate ranges,
     * since nothing here checks them.
     */
    public void setStru_latitude(Float stru_latitude) {
        this.stru_latitude = stru_latitude;
    }

    public void setStru_lavastoviglie(Boolean stru_lavastoviglie) {
        this.stru_lavastoviglie = stru_lavastoviglie;
    }

    public void setStru_lavatrice(Boolean stru_lavatrice) {
        this.stru_lavatrice = stru_lavatrice;
    }

    public void setStru_lettiniculle(Boolean stru_lettiniculle) {
        this.stru_lettiniculle = stru_lettiniculle;
    }

    public void setStru_link(String stru_link) {
        this.stru_link = stru_link;
    }

    public void setStru_link_youtube(String stru_link_youtube) {
        this.stru_link_youtube = stru_link_youtube;
    }

    public void setStru_localita(String stru_localita) {
        this.stru_localita = stru_localita;
    }

    public void setStru_longitude(Float stru_longitude) {
        this.stru_longitude = stru_longitude;
    }

    public void setStru_microonde(Boolean stru_microonde) {
        this.stru_microonde = stru_microonde;
    }

    public void setStru_miniclub(Boolean stru_miniclub) {
        this.stru_miniclub = stru_miniclub;
    }

    public void setStru_minimarket(Boolean stru_minimarket) {
        this.stru_minimarket = stru_minimarket;
    }

    public void setStru_nome(String stru_nome) {
        this.stru_nome = stru_nome;
    }

    public void setStru_ora_inserimento(Integer stru_ora_inserimento) {
        this.stru_ora_inserimento = stru_ora_inserimento;
    }

    public void setStru_ostello(Boolean stru_ostello) {
        this.stru_ostello = stru_ostello;
    }

    public void setStru_parcheggio(Boolean stru_parcheggio) {
        this.stru_parcheggio = stru_parcheggio;
    }

    public void setStru_parcheggiocustodito(Boolean stru_parcheggiocustodito) {
        this.stru_parcheggiocustodito = stru_parcheggiocustodito;
    }

    public void setStru_paytv(Boolean stru_paytv) {
        this.stru_paytv = stru_paytv;
    }

    public void setStru_pianoprimo(Boolean stru_pianoprimo) {
        this.stru_pianoprimo = stru_pianoprimo;
    }

    public void setStru_pianorialzato(Boolean stru_pianorialzato) {
        this.stru_pianorialzato = stru_pianorialzato;
    }

    public void setStru_pianosecondo(Boolean stru_pianosecondo) {
        this.stru_pianosecondo = stru_pianosecondo;
    }

    public void setStru_pianoterra(Boolean stru_pianoterra) {
        this.stru_pianoterra = stru_pianoterra;
    }

    public void setStru_pianoterzo(Boolean stru_pianoterzo) {
        this.stru_pianoterzo = stru_pianoterzo;
    }

    public void setStru_pianoultimo(Boolean stru_pianoultimo) {
        this.stru_pianoultimo = stru_pianoultimo;
    }

    public void setStru_piscina(Boolean stru_piscina) {
        this.stru_piscina = stru_piscina;
    }

    public void setStru_riscaldamento(Boolean stru_riscaldamento) {
        this.stru_riscaldamento = stru_riscaldamento;
    }

    public void setStru_ristorante(Boolean stru_ristorante) {
        this.stru_ristorante = stru_ristorante;
    }

    public void setStru_salacolazione(Boolean stru_salacolazione) {
        this.stru_salacolazione = stru_salacolazione;
    }

    public void setStru_seggiolone(Boolean stru_seggiolone) {
        this.stru_seggiolone = stru_seggiolone;
    }

    public void setStru_serviziospiaggia(Boolean stru_serviziospiaggia) {
        this.stru_serviziospiaggia = stru_serviziospiaggia;
    }

    public void setStru_spa(Boolean stru_spa) {
        this.stru_spa = stru_spa;
    }

    public void setStru_stanza(Boolean stru_stanza) {
        this.stru_stanza = stru_stanza;
    }

    public void setStru_stoviglie(Boolean stru_stoviglie) {
        this.stru_stoviglie = stru_stoviglie;
    }

    public void setStru_televisore(Boolean stru_televisore) {
        this.stru_televisore = stru_televisore;
    }

    public void setStru_veranda(Boolean stru_veranda) {
        this.stru_veranda = stru_veranda;
    }

    public void setStru_villa(Boolean stru_villa) {
        this.stru_villa = stru_villa;
    }

    public void setStru_villaggio(Boolean stru_villaggio) {
        this.stru_villaggio = stru_villaggio;
    }

    public void setStru_vistamare(Boolean stru_vistamare) {
        this.stru_vistamare = stru_vistamare;
    }

    public void setStru_wifi(Boolean stru_wifi) {
        this.stru_wifi = stru_wifi;
    }

    public void setStru_zanzariere(Boolean stru_zanzariere) {
        this.stru_zanzariere = stru_zanzariere;
    }

    /**
     * Like the coordinates, the zoom level is a Float stored unchecked; a null here makes
     * getStru_zoomlevel return null.
     */
    public void setStru_zoomlevel(Float stru_zoomlevel) {
        this.stru_zoomlevel = stru_zoomlevel;
    }

    /**
     * Replaces the array reference; the previous array is not altered, and code that already
     * fetched it keeps using the old one.
     */
    public void setTabellaCalendario(Calendario[] tabellaCalendario) {
        this.tabellaCalendario = tabellaCalendario;
    }

    /**
     * Same contract as the other array setters: no copy, no null check, and the elements decide
     * whether the object can still be serialized.
     */
    public void setTabellaPrezzi(Prezzo[] tabellaPrezzi) {
        this.tabellaPrezzi = tabellaPrezzi;
    }
}
