/*
 * Serializable value holder for one calendar period of a structure: its own id, the structure id,
 * and start and end dates stored as Integer. All four start at 0, so the getters return non-null
 * values unless a setter is given null.
 */
package com.priralor.app.Strutture;

import java.io.Serializable;

public class Calendario implements Serializable {

    private Integer idCalendario=0;
    private Integer idStruttura=0;
    /**
     * Both dates are plain integers. CalendarioAdapter turns them into text with
     * Utils.formatDateInt and passes them unchanged as intent extras.
     */
    private Integer dataDal=0;
    private Integer dataAl=0;

    public Calendario() {
    }

    public Integer getDataAl() {
        return dataAl;
    }

    public Integer getDataDal() {
        return dataDal;
    }

    public Integer getIdCalendario() {
        return idCalendario;
    }

    public Integer getIdStruttura() {
        return idStruttura;
    }

    public void setDataAl(Integer dataAl) {
        this.dataAl = dataAl;
    }

    public void setDataDal(Integer dataDal) {
        this.dataDal = dataDal;
    }

    public void setIdCalendario(Integer idCalendario) {
        this.idCalendario = idCalendario;
    }

    public void setIdStruttura(Integer idStruttura) {
        this.idStruttura = idStruttura;
    }
}
