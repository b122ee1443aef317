package com.alvator.report.util;

/**
 * What a long task reports to: a label, a position within a range, and a state that the task
 * reads back (0 running, 2 aborted, as ProgressDialog's abort button sets it).
 */
public interface IProgress {

    public void update(String label, int progress);

    public void setRange(int min, int max);

    public void setLabel(String label);

    public void setProgress(int value);

    public void setState(int state);

    public int getState();

    public void dispose();
}
