package com.priralor.app.Strutture;

// la classe di ritorno delle chiamate
public class ReturnCode {
    /**
     * codiceErrore starts as "00" and messaggio empty until a call result sets them.
     */
    public String codiceErrore = "00";
    public  String messaggio = "";
}
