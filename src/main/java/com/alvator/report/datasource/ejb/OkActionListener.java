/*
 * Forwards an "OK" action to its EJBUserDSNActionListener so the queued actions are committed;
 * other commands are ignored.
 */
package com.alvator.report.datasource.ejb;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class OkActionListener implements ActionListener
{
    private EJBUserDSNActionListener owner = null;
    
    public OkActionListener(EJBUserDSNActionListener ownerArg)
    {
        owner = ownerArg;
    }

    public void actionPerformed(ActionEvent event)
    {
        if(event.getActionCommand().equals("OK"))
        {
            owner.commitPending();
        }
    }

}
