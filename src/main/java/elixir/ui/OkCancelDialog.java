/*
 * Base class for dialogs with an OK and a Cancel button. The constructor builds the subclass
 * content and the buttons, centres the dialog over the current frame and shows it. onOk and
 * onCancel decide whether the dialog closes, and onClosed runs once setVisible returns.
 */
package elixir.ui;

import elixir.project.FrameManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;

public abstract class OkCancelDialog extends JDialog
{
    public OkCancelDialog(String okName, String title, boolean modal)
    {
        super(FrameManager.current().getFrame(), title, modal);

	    //caption for the OK button
        okLabel = okName;

   	    // These subclass hooks run inside the superclass constructor, before the subclass's own
   	    // field initialisers, so they must not rely on those fields.
   	    buildContent();
        buildButtons();

        pack();
        FrameManager.current().centerDialog(this);
        setVisible(true);
        // For a modal dialog, setVisible blocks until the dialog is disposed; for a non-modal one,
        // onClosed runs at once.
        onClosed();
    }

    public abstract void onClosed();

    public abstract boolean onOk();

    public abstract boolean onCancel();

    protected abstract void buildContent();

    protected void buildButtons()
    {
        JComponent content = (JComponent) this.getContentPane();
        JPanel buttonsPanel = new JPanel();

        okButton = new JButton(okLabel);
        DialogOkListener di = new DialogOkListener ();
        okButton.addActionListener(di);

        cancelButton = new JButton("Cancel");
        DialogCancelListener dk = new DialogCancelListener ();
        cancelButton.addActionListener(dk);

        buttonsPanel.add(okButton);
        buttonsPanel.add(cancelButton);
        content.add(buttonsPanel, BorderLayout.SOUTH);

        JRootPane root = getRootPane();
        root.setDefaultButton(okButton);
    }

    class DialogOkListener implements ActionListener
    {
        public void actionPerformed(ActionEvent evt) 
        {
            // Returning false keeps the dialog open, for example when the input fails a check.
            if(OkCancelDialog.this.onOk())
                OkCancelDialog.this.dispose();
        }
    }

    class DialogCancelListener implements ActionListener
    {
        public void actionPerformed(ActionEvent evt) 
        {
            if(OkCancelDialog.this.onCancel())
                OkCancelDialog.this.dispose();
        }
    }

    private JButton okButton;
    private JButton cancelButton;
	private String okLabel;
}
