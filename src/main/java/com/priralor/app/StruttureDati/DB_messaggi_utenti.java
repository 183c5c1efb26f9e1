/*
 * Serializable message record with the same fields and defaults as DB_messaggi_strutture, plus a
 * location string and two Integer photo ids. The two classes share no supertype, so moving data
 * between them means copying each field by hand. Every scalar starts at 0 or an empty string and
 * every list starts empty. Accessors only store or return fields, so lists are shared with
 * callers. With no serialVersionUID declared, the JVM derives one from the class shape, so adding
 * or removing a field changes it.
 */
package com.priralor.app.StruttureDati;

import java.io.Serializable;
import java.util.ArrayList;

public class DB_messaggi_utenti implements Serializable{

  /**
   * These fields are package-private, so same-package code can set them directly and skip the
   * setters.
   */
  Integer msg_id = 0;
  Integer msg_ute_id = 0;
  String msg_ute_den = "";
  String msg_ute_loc = "";
  Integer msg_data_invio = 0;
  Integer msg_ora_invio = 0;
  Integer msg_id_destinatario = 0;
  Integer msg_id_richiesta = 0;
  Integer msg_id_struttura = 0;
  String msg_testo = "";
  Integer msg_data_lettura = 0;
  Integer msg_ora_lettura = 0;
  /**
   * Boxed Integers can hold null after a setter call, and unboxing such a value into an int throws
   * NullPointerException.
   */
  Integer occorrenze = 0;
  Integer is_richiesta = 0;
  ArrayList<Integer> arrayStrutture = new ArrayList<Integer>();
  ArrayList<String> arrayDesStrutture = new ArrayList<String>();
  /**
   * Holds arrays of DB_foto, one array per element; ArrayList and DB_foto are both serializable,
   * so this list serializes with the record.
   */
  ArrayList<DB_foto []> listaArrFoto = new ArrayList<DB_foto []>();
  Boolean isMessaggioInviato = false;
  /**
   * idFoto and idStrutturaFoto are plain Integers independent of listaArrFoto; nothing here keeps
   * them consistent with that list.
   */
  Integer idFoto = 0;
  Integer idStrutturaFoto = 0;
  ArrayList<String> arrayLinkYoutube = new ArrayList<String>();

  /**
   * Returns the internal list, not a copy, so edits through it change this record.
   */
  public ArrayList<String> getArrayDesStrutture() {
    return arrayDesStrutture;
  }

  public ArrayList<String> getArrayLinkYoutube() {
    return arrayLinkYoutube;
  }

  public ArrayList<Integer> getArrayStrutture() {
    return arrayStrutture;
  }

  public Integer getIdFoto() {
    return idFoto;
  }

  public Integer getIdStrutturaFoto() {
    return idStrutturaFoto;
  }

  public Boolean getIsMessaggioInviato() {
    return isMessaggioInviato;
  }

  public Integer getIs_richiesta() {
    return is_richiesta;
  }

  public ArrayList<DB_foto []> getListaArrFoto() {
    return listaArrFoto;
  }

  public Integer getMsg_data_invio() {
    return msg_data_invio;
  }

  public Integer getMsg_data_lettura() {
    return msg_data_lettura;
  }

  public Integer getMsg_id() {
    return msg_id;
  }

  public Integer getMsg_id_destinatario() {
    return msg_id_destinatario;
  }

  public Integer getMsg_id_richiesta() {
    return msg_id_richiesta;
  }

  public Integer getMsg_id_struttura() {
    return msg_id_struttura;
  }

  public Integer getMsg_ora_invio() {
    return msg_ora_invio;
  }

  public Integer getMsg_ora_lettura() {
    return msg_ora_lettura;
  }

  public String getMsg_testo() {
    return msg_testo;
  }

  public String getMsg_ute_den() {
    return msg_ute_den;
  }

  public Integer getMsg_ute_id() {
    return msg_ute_id;
  }

  public String getMsg_ute_loc() {
    return msg_ute_loc;
  }

  public Integer getOccorrenze() {
    return occorrenze;
  }

  /**
   * Stores the given list reference, so later caller edits show up here; a null argument makes the
   * getter return null.
   */
  public void setArrayDesStrutture(ArrayList<String> arrayDesStrutture) {
    this.arrayDesStrutture = arrayDesStrutture;
  }

  public void setArrayLinkYoutube(ArrayList<String> arrayLinkYoutube) {
    this.arrayLinkYoutube = arrayLinkYoutube;
  }

  public void setArrayStrutture(ArrayList<Integer> arrayStrutture) {
    this.arrayStrutture = arrayStrutture;
  }

  public void setIdFoto(Integer idFoto) {
    this.idFoto = idFoto;
  }

  public void setIdStrutturaFoto(Integer idStrutturaFoto) {
    this.idStrutturaFoto = idStrutturaFoto;
  }

  /**
   * The parameter name differs from the field, so the assignment needs no this prefix.
   */
  public void setIsMessaggioInviato(Boolean messaggioInviato) {
    isMessaggioInviato = messaggioInviato;
  }

  public void setIs_richiesta(Integer is_richiesta) {
    this.is_richiesta = is_richiesta;
  }

  public void setListaArrFoto(ArrayList<DB_foto []> listaArrFoto) {
    this.listaArrFoto = listaArrFoto;
  }

  public void setMsg_data_invio(Integer msg_data_invio) {
    this.msg_data_invio = msg_data_invio;
  }

  public void setMsg_data_lettura(Integer msg_data_lettura) {
    this.msg_data_lettura = msg_data_lettura;
  }

  public void setMsg_id(Integer msg_id) {
    this.msg_id = msg_id;
  }

  public void setMsg_id_destinatario(Integer msg_id_destinatario) {
    this.msg_id_destinatario = msg_id_destinatario;
  }

  public void setMsg_id_richiesta(Integer msg_id_richiesta) {
    this.msg_id_richiesta = msg_id_richiesta;
  }

  public void setMsg_id_struttura(Integer msg_id_struttura) {
    this.msg_id_struttura = msg_id_struttura;
  }

  public void setMsg_ora_invio(Integer msg_ora_invio) {
    this.msg_ora_invio = msg_ora_invio;
  }

  public void setMsg_ora_lettura(Integer msg_ora_lettura) {
    this.msg_ora_lettura = msg_ora_lettura;
  }

  public void setMsg_testo(String msg_testo) {
    this.msg_testo = msg_testo;
  }

  public void setMsg_ute_den(String msg_ute_den) {
    this.msg_ute_den = msg_ute_den;
  }

  public void setMsg_ute_id(Integer msg_ute_id) {
    this.msg_ute_id = msg_ute_id;
  }

  public void setMsg_ute_loc(String msg_ute_loc) {
    this.msg_ute_loc = msg_ute_loc;
  }

  public void setOccorrenze(Integer occorrenze) {
    this.occorrenze = occorrenze;
  }
}
