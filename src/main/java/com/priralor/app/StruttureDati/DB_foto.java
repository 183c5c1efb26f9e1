/*
 * Serializable wrapper for a single Integer id that starts at 0 instead of null.
 */
package com.priralor.app.StruttureDati;

import java.io.Serializable;

public class DB_foto implements Serializable {

    Integer foto_id = 0;

    public Integer getFoto_id() {
        return foto_id;
    }

    public void setFoto_id(Integer foto_id) {
        this.foto_id = foto_id;
    }
}
