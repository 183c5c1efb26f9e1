/*
 * Carries one request decoded from the server's JSON, with a trailing block that only a row of the
 * owner's inbox uses. Outside the package it is read-only: there are getters and no setters, so
 * values come from deserialization or from direct writes by classes in this package, where the
 * fields are visible. Every field is an Integer, String or Boolean, so the whole object can be
 * passed as a Serializable Intent extra or Bundle value.
 */
package com.priralor.app.StruttureDati;

import java.io.Serializable;

/**
 * One user request as the server sends it (getrequests_v16.php for the request card,
 * getmyrequests_v17.php for the owner inbox). Gson fills it by field name, so each field name is
 * the server's JSON key. Every field has a non-null default, kept when a key is absent.
 */
public class DB_richieste_utenti implements Serializable {

  // Ids, dates (yyyyMMdd), times (hhmmss), guests, distance in km, budget in euro
  Integer ric_id = 0;
  /**
   * As with every id here, an absent key leaves zero, so a reader cannot tell a missing id from
   * one sent as zero.
   */
  Integer ric_id_struttura = 0;
  Integer ric_ute_id = 0;
  Integer ric_flg_inattivo = 0;
  /**
   * As yyyyMMdd integers, dates compare in calendar order because year, then month, then day
   * occupy the high-order digits, so checking that the start is not after the end needs no
   * parsing.
   */
  Integer ric_data_dal = 0;
  Integer ric_data_al = 0;
  Integer ric_data_ric = 0;
  /**
   * As an integer the time loses its leading zero: half past nine and five seconds arrives as
   * 93005, so display code must pad it to six digits before splitting hours, minutes and seconds.
   */
  Integer ric_ora_ric = 0;
  Integer ric_adulti = 0;
  Integer ric_bambini = 0;
  /**
   * Whole kilometres only, since the field is an Integer.
   */
  Integer ric_distanza = 0;
  Integer ric_budget = 0;

  // Location text and id; stars, room types and boards as comma-separated codes
  String ric_localita = "";
  /**
   * Unlike the Integer ids above, the location id is a String, so it is compared as text and an
   * absent key leaves it empty.
   */
  String ric_id_localita = "";
  String ric_ute_des = "";
  String ric_categorie = "";
  String ric_sistemazione = "";
  String ric_trattamento = "";

  // Accommodation types and floors requested
  Boolean ric_hotel = false;
  Boolean ric_aparthotel = false;
  Boolean ric_appartamento = false;
  Boolean ric_bedbreakfast = false;
  Boolean ric_villaggio = false;
  Boolean ric_villa = false;
  Boolean ric_stanza = false;
  Boolean ric_casavacanze = false;
  Boolean ric_ostello = false;
  /**
   * Floor preferences follow the same pattern: independent flags, any combination possible.
   */
  Boolean ric_pianoterra = false;
  Boolean ric_pianorialzato = false;
  Boolean ric_pianoprimo = false;
  Boolean ric_pianosecondo = false;
  Boolean ric_pianoterzo = false;
  Boolean ric_pianoultimo = false;

  // Services: 0 = not requested, 1 = requested, 2 = requested and essential
  Integer ric_bonusvacanze = 0;
  Integer ric_ariacondizionata = 0;
  Integer ric_garage = 0;
  Integer ric_cucinacompleta = 0;
  Integer ric_angolocottura = 0;
  Integer ric_bagnoprivato = 0;
  Integer ric_bagnocomune = 0;
  Integer ric_zanzariere = 0;
  Integer ric_piscina = 0;
  Integer ric_animazione = 0;
  Integer ric_ristorante = 0;
  Integer ric_colazioneincamera = 0;
  Integer ric_paytv = 0;
  Integer ric_televisore = 0;
  Integer ric_riscaldamento = 0;
  Integer ric_parcheggiocustodito = 0;
  Integer ric_parcheggio = 0;
  Integer ric_biberoneria = 0;
  Integer ric_spa = 0;
  Integer ric_serviziospiaggia = 0;
  Integer ric_wifi = 0;
  Integer ric_lavatrice = 0;
  Integer ric_minimarket = 0;
  Integer ric_discoteca = 0;
  Integer ric_cassaforte = 0;
  Integer ric_animaliammessi = 0;
  Integer ric_miniclub = 0;
  Integer ric_lettiniculle = 0;
  Integer ric_veranda = 0;
  Integer ric_salacolazione = 0;
  Integer ric_microonde = 0;
  Integer ric_fornellettoelettrico = 0;
  Integer ric_stoviglie = 0;
  Integer ric_asciugacapelli = 0;
  Integer ric_lavastoviglie = 0;
  Integer ric_barbecue = 0;
  Integer ric_giardino = 0;
  Integer ric_vistamare = 0;
  Integer ric_biancherialetto = 0;
  Integer ric_biancheriabagno = 0;
  Integer ric_seggiolone = 0;

