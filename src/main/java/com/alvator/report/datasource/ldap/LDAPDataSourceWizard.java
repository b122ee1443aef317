/*
 * Runs a five-page dialog that either creates a new LDAPDataSource or edits an existing one.
 * newDataSource and editDataSource each set the target source and the name to compare against,
 * then showDialog builds new pages bound to that source and shows a WizardDialog. The inner
 * listener checks the name on OK, then sets confirmed and disposes the dialog. Both entry points
 * read confirmed as soon as setVisible(true) returns.
 */
package com.alvator.report.datasource.ldap;

import com.alvator.report.util.I18N;

import elixir.project.FrameManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.datasource.IDataSourceWizard;
import sg.com.telmezo.reportwriter.datasource.IDataSourceWizardPage;
import sg.com.telmezo.reportwriter.wizard.WizardDialog;

/* Data Source Wizard class. */

public final class LDAPDataSourceWizard implements IDataSourceWizard {

  private WizardDialog dialog;
  /**
   * This is empty for a new source, so every name goes through the uniqueness check. When editing,
   * it holds the existing name, so keeping that name skips the check.
   */
  private String originalName = "";

  public static void main(String[] args) {
   
  }

  protected LDAPDataSource dataSource;
  protected boolean confirmed;

  private IDataSourceWizardPage connectionPage;
  private IDataSourceWizardPage securityPage;
  private IDataSourceWizardPage filterPage;
  private IDataSourceWizardPage attributesPage;
  private IDataSourceWizardPage batchPage;

  /**
   * Constructor.
   */
  public LDAPDataSourceWizard() {    
    super();
  }
    
  /**
   * New data source.
   */
  public IDataSourceInfor newDataSource() {
    dataSource = new LDAPDataSource();
    originalName = "";
    showDialog();
    if(confirmed) return dataSource;
    return null;
  }
 
  /**
   * Edit existing data source.
   */
  public boolean editDataSource(IDataSourceInfor infor) {
    // The argument must be an LDAPDataSource, because this cast throws ClassCastException for any
    // other type.
    dataSource = (LDAPDataSource)infor;
    originalName = dataSource.getName();
    showDialog();
    return confirmed;
  }

  /**
   * Show the dialog.
   */
  private void showDialog() {
    // New pages are built on every show, and all of them share one dataSource, so each page writes
    // into the same object.
    connectionPage = new LDAPDataSourceSettingsPage(dataSource);
    securityPage = new LDAPSecurityPage(dataSource);
    filterPage = new LDAPDataSourceFieldPage(dataSource);
    attributesPage = new LDAPAttributesPage(dataSource);
    batchPage = new LDAPBatchPage(dataSource);
    // The dialog has no owner when no FrameManager is current, and in that case it is also not
    // centered.
    JFrame frame = FrameManager.current() == null? null: FrameManager.current().getFrame();
    dialog = new WizardDialog(frame, I18N.getMessage(
        "com.alvator.report.datasource.ldap.resources.ldapdatasource",
        "LDAP-Datasource-Wizard"), new WizardButtonListener());
    // The pages appear in the order they are added here.
    dialog.addPage((JPanel)connectionPage);
    dialog.addPage((JPanel) securityPage);
    dialog.addPage((JPanel)filterPage);
    dialog.addPage((JPanel)attributesPage);
    dialog.addPage((JPanel) batchPage);
    dialog.pack();
    dialog.setResizable(false);
    if (frame != null) FrameManager.current().centerDialog(dialog);
    dialog.setVisible(true); 
  }
  
  /**
   * The wizard button listener.
   */
  final class WizardButtonListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      String command = e.getActionCommand();
      if (command.equals("OK")) {
        // Only these two pages get updateContent() on OK. LDAPSecurityPage's updateContent() is empty,
        // and its values are written by end().
        connectionPage.updateContent();
        securityPage.updateContent();
        JFrame frame = FrameManager.current() == null? null: FrameManager.current().getFrame();
        // A name that is empty or only whitespace shows a message and returns, which leaves the
        // dialog open.
        if ( dataSource.getName().trim().length() == 0) {
          JOptionPane.showMessageDialog(frame, I18N.getMessage(
            "com.alvator.report.datasource.ldap.resources.ldapdatasource",
            "Dsname-no-zero-length"),
            I18N.getMessage(
              "com.alvator.report.datasource.ldap.resources.ldapdatasource",
          "LDAP-Data-Source"), JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        // The lookup only runs when the name differs from the starting name. For example, editing
        // "Staff" and keeping "Staff" skips it, while renaming to a name that already exists shows
        // a message and keeps the dialog open.
        if (!originalName.equals(dataSource.getName())
          && DataSourceManager.current().userDSNNameExist(dataSource.getName())) {
          JOptionPane.showMessageDialog(frame, I18N.getMessage(
            "com.alvator.report.datasource.ldap.resources.ldapdatasource",
            "Dsname-unique"), I18N.getMessage(
              "com.alvator.report.datasource.ldap.resources.ldapdatasource",
          "LDAP-Data-Source") , JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        confirmed = true;
        dialog.setVisible(false);
        dialog.dispose();
      } else if (command.equals("Cancel")) {
        // Cancel closes the dialog the same way as OK, but with confirmed set to false.
        confirmed = false;
        dialog.setVisible(false);
        dialog.dispose();
      }
    }
  }
}
