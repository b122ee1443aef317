/*
 * A modal Swing dialog asks the user for a person's name and email address, with its title, labels
 * and buttons looked up in the mail resource bundle. Each constructor stores any initial values,
 * then calls setUp, which attaches the caller's listener to both OK and Cancel, builds the layout
 * and centres the window on screen. The caller's listener reacts to the buttons and reads the
 * entered text through getName and getEmail. dispose copies the current field text into the stored
 * values before the window is released.
 */
package com.alvator.report.mail;

import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

class ContactInfoDialog
        extends JDialog {
    /**
     * setUp attaches the caller's listener to this button and to OK, so that listener alone
     * decides what each button does.
     */
    private JButton cancelButton = I18N.getButton(
                                                  "com.alvator.report.mail.resources.mail",
                                                  "Cancel", null);

    private JButton okButton = I18N.getButton(
                                              "com.alvator.report.mail.resources.mail",
                                              "Ok", null);

    JTextField emailField = new JTextField();

    JTextField nameField = new JTextField();

    /**
     * Hold the values copied into the text fields when the layout is built, and the last entered
     * text after dispose.
     */
    private String personName;
    private String email;

    /**
     * Constructor for class ContactInfoDialog.
     */
    public ContactInfoDialog(ActionListener listener, String title) {
        // title is a key into the mail bundle, not display text, so it is translated before setUp
        // uses it.
        setUp(listener, I18N.getMessage(
                                        "com.alvator.report.mail.resources.mail",
                                        title));
    }

    /**
     * Constructor for class ContactInfoDialog.
     */
    public ContactInfoDialog(ActionListener listener, String title,
                             String _personName, String _email) {
        // These must be assigned before setUp, because buildContentPanel copies them into the text
        // fields.
        personName = _personName;
        email = _email;
        setUp(listener, I18N.getMessage(
                                        "com.alvator.report.mail.resources.mail",
                                        title));
    }

    /**
     * This overrides Component.getName, so it returns the typed name rather than the component's
     * own name.
     */
    public String getName() {
        return nameField.getText();
    }

    public String getEmail() {
        return emailField.getText();
    }

    /**
     * Dispose dialog.
     */
    public void dispose() {
        // The text is captured before the superclass releases the window.
        personName = nameField.getText();
        email = emailField.getText();
        super.dispose();
    }

    private void setUp(ActionListener listener, String title) {
        okButton.addActionListener(listener);
        cancelButton.addActionListener(listener);
        this.setContentPane(buildContentPanel());
        // The window's close button is ignored, so the dialog closes only when code calls dispose,
        // such as the listener attached to OK and Cancel.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.setTitle(title);
        // Because the dialog is modal, making it visible blocks the caller until it is hidden.
        this.setModal(true);
        this.setResizable(false);
        this.setSize(400, 180);

        // Size is fixed just above, so centring uses 400x180; on a 1920x1080 screen the top-left
        // corner lands at (760, 450).
        Dimension frameSize = this.getSize();
        Dimension windowSize = this.getToolkit().getScreenSize();
        this.setLocation(new Point((windowSize.width - frameSize.width) / 2,
                                   (windowSize.height - frameSize.height) / 2));
    }

    private JPanel buildContentPanel() {
        JPanel g = new JPanel();

        // Any exception while building stops the layout and is rethrown, so no partial panel is
        // shown.
        try {
            JLabel name = I18N.current().createLabel(
                                                      "com.alvator.report.mail.resources.mail",
                                              "Name");
            name.setMaximumSize(new java.awt.Dimension(75, 25));
            name.setHorizontalAlignment(SwingConstants.CENTER);

            JLabel emailLabel = I18N.current().createLabel(
                                                       "com.alvator.report.mail.resources.mail",
                                               "Email");
            emailLabel.setMaximumSize(new java.awt.Dimension(75, 25));
            emailLabel.setHorizontalAlignment(SwingConstants.CENTER);

            JPanel nd = new JPanel();
            // The label column is 80 pixels wide on the west side of the address panel. Its gaps
            // (10, 13, 10) differ slightly from the field column's (10, 11, 10) so that each label
            // sits level with its field.
            nd.setPreferredSize(new Dimension(80, 100));
            nd.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            nd.setLayout(new BoxLayout(nd, BoxLayout.Y_AXIS));
            nd.add(Box.createRigidArea(new Dimension(0, 10)));
            nd.add(name);
            nd.add(Box.createRigidArea(new Dimension(0, 13)));
            nd.add(emailLabel);
            nd.add(Box.createRigidArea(new Dimension(0, 10)));

            nameField.setText(personName);
            // Selecting all text on focus lets typing replace a prefilled value instead of
            // appending to it.
            nameField.addFocusListener(new FocusAdapter() {
                    public void focusGained(FocusEvent _event) {
                        nameField.selectAll();
                    }
                });

            emailField.setText(email);
            emailField.addFocusListener(new FocusAdapter() {
                    public void focusGained(FocusEvent _event) {
                        emailField.selectAll();
                    }
                });

            JPanel fn = new JPanel();
            fn.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            fn.setLayout(new BoxLayout(fn, BoxLayout.Y_AXIS));
            fn.add(Box.createRigidArea(new Dimension(0, 10)));
            fn.add(nameField);
            fn.add(Box.createRigidArea(new Dimension(0, 11)));
            fn.add(emailField);
            fn.add(Box.createRigidArea(new Dimension(0, 10)));

            JPanel addressPanel = new JPanel();
            addressPanel.setLayout(new BorderLayout());
            addressPanel.setBorder(BorderFactory.createLoweredBevelBorder());
            addressPanel.add(nd, BorderLayout.WEST);
            addressPanel.add(fn, BorderLayout.CENTER);

            // The panels n, w and c hold nothing; their empty borders only add a 10-pixel margin
            // on the north, west and east.
            JPanel n = new JPanel();
            n.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            JPanel w = new JPanel();
            w.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            JPanel c = new JPanel();
            c.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

            // The 210-pixel strut pushes OK and Cancel toward the right of the button row, and the
            // 20-pixel strut keeps them off the edge.
            JPanel b = new JPanel();
            b.setSize(400, 40);
            b.add(Box.createRigidArea(new Dimension(210, 0)));
            b.add(okButton);
            b.add(cancelButton);
            b.add(Box.createRigidArea(new Dimension(20, 0)));

            g.setLayout(new BorderLayout());
            g.add(n, BorderLayout.NORTH);
            g.add(w, BorderLayout.WEST);
            g.add(c, BorderLayout.EAST);
            g.add(addressPanel, BorderLayout.CENTER);
            g.add(b, BorderLayout.SOUTH);
        } catch (Exception e) {
            // The cause is kept so the original failure, for example a missing bundle key, still
            // shows in the stack trace.
            throw new IllegalStateException("Could not build contact dialog layout", e);
        }

        return g;
    }
}
