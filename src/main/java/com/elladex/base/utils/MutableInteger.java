/*
 * Holds one int without locking; a caller passes it in and reads back whatever the callee stored
 * with setValue.
 */
package com.elladex.base.utils;

/**
 * An int that a callee can set: the out-parameter of the player's stream calls.
 */
public class MutableInteger {

    private int value;

    public MutableInteger(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
