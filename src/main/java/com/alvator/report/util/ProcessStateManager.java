package com.alvator.report.util;

/**
 * The progress of a report run. An engine resets it, hands it the IProgress of its progress
 * dialog, reports to it and reads back the state the dialog sets: 0 running, 1 paused, 2 stopped.
 * Without a progress controller it only keeps the state, so a run needs no dialog.
 */
public final class ProcessStateManager {
    public static ProcessStateManager current = new ProcessStateManager();

    private IProgress progress;

    public synchronized void reset() {
        progress = null;
    }

    public synchronized void setProgressController(IProgress progress) {
        this.progress = progress;
    }

    public synchronized void setRange(int min, int max) {
        if (progress != null)
            progress.setRange(min, max);
    }

    public synchronized void setLabel(String label) {
        if (progress != null)
            progress.setLabel(label);
    }

    public synchronized void update(String label, int value) {
        if (progress != null)
            progress.update(label, value);
    }

    public synchronized int getState() {
        return (progress != null) ? progress.getState() : 0;
    }

    /** Waits a little while the run is paused. */
    public void pause() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public synchronized void dispose() {
        if (progress != null)
            progress.dispose();
        progress = null;
    }
}