  // Owner inbox: row type (1 request, 2 request with messages, 3 direct message), last
  // message text, recipient, read date and time, unread count, sent-by-me flag
  Integer tipo = 0;
  String testo = "";
  Integer idDestinatario = 0;
  /**
   * Zero, the default, stands for no read date having been sent.
   */
  Integer dataLettura = 0;
  Integer oraLettura = 0;
  Integer occorrenze = 0;
  Boolean isMessaggioInviato = false;

  /**
   * Getters are listed alphabetically by field name, not in field order, and each returns the
   * field itself with no conversion.
   */
  public Integer getDataLettura() {
    return dataLettura;
  }

  public Integer getIdDestinatario() {
    return idDestinatario;
  }

  public Boolean getIsMessaggioInviato() {
    return isMessaggioInviato;
  }

  public Integer getOccorrenze() {
    return occorrenze;
  }

  public Integer getOraLettura() {
    return oraLettura;
  }

  /**
   * Boxed values are returned, so comparing two of them with == compares object identity, which
   * matches only for small cached values; use equals or intValue.
   */
  public Integer getRic_adulti() {
    return ric_adulti;
  }

  public Integer getRic_angolocottura() {
    return ric_angolocottura;
  }

  public Integer getRic_animaliammessi() {
    return ric_animaliammessi;
  }

  public Integer getRic_animazione() {
    return ric_animazione;
  }

  public Boolean getRic_aparthotel() {
    return ric_aparthotel;
  }

  public Boolean getRic_appartamento() {
    return ric_appartamento;
  }

  public Integer getRic_ariacondizionata() {
    return ric_ariacondizionata;
  }

  public Integer getRic_asciugacapelli() {
    return ric_asciugacapelli;
  }

  public Integer getRic_bagnocomune() {
    return ric_bagnocomune;
  }

  public Integer getRic_bagnoprivato() {
    return ric_bagnoprivato;
  }

  public Integer getRic_bambini() {
    return ric_bambini;
  }

  public Integer getRic_barbecue() {
    return ric_barbecue;
  }

  public Boolean getRic_bedbreakfast() {
    return ric_bedbreakfast;
  }

  public Integer getRic_biancheriabagno() {
    return ric_biancheriabagno;
  }

  public Integer getRic_biancherialetto() {
    return ric_biancherialetto;
  }

  public Integer getRic_biberoneria() {
    return ric_biberoneria;
  }

  public Integer getRic_bonusvacanze() {
    return ric_bonusvacanze;
  }

  public Integer getRic_budget() {
    return ric_budget;
  }

  public Boolean getRic_casavacanze() {
    return ric_casavacanze;
  }

  public Integer getRic_cassaforte() {
    return ric_cassaforte;
  }

  public String getRic_categorie() {
    return ric_categorie;
  }

  public Integer getRic_colazioneincamera() {
    return ric_colazioneincamera;
  }

  public Integer getRic_cucinacompleta() {
    return ric_cucinacompleta;
  }

  public Integer getRic_data_al() {
    return ric_data_al;
  }

  public Integer getRic_data_dal() {
    return ric_data_dal;
  }

  public Integer getRic_data_ric() {
    return ric_data_ric;
  }

  public Integer getRic_discoteca() {
    return ric_discoteca;
  }

