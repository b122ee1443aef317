/*
 * Shows a formatted sample in a label next to a small ellipsis button. The button opens a
 * FormatDialog that holds a LocaleBasedFormatPanel. On OK, the chosen pattern and locale are
 * stored, the sample is redrawn, and the locale's text is put back into the host's combo box. The
 * combo's selected item is also where setPattern and the dialog get the current locale. setPattern
 * must run before the dialog's OK path, because format is assigned only there and updateSample
 * reads it.
 */
package com.alvator.chart.ui;

import com.alvator.report.ui.LocaleBasedFormatPanel;
import com.alvator.report.util.I18N;
import com.alvator.report.util.LocaleChoice;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import sg.com.telmezo.reportwriter.script.util.DateEx;
import sg.com.telmezo.reportwriter.ui.FormatDialog;

public class LocaleFormatPanel
      extends JPanel {
    /**
     * Supplies the combo box whose selected item's text names the locale.
     */
    private ComboHolder host;
    private JLabel sampleLabel = new JLabel();
    private JButton formatButton = I18N.getButton("com.alvator.report.customplugin.cachetableview.resources.cachetableview", "...", null);
    /**
     * Set only in setPattern, always to LocaleChoice.getDefault().
     */
    private LocaleChoice format;
    private LocaleChoice locale;
    private String pattern;
    protected DefaultCellEditor cellEditor;

    public LocaleFormatPanel(ComboHolder combo) {
        host = combo;
        formatButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Resolved on each press, once the panel sits in its window.
                final Frame owner = JOptionPane.getFrameForComponent(LocaleFormatPanel.this);
                final LocaleBasedFormatPanel formatPanel = new LocaleBasedFormatPanel();
                ActionListener ok = new ActionListener() {
                    public void actionPerformed(ActionEvent e1) {
                        // Any command other than "OK" leaves the pattern, locale and combo
                        // unchanged.
                        if (e1.getActionCommand().equals("OK")) {
                            // Pattern and locale are stored before updateSample so that the sample
                            // uses the new choice. The combo gets locale.toString(), the same text
                            // that LocaleChoice.fromString parses from it later.
                            pattern = formatPanel.getFormat();
                            locale = formatPanel.getSpecificLocale();
                            updateSample();
                            formatPanel.updateLocale();
                            host.getCombo().setSelectedItem(locale.toString());

                        }
                    }
                };
                FormatDialog dialog = new FormatDialog(owner,
                                                       I18N.getMessage(
                                                             "com.alvator.report.customplugin.cachetableview.resources.cachetableview",
                                                             "Locale-Specific-Formatting"),
                                                       null, formatPanel, ok);

                dialog.pack();
                dialog.setLocationRelativeTo(owner);
                // The panel is filled with the current format, the locale parsed from the combo
                // and the stored pattern before the dialog is shown.
                formatPanel.setFormat(format, LocaleChoice.fromString(host.getCombo().getSelectedItem().toString()), pattern);
                dialog.setVisible(true);
            }
        });
        setLayout(new BorderLayout());
        add("Center", sampleLabel);
        //Create a tiny button showing an ellipsis.
        Dimension dim = formatButton.getPreferredSize();
        // The button's preferred size is set to 15 by 20 pixels.
        dim.width = 15;
        dim.height = 20;
        formatButton.setFont(Font.decode("Serif-9"));
        formatButton.setHorizontalTextPosition(SwingConstants.LEFT);
        formatButton.setMargin(new Insets(0, 0, 0, 0));
        formatButton.setPreferredSize(dim);

        add("East", formatButton);
    }

    public void updateSample() {
        // Joins the format code, locale code and pattern with "|" separators, so pattern dd/MM
        // gives text ending in "|dd/MM". A null pattern is appended as the text "null".
        String format_text = new StringBuffer().append(format.getCode())
              .append("|").append(locale.getCode()).append("|").append(this.pattern).toString();
        sampleLabel.setText(DateEx.getFormatSample(format_text));
    }

    public void setPattern(String pattern) {
        // Each call resets format to the default and takes the locale from the combo's current
        // selection, which must not be null.
        format = LocaleChoice.getDefault();
        locale = LocaleChoice.fromString(host.getCombo().getSelectedItem().toString());
        this.pattern = pattern;
        this.updateSample();
    }

    /**
     * Returns the pattern last stored, either by setPattern or by OK in the dialog.
     */
    public String getPattern() {
        return (pattern);
    }

    /**
     * Lets the panel reach its host's combo box, from which it reads the locale and into which it
     * writes the chosen one.
     */
    public interface ComboHolder {
        public JComboBox getCombo();
    }
}
