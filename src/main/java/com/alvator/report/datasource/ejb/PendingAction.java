/*
 * Deferred step: prepare sets it up, execute performs it later.
 */
package com.alvator.report.datasource.ejb;

public interface PendingAction
{
    public void prepare() throws Exception;
    public void execute() throws Exception;
}
