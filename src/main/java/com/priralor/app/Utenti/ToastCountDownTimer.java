package com.priralor.app.Utenti;

import android.os.CountDownTimer;

class ToastCountDownTimer extends CountDownTimer {
    splashScreen owner;

    protected ToastCountDownTimer() {
        super(0L, 0L);
    }

    public void onFinish() {
        owner.mToastToShow.cancel();
    }

    public void onTick(long millisUntilFinished) {
        owner.mToastToShow.show();
    }
}
