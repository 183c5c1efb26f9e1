/*
 * Countdown that re-shows the owner's mToastToShow on every tick and cancels it at the end,
 * keeping one toast visible for the whole duration; owner must be set before start.
 */
package com.priralor.app.Utenti;

import android.os.CountDownTimer;

class ToastCountDownTimer extends CountDownTimer {
    splashScreen owner;

    protected ToastCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void onFinish() {
        owner.mToastToShow.cancel();
    }

    public void onTick(long millisUntilFinished) {
        owner.mToastToShow.show();
    }
}