  public Integer getRic_distanza() {
    return ric_distanza;
  }

  public Integer getRic_flg_inattivo() {
    return ric_flg_inattivo;
  }

  public Integer getRic_fornellettoelettrico() {
    return ric_fornellettoelettrico;
  }

  public Integer getRic_garage() {
    return ric_garage;
  }

  public Integer getRic_giardino() {
    return ric_giardino;
  }

  public Boolean getRic_hotel() {
    return ric_hotel;
  }

  public Integer getRic_id() {
    return ric_id;
  }

  public String getRic_id_localita() {
    return ric_id_localita;
  }

  public Integer getRic_id_struttura() {
    return ric_id_struttura;
  }

  public Integer getRic_lavastoviglie() {
    return ric_lavastoviglie;
  }

  public Integer getRic_lavatrice() {
    return ric_lavatrice;
  }

  public Integer getRic_lettiniculle() {
    return ric_lettiniculle;
  }

  public String getRic_localita() {
    return ric_localita;
  }

  public Integer getRic_microonde() {
    return ric_microonde;
  }

  public Integer getRic_miniclub() {
    return ric_miniclub;
  }

  public Integer getRic_minimarket() {
    return ric_minimarket;
  }

  /**
   * Returns the raw hhmmss integer, not a formatted time; see the padding note on the field.
   */
  public Integer getRic_ora_ric() {
    return ric_ora_ric;
  }

  public Boolean getRic_ostello() {
    return ric_ostello;
  }

  public Integer getRic_parcheggio() {
    return ric_parcheggio;
  }

  public Integer getRic_parcheggiocustodito() {
    return ric_parcheggiocustodito;
  }

  public Integer getRic_paytv() {
    return ric_paytv;
  }

  public Boolean getRic_pianoprimo() {
    return ric_pianoprimo;
  }

  public Boolean getRic_pianorialzato() {
    return ric_pianorialzato;
  }

  public Boolean getRic_pianosecondo() {
    return ric_pianosecondo;
  }

  public Boolean getRic_pianoterra() {
    return ric_pianoterra;
  }

  public Boolean getRic_pianoterzo() {
    return ric_pianoterzo;
  }

  public Boolean getRic_pianoultimo() {
    return ric_pianoultimo;
  }

  public Integer getRic_piscina() {
    return ric_piscina;
  }

  public Integer getRic_riscaldamento() {
    return ric_riscaldamento;
  }

  public Integer getRic_ristorante() {
    return ric_ristorante;
  }

  public Integer getRic_salacolazione() {
    return ric_salacolazione;
  }

  public Integer getRic_seggiolone() {
    return ric_seggiolone;
  }

  public Integer getRic_serviziospiaggia() {
    return ric_serviziospiaggia;
  }

  /**
   * Returns the comma-separated codes as one string; callers split it themselves.
   */
  public String getRic_sistemazione() {
    return ric_sistemazione;
  }

  public Integer getRic_spa() {
    return ric_spa;
  }

  public Boolean getRic_stanza() {
    return ric_stanza;
  }

  public Integer getRic_stoviglie() {
    return ric_stoviglie;
  }

  public Integer getRic_televisore() {
    return ric_televisore;
  }

  public String getRic_trattamento() {
    return ric_trattamento;
  }

  public String getRic_ute_des() {
    return ric_ute_des;
  }

  public Integer getRic_ute_id() {
    return ric_ute_id;
  }

  public Integer getRic_veranda() {
    return ric_veranda;
  }

  public Boolean getRic_villa() {
    return ric_villa;
  }

  public Boolean getRic_villaggio() {
    return ric_villaggio;
  }

  public Integer getRic_vistamare() {
    return ric_vistamare;
  }

  public Integer getRic_wifi() {
    return ric_wifi;
  }

  public Integer getRic_zanzariere() {
    return ric_zanzariere;
  }

  public String getTesto() {
    return testo;
  }

  /**
   * Returns 1, 2 or 3 for inbox rows as sent by the server, or the zero default otherwise.
   */
  public Integer getTipo() {
    return tipo;
  }
}
