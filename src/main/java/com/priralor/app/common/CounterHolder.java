/*
 * Keeps one process-wide integer in a static field, read and written through static methods;
 * reset() sets it back to 0.
 */
package com.priralor.app.common;

public class CounterHolder {

    private static int currentValue = 0;

    public static int getCurrentValue() {
        return currentValue;
    }

    public static void setCurrentValue(int newCurrentValue) {
        currentValue = newCurrentValue;
    }

    public static void reset() {
        setCurrentValue(0);
    }
}
