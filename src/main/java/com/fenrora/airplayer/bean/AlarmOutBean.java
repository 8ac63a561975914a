/*
 * Holds one alarm output as an index, a name and an on flag, fixed at construction because the
 * class has no setters; toString is only for logging.
 */
package com.fenrora.airplayer.bean;

/**
 * One alarm output of a device channel and its state.
 */
public class AlarmOutBean {

    /**
     * The position of the output within its channel, as the caller passes it.
     */
    private int index;

    private String name;

    private boolean on;

    public AlarmOutBean(int index, String name, boolean on) {
        this.index = index;
        this.name = name;
        this.on = on;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public boolean isOn() {
        return on;
    }

    @Override
    public String toString() {
        return "AlarmOutBean{index=" + index + ", name=" + name + ", on=" + on + "}";
    }
}
