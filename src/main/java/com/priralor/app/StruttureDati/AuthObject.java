/*
 * Serializable holder for a Settings, current and old token strings and a Comunicazione; every
 * field starts null, and its accessors store and return references unchanged.
 */
package com.priralor.app.StruttureDati;

import java.io.Serializable;

public class AuthObject implements Serializable {

  private Settings settings;
  private String token;
  private String oldToken;
  private Comunicazione comunicazione = null;

  public Comunicazione getComunicazione() {
    return comunicazione;
  }

  public String getOldToken() {
    return oldToken;
  }

  public Settings getSettings() {
    return settings;
  }

  public String getToken() {
    return token;
  }

  public void setComunicazione(Comunicazione comunicazione) {
    this.comunicazione = comunicazione;
  }

  /**
   * setToken never moves the prior token here, so callers who want it kept must set it themselves.
   */
  public void setOldToken(String oldToken) {
    this.oldToken = oldToken;
  }

  public void setSettings(Settings settings) {
    this.settings = settings;
  }

  public void setToken(String token) {
    this.token = token;
  }
}
