/*
 * Provides a modal dialog that edits the checkbox `Properties` map in place: color, cross-or-tick
 * type and control source text. The constructor builds the controls and then fills them from the
 * map through `loadProperties`. OK writes the controls back into the same map through
 * `saveProperties`, while Cancel only closes. The caller reads the map after `show` returns,
 * because the dialog is modal and `show` blocks until it is disposed.
 */
package com.alvator.report.customplugin.checkbox;

import com.alvator.report.ui.ComponentGrids;
import com.alvator.report.util.I18N;
import com.alvator.ui.ColorButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

final class CheckBoxPropertyEditor extends JDialog
{
  private ColorButton colorChooser;
  private JRadioButton tickButton;
  private JRadioButton crossButton;
  private ButtonGroup buttonGroup;
  private JTextArea textArea;
  private JButton okButton;
  private JButton cancelButton;
  private Properties properties;
  private Frame parent;

  public CheckBoxPropertyEditor(Frame parent, Properties properties)
  {
    // `true` makes the dialog modal, so `show` returns only after `dispose`.
    super(parent, true);
    this.properties = properties;
    this.parent = parent;
    buildLayout();
  }

  public void show()
  {
    setLocationRelativeTo(parent);
    pack();
    super.show();
  }

  private void buildLayout()
  {
    // Any exception while building is printed and swallowed, which can leave a partly built
    // dialog.
    try
    {
      JLabel colorLabel;
      JScrollPane scrollPane;
      JPanel buttonPanel;
      JPanel buttonHolder;
      JPanel toolbox;

      setTitle(I18N.getMessage("com.alvator.report.customplugin.checkbox.resources.checkbox",
              "CheckBox-Property-Editor"));
      colorChooser = new ColorButton();
      colorLabel = I18N.current().getLabel("com.alvator.report.customplugin.checkbox.resources.checkbox",
              "Color");
      // The label is registered with the chooser as a repaint target, and the returned icon is
      // shown on the label.
      colorLabel.setIcon(colorChooser.attachRepaintTarget(colorLabel));

      crossButton = I18N.current().getRadioButton("com.alvator.report.customplugin.checkbox.resources.checkbox",
              "Cross");

      tickButton = I18N.current().getRadioButton("com.alvator.report.customplugin.checkbox.resources.checkbox",
              "Tick");

      // Four rows by 25 columns, wrapping at word boundaries, so long control source expressions
      // stay visible.
      textArea = new JTextArea(4, 25);
      textArea.setWrapStyleWord(true);
      textArea.setLineWrap(true);
      scrollPane = new JScrollPane(textArea);

      // The group makes cross and tick mutually exclusive. The cross default set below is
      // overwritten by `loadProperties`.
      buttonGroup = new ButtonGroup();
      buttonGroup.add(crossButton);
      buttonGroup.add(tickButton);
      buttonPanel = new JPanel();
      buttonPanel.setLayout(new GridLayout(1, 2));
      buttonPanel.add(crossButton);
      buttonPanel.add(tickButton);
      crossButton.setSelected(true);

      toolbox = new JPanel();
      toolbox = ComponentGrids.applyInsets(toolbox, new Insets(2, 10, 2, 10));
      // The components are listed as label and control pairs: color, checkbox type, and control
      // source.
      Component[] components =
      {
        colorLabel, colorChooser,
        I18N.current().getLabel("com.alvator.report.customplugin.checkbox.resources.checkbox",
                "CheckBoxType"), buttonPanel,
        I18N.current().getLabel("com.alvator.report.customplugin.checkbox.resources.checkbox",
                "ControlSource"), scrollPane
      };
      ComponentGrids.layoutGrid(toolbox, components, "FIXED", 0, 0);
      getContentPane().add(BorderLayout.CENTER, toolbox);

      okButton = I18N.getButton("com.alvator.report.customplugin.checkbox.resources.checkbox", "OK", null);
      cancelButton = I18N.getButton("com.alvator.report.customplugin.checkbox.resources.checkbox", "Cancel", null);
      buttonHolder = new JPanel(new GridLayout(1, 2));
      buttonHolder.add(okButton);
      buttonHolder.add(cancelButton);

      // `buttonPanel` is reused for the footer; the earlier radio panel is already held by the
      // `components` array.
      buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      buttonPanel.add(buttonHolder);
      getContentPane().add(BorderLayout.SOUTH, buttonPanel);
      buttonPanel.setBorder(BorderFactory.createEtchedBorder());

      // One listener serves both buttons and tells them apart by action command.
      ButtonListener buttonHandler = new ButtonListener();
      okButton.addActionListener(buttonHandler);
      cancelButton.addActionListener(buttonHandler);

      loadProperties();
    }
    catch (Exception ex)
    {
      System.err.println("Exception: " + ex);
    }
  }

  final class ButtonListener implements ActionListener
  {
    public void actionPerformed(ActionEvent ev)
    {
      // Any command other than "OK" closes the dialog without touching the map.
      if (ev.getActionCommand().equals("OK"))
      {
        saveProperties();
      }
      dispose();
    }
  }

  private void saveProperties()
  {
    // The color is stored as RGB text, which `loadProperties` and the component read back with
    // `Integer.parseInt`.
    properties.put(CheckBoxPluginComponent.COLOR, colorChooser.getRgbText());
    // The type is cross unless tick is selected.
    String type = CheckBoxPluginComponent.CROSS;
    if (tickButton.isSelected())
    {
      type = CheckBoxPluginComponent.TICK;
    }
    properties.put(CheckBoxPluginComponent.TYPE_CHECKBOX, type);
    properties.put(CheckBoxPluginComponent.CONTROL_SOURCE, textArea.getText());
  }

  private void loadProperties()
  {
    // Black is the fallback when the stored color is missing or not parseable.
    Color color = Color.black;
    try
    {
      color = new Color(Integer.parseInt(properties.get(CheckBoxPluginComponent.COLOR).toString()));
    }
    catch (Exception ex)
    {
      System.err.println("Exception: " + ex);
    }
    colorChooser.setColor(color);
    // Any type other than `TICK` selects the cross button.
    if (properties.get(CheckBoxPluginComponent.TYPE_CHECKBOX).toString().equals(CheckBoxPluginComponent.TICK))
    {
      tickButton.setSelected(true);
    }
    else
    {
      crossButton.setSelected(true);
    }
    textArea.setText(properties.get(CheckBoxPluginComponent.CONTROL_SOURCE).toString());
  }

}
