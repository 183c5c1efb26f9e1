/*
 * Holds four user preferences with getters and setters that store values unchecked; being
 * Serializable with no declared serialVersionUID, any field change alters the derived id and
 * breaks reading older saved bytes.
 */
package com.priralor.app.StruttureDati;

import java.io.Serializable;

public class Settings implements Serializable {
    private boolean showTutorial;
    private Integer tipoNotifica;
    private String nickname;
    private Integer modalitaDefault;

    /**
     * Sets the defaults explicitly: tutorial shown, tipoNotifica 1, modalitaDefault 0, empty
     * nickname; the boxed Integer fields can later be set to null, the primitive showTutorial
     * cannot.
     */
    public Settings() {
        modalitaDefault = 0;
        nickname = "";
        showTutorial = true;
        tipoNotifica = 1;
    }

    public Integer getModalitaDefault() {
        return modalitaDefault;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean getShowTutorial(){
        return showTutorial;
    }

    public Integer getTipoNotifica() {
        return tipoNotifica;
    }

    public void setModalitaDefault(Integer modalitaDefault) {
        this.modalitaDefault = modalitaDefault;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setShowTutorial(boolean showTutorial) {
        this.showTutorial = showTutorial;
    }

    public void setTipoNotifica(Integer tipoNotifica) {
        this.tipoNotifica = tipoNotifica;
    }
}
