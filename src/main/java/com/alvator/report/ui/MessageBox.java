/*
 * An AWT dialog that shows one line of text with a Close button that disposes it. The two-argument
 * showMessage creates a temporary owner frame, shows the dialog modally and disposes the frame in
 * a finally block once the call returns.
 */
package com.alvator.report.ui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MessageBox 
    extends Dialog
{
    public static void showMessage( String title, String message )
    {
        Frame owner = new Frame();
        try
        {
            // Modal, so this blocks until the dialog is closed, and the owner frame is disposed
            // only afterwards.
            MessageBox.showMessage( owner, title, true, message );
        }
        finally
        {
            owner.dispose();
        }
    }

    public static void showMessage( Frame parent, 
				    String title, 
				    boolean modal, 
				    String message )
    {
        MessageBox mb = new MessageBox( parent, title, modal, message );

        mb.pack();
        // For a modal dialog setVisible blocks here until it is disposed.
        mb.setVisible( true );
    }

    public MessageBox( Frame parent, String title, boolean modal, String message)
    {
        super( parent, title, modal );

        setBackground( Color.lightGray );
        setLayout( new BorderLayout() );

        Label label = new Label( message );
        add( label, BorderLayout.CENTER );

        Panel p = new Panel( new FlowLayout( FlowLayout.CENTER ) );
        Button b = new Button( "Close" );
        b.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent ev )
                {
                    MessageBox.this.dispose();
                }
            }
        );
        p.add( b );
        add( p, BorderLayout.SOUTH );
    }


}
