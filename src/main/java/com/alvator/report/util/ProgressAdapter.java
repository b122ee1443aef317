package com.alvator.report.util;

/**
 * An IProgress that keeps the state and ignores the rest; subclasses override what they show.
 */
public class ProgressAdapter implements IProgress {

    private int state;

    public void update(String label, int progress) {
    }

    public void setRange(int min, int max) {
    }

    public void setLabel(String label) {
    }

    public void setProgress(int value) {
    }

    public synchronized void setState(int state) {
        this.state = state;
    }

    public synchronized int getState() {
        return state;
    }

    public void dispose() {
    }
}
