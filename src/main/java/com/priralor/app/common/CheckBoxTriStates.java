package com.priralor.app.common;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Check box with three states, used for the services of a request:
 * 0 = not requested (unchecked), 1 = requested (checked), 2 = essential (checked, label bold and
 * underlined, as DettaglioRichiesta shows it). Each click moves to the next state, 2 goes back to 0.
 * The click listener set by the caller runs after the state has changed, so getState() there
 * returns the new state.
 */
public class CheckBoxTriStates extends AppCompatCheckBox {

    private int state = 0;

    public CheckBoxTriStates(Context context) {
        super(context);
    }

    public CheckBoxTriStates(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxTriStates(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // CompoundButton.performClick calls toggle() before the OnClickListener.
    @Override
    public void toggle() {
        setState((state + 1) % 3);
    }

    public int getState() {
        return state;
    }

    // Values other than 1 and 2 count as 0.
    public void setState(int state) {
        this.state = (state == 1 || state == 2) ? state : 0;
        setChecked(this.state != 0);
        if (this.state == 2) {
            setTypeface(Typeface.create(getTypeface(), Typeface.BOLD));
            setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            setTypeface(Typeface.create(getTypeface(), Typeface.NORMAL));
            setPaintFlags(getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
    }
}
