/*
 * Serializable record of four Integer fields and one String, with plain accessors.
 */
package com.priralor.app.StruttureDati;

import java.io.Serializable;

public class Comunicazione implements Serializable {
  private Integer id;
  private Integer tipo;
  private String testo;
  private Integer tasti;
  private Integer azione;

  /**
   * Starts every Integer at 0 and the text at an empty string, so getters return non-null values
   * unless a setter is later passed null.
   */
  public Comunicazione() {
    id = 0;
    tipo = 0;
    testo = "";
    tasti = 0;
    azione = 0;
  }

  public Integer getAzione() {
    return azione;
  }

  public Integer getId() {
    return id;
  }

  public Integer getTasti() {
    return tasti;
  }

  public String getTesto() {
    return testo;
  }

  public Integer getTipo() {
    return tipo;
  }

  public void setAzione(Integer azione) {
    this.azione = azione;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public void setTasti(Integer tasti) {
    this.tasti = tasti;
  }

  public void setTesto(String testo) {
    this.testo = testo;
  }

  public void setTipo(Integer tipo) {
    this.tipo = tipo;
  }
}
