/*
 * Serializable holder of an operation type, text, and a send date that defaults to the moment of
 * creation.
 */
package com.priralor.app.Strutture;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class ParametriStep3 implements Serializable {

    String tipoOperazione = "";
    Date dataInvio = Calendar.getInstance().getTime();
    String testoStruttura = "";

}
