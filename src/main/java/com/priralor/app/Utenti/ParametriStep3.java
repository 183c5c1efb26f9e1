/*
 * Holds a request's operation type, its text, and a send date taken when the object is created.
 */
package com.priralor.app.Utenti;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class ParametriStep3 implements Serializable {

    String tipoOperazione = "";
    Date dataInvio = Calendar.getInstance().getTime();
    String testoRichiesta = "";

    public ParametriStep3() {

    }
}
