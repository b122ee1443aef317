/*
 * Shows and edits the LDAP source's security settings: whether to authenticate, the authoritative
 * flag, the authentication method, the protocol, the principal and the credentials. buildUI
 * creates the controls in the constructor, before dataSource is assigned. init copies the source's
 * values into the controls, and end copies them back, so the source holds what the page shows only
 * after end runs.
 */
package com.alvator.report.datasource.ldap;

import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import sg.com.telmezo.reportwriter.datasource.IDataSourceConstant;
import sg.com.telmezo.reportwriter.datasource.IDataSourceWizardPage;
import sg.com.telmezo.reportwriter.ui.GridBagHelper;

/**
 * The security settings panel of the LDAP data source wizard.
 */
public class LDAPSecurityPage extends JPanel implements IDataSourceWizardPage {
  private JRadioButton yesButton;
  private JRadioButton noButton;
  private JCheckBox authoritativeBox;
  private JComboBox authenticationCombo;
  private JTextField protocolField;
  private JTextField userNameField;
  private JTextField passwordField;

  private LDAPDataSource dataSource;

  /**
   * buildUI does not touch dataSource, so it can run before the assignment. A null source only
   * matters once init, end or deactivate is called.
   */
  public LDAPSecurityPage(LDAPDataSource dataSource) {
    super();
    buildUI();
    this.dataSource = dataSource;
  }

  /**
   * The two radio buttons mirror the same flag, so exactly one of them is selected.
   */
  public void init() {
    yesButton.setSelected(dataSource.isAuthenticate());
    noButton.setSelected(!dataSource.isAuthenticate());
        
    // The stored text is parsed here, so only "true", in any letter case, checks the box.
    authoritativeBox.setSelected(Boolean.valueOf(dataSource.getSecurityAuthoritative()).booleanValue());

    // The stored text must equal one of AUTHENTICATION_METHODS to appear selected. If the combo is
    // not editable, any other value leaves the current selection in place.
    authenticationCombo.setSelectedItem(dataSource.getSecurityAuthenticate());
    protocolField.setText(dataSource.getSecurityProtocol());
    userNameField.setText(dataSource.getSecurityPrinciple());
    passwordField.setText(dataSource.getSecurityCredentials());        
  }

  public void activate() {    
  }

  /**
   * The values are committed each time the page is deactivated, not only at the end.
   */
  public void deactivate() {
    end();
  }

  /**
   * The text fields are trimmed before they are stored, so " admin " is saved as "admin". The
   * authoritative flag is saved as the text "true" or "false", which init parses back.
   */
  public void end() {
    dataSource.setAuthenticate(yesButton.isSelected());
    dataSource.setSecurityAuthoritative(new Boolean(authoritativeBox.isSelected()).toString());
    dataSource.setSecurityAuthenticate(authenticationCombo.getSelectedItem().toString());   
    dataSource.setSecurityProtocol(protocolField.getText().trim());
    dataSource.setSecurityPrinciple(userNameField.getText().trim());
    dataSource.setSecurityCredentials(passwordField.getText().trim());
  }

  public void updateContent() {    
  }
	
  public void refresh() {
  }

  private void buildUI() {
    try {
      setPreferredSize(IDataSourceConstant.UISIZE);
      setLayout(new BorderLayout());
      JLabel label = I18N.current().createLabel(
        "com.alvator.report.datasource.ldap.resources.ldapdatasource", "Security-Option");
      yesButton = I18N.current().createRadioButton(
        "com.alvator.report.datasource.ldap.resources.ldapdatasource", "Yes");
      noButton = I18N.current().createRadioButton(
        "com.alvator.report.datasource.ldap.resources.ldapdatasource", "No");
      // The group makes Yes and No exclusive.
      ButtonGroup group = new ButtonGroup();
      group.add(yesButton);
      group.add(noButton);
      JPanel subPanel = new JPanel();
      subPanel.add(label);
      subPanel.add(yesButton);
      subPanel.add(noButton);
      add(BorderLayout.NORTH, subPanel);
      authoritativeBox = I18N.current().createCheckBox(
        "com.alvator.report.datasource.ldap.resources.ldapdatasource", "Authoritative");
      // The combo's items are the AUTHENTICATION_METHODS strings, so end stores one of those
      // words.
      authenticationCombo = I18N.current().createComboBox(
        "com.alvator.report.datasource.ldap.resources.ldapdatasource", 
      LDAPDataSource.AUTHENTICATION_METHODS);
      userNameField = new JTextField();
      passwordField = new JTextField();
      protocolField = new JTextField();
      userNameField.setForeground(Color.blue);
      passwordField.setForeground(Color.blue);
      GridBagHelper helper = new GridBagHelper();
		  helper.setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(), I18N.getMessage( 
          "com.alvator.report.datasource.ldap.resources.ldapdatasource",
      "Security-Settings")));
      helper.addComponent(authoritativeBox,1,0,1,1);
      helper.setFillAndWeights(GridBagConstraints.BOTH,100,50);
      helper.addComponent(I18N.current().createLabel(
        "com.alvator.report.datasource.ldap.resources.ldapdatasource", "Authentication"),
        0,1,1,1);
      helper.addComponent(authenticationCombo,1,1,3,1);
      helper.addComponent(I18N.current().createLabel(
        "com.alvator.report.datasource.ldap.resources.ldapdatasource", "User-Name"),
        0,2,1,1);
      helper.addComponent(userNameField,1,2,4,1);
      helper.addComponent(I18N.current().createLabel(
        "com.alvator.report.datasource.ldap.resources.ldapdatasource", "Password"), 
      0,3,1,1);
      helper.addComponent(passwordField,1,3,4,1);
      helper.addComponent(I18N.current().createLabel(
        "com.alvator.report.datasource.ldap.resources.ldapdatasource", "Protocol"),
        0,4,1,1);
      helper.addComponent(protocolField,1,4,1,1);
      helper.addComponent(new JLabel("  "),2,4,1,1);
      add(BorderLayout.CENTER, helper);
      helper.addComponent(new JLabel("  "),2,5,1,1);        			
    } catch (Exception e) {
      // If building fails part way, the message is printed and the page keeps whatever controls
      // were created before the failure.
      System.err.println("Exception: "+e);
    }
  }

  /**
   * Shows the page on its own with no data source. Only buildUI runs, so nothing reads the null
   * source unless init, end or deactivate is called.
   */
  public static void main(String[] args) {
    JFrame frame = new JFrame();
    frame.getContentPane().add(BorderLayout.CENTER, new LDAPSecurityPage(null));
    frame.pack();
    frame.show();
  }
}
