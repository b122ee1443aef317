/*
 * Runs the four-page modal wizard that creates or edits an EJB data source. newDataSource and
 * editDataSource check that EJB classes are on the classpath and set the data source's process
 * state; edit also rebuilds the schema from the stored property. Both then call showWizard, which
 * blocks until the dialog closes. The OK handler in showWizard validates the name, commits the
 * schema and sets succeeded, which the caller reads after showWizard returns.
 */
package com.alvator.report.datasource.ejb;

import com.alvator.report.datasource.ejb.gui.EJBDataSourcePanel1;
import com.alvator.report.datasource.ejb.gui.EJBDataSourcePanel2;
import com.alvator.report.datasource.ejb.gui.EJBDataSourcePanel3;
import com.alvator.report.datasource.ejb.gui.EJBDataSourcePanel4;
import com.alvator.report.datasource.ejb.gui.LinkedWizardPage;
import com.alvator.report.datasource.ejb.gui.WizardPanel;
import com.alvator.report.datasource.ejb.resultset.EJBDataSourceConstants;
import com.alvator.report.datasource.ejb.resultset.EjbSchema;
import com.alvator.report.util.I18N;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;

import javax.swing.JOptionPane;

import org.xml.sax.InputSource;

import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.datasource.IDataSourceWizard;
import sg.com.telmezo.reportwriter.ui.WindowManager;
import sg.com.telmezo.reportwriter.wizard.WizardDialog;

public final class EJBDataSourceWizard implements IDataSourceWizard {
    /**
     * Written only by the dialog's action listener: true after a committed OK, false after Cancel.
     */
    private boolean succeeded = false;
    /**
     * Static, so it holds the most recent dialog across all wizard instances; showWizard replaces
     * it on each call.
     */
    private static EJBWizardDialog currentDialog = null;

    public IDataSourceInfor newDataSource() {
    	try {
    		if (!isEjbAvailable()) {
    			JOptionPane.showMessageDialog(
    				WindowManager.getInstance().getFrame(),
    				I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Unable-To-Create-EJB-Datasource.\nJava-Enterprise-Classes-Not-Found-In-Classpath!"),
        			I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Create-EJB-Datasource-Failure!"),
    				JOptionPane.ERROR_MESSAGE
    			);
    			return null;
    		}

	    	EJBDataSource dataSource = new EJBDataSource();
	    	dataSource.setProcessState(EJBDataSource.STATE_NEW);
	        showWizard(dataSource);
	        // The new data source is returned only when the dialog ended with a committed OK.
	        return succeeded ? dataSource : null;
	    	
    	} catch (Exception e) {
    		// Creating the WizardException prints the failure; it is not thrown, so the method
    		// falls through to return null.
    		new WizardException(e);
    	}
        return null;
    }
    
    public static EJBWizardDialog getCurrentDialog() {
    	return currentDialog;
    }
    
    /**
     * Rebuilds the schema object from the XML stored in the data source's property and marks it as
     * reproducing. That makes commitSchema skip rewriting the schema file and lets OK on the first
     * page just copy its fields.
     */
    private EJBDataSourceConstants readSchema(EJBDataSource dataSource) throws Exception {
    	String schemaString = dataSource.getModel().getPropertyValue("EJBDataSourceSchema");
    	InputSource from = new InputSource(new StringReader(schemaString));
		EJBDataSourceConstants schema = 
			new EJBDataSourceConstants(new EjbSchema(from));
		schema.setReproducing(true);
		return schema;
    }

    public boolean editDataSource(IDataSourceInfor dsInfor) {
    	try {
    		if (!isEjbAvailable()) {
    			JOptionPane.showMessageDialog(
    				WindowManager.getInstance().getFrame(),
    				I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Unable-To-Edit-EJB-Datasource.\nJava-Enterprise-Classes-Not-Found-In-Classpath!"),
        			I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Edit-EJB-Datasource-Failure!"),
    				JOptionPane.ERROR_MESSAGE
    			);
    			return false;
    		}
	    	EJBDataSource dataSource = (EJBDataSource)dsInfor;
	    	// STATE_EDIT lets the OK handler accept the data source's existing name without the
	    	// duplicate check.
	    	dataSource.setProcessState(EJBDataSource.STATE_EDIT);
	    	dataSource.setSchema(readSchema(dataSource));
			showWizard(dataSource);
			return succeeded;
    	} catch (Exception e) {
    		new WizardException(e);
    	}
        return false;
    }

    /**
     * Probes for an EJB API class by name; a missing class raises ClassNotFoundException, whose
     * trace is printed to standard output before false is returned.
     */
    public static boolean isEjbAvailable() {
		try {
			Class.forName("javax.ejb.EJBHome");
			return true;
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		
		return false;
    }

    /*
     * Builds the wizard panels and shows the modal wizard dialog for the
     * given data source.
     */
    private void showWizard(final EJBDataSource ejbDataSource) {
    	
        final Frame frame = WindowManager.getInstance().getFrame();
        currentDialog = new EJBWizardDialog(this, frame, null);
        final WizardPanel ejbWizPanels[] = new WizardPanel[] {
        	new EJBDataSourcePanel1(ejbDataSource, currentDialog),
            new EJBDataSourcePanel2(currentDialog),
            new EJBDataSourcePanel3(currentDialog),
            new EJBDataSourcePanel4(currentDialog)
        };
        // Links the pages into a chain, each given its next page and then its previous one; the
        // first has no previous page and the last has no next.
        ejbWizPanels[0].setAdjacentPages(ejbWizPanels[1], null);
        ejbWizPanels[1].setAdjacentPages(ejbWizPanels[2], ejbWizPanels[0]);
        ejbWizPanels[2].setAdjacentPages(ejbWizPanels[3], ejbWizPanels[1]);
        ejbWizPanels[3].setAdjacentPages(null, ejbWizPanels[2]);

        currentDialog.setActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
            	try {
	                final String actionCommand = e.getActionCommand();
	
	                if (actionCommand.equals("OK")) {
	
	                    final LinkedWizardPage currPanel = 
	                    	currentDialog.getCurrentPanel();
	                    final EJBDataSourceConstants schema = ejbDataSource.getSchema();
	                    // When the schema is reproducing (the edit path) and OK is pressed on the
	                    // first page, that page's fields are copied to the model and no pages are
	                    // switched.
	                    if ((currPanel instanceof EJBDataSourcePanel1) && schema.getReproducing()) {
	                    	((EJBDataSourcePanel1)currPanel).copyFieldsToModel();
	                    } else {
		                    // Otherwise every page from the current one to the last is switched;
		                    // e.g. OK on the second page switches pages two, three and four and
		                    // leaves page one alone.
		                    boolean makeVisible = false;
		
		                    for (int i = 0; i < ejbWizPanels.length; i++) {
		                        if (ejbWizPanels[i] == currPanel) {
		                        	makeVisible = true;
		                        }
		                        if (makeVisible) {
	                        		switchPanel(ejbWizPanels[i]);
		                        }
		                    }
	                    }
	                    
	                    // Perform Validation & Update Model
	                    final String name = ejbDataSource.getName();
	                    // Returning here skips closing the dialog, so the user stays in the wizard
	                    // to fix a blank name; the duplicate-name check below works the same way.
	                    if (name.trim().length()==0) {
						    String message = I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Data-Source-Name-Not-Zero");
						    JOptionPane.showMessageDialog(currentDialog, message,
								I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "EJB-Data-Source"),
								JOptionPane.INFORMATION_MESSAGE);
						    return;
						}
						if (DataSourceManager.current().userDSNNameExist(name) &&
							ejbDataSource.getProcessState()!=EJBDataSource.STATE_EDIT) {
						    String message = I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Data-Source-Name-Already-Exists");
						    JOptionPane.showMessageDialog(currentDialog, message,
						    	I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "EJB-Data-Source"),
						    	JOptionPane.INFORMATION_MESSAGE);
						    return;
		                }

	                    // If commitSchema throws, succeeded stays unchanged, and the catch below
	                    // shows the message while the dialog remains open.
	                    ejbDataSource.commitSchema();
		    			succeeded = true;

	                } else if (actionCommand.equals("Cancel")) {
	                    succeeded = false;
	                }

					// Reached after OK or Cancel and for any other command, which closes the
					// dialog without touching succeeded.
					currentDialog.setVisible(false);
					currentDialog.dispose();
            	} catch (Exception ex) {
            		ex.printStackTrace(System.out);
            		String message = I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Exception-occured-with-message") + ex.getMessage();
					JOptionPane.showMessageDialog(currentDialog, message,
						I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "EJB-Data-Source"),
						JOptionPane.ERROR_MESSAGE);
            	}
            }
        });

		// add pages to dialog
        for (int i = 0; i < ejbWizPanels.length; i++) {
            currentDialog.addPage(ejbWizPanels[i]);
        }

        currentDialog.pack();
        currentDialog.setResizable(false);
        WindowManager.getInstance().centerDialog(currentDialog);
        // Modal, so setVisible blocks until the listener disposes the dialog; this is why callers
        // can read succeeded right after showWizard returns.
        currentDialog.setModal(true);
        currentDialog.setVisible(true);
    }

    /**
     * Marks the page invalid and deactivates it, then activates the page before it; the first page
     * has no previous page, so it reloads its own content instead.
     */
    private void switchPanel(LinkedWizardPage panel) throws Exception {
	    panel.setValid(false);
	    panel.deactivate();
		LinkedWizardPage nextPage = panel.getPreviousPage();
		if (nextPage != null) {
		    nextPage.activate();
		} else {
			panel.loadContent();
		}
    }

    public static void main(String[] args) {
    }

	public static class EJBWizardDialog extends WizardDialog {
    	private NoOpActionListener currentPanel;
    	private final EJBDataSourceWizard wizard;
    
        public EJBWizardDialog(EJBDataSourceWizard wizard, Frame frame, ActionListener actionListener) {
        	super(frame, I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "EJB-Datasource-Wizard"), actionListener);
        	this.wizard = wizard;
        	this.currentPanel = new NoOpActionListener();
        }
        
        /**
         * Returns the page at the inherited current index, or null while no pages have been added.
         */
        public LinkedWizardPage getCurrentPanel() {
        	return pages.size()>0 ? (LinkedWizardPage)pages.elementAt(currentIndex) : null;
        }
        
        public class NoOpActionListener implements ActionListener {
			public void actionPerformed(ActionEvent e) {}
	    }
    }

	public static class WizardException extends Exception {
		/**
		 * Creating one prints the wrapped exception's stack trace to standard output; the callers
		 * here construct it without throwing it.
		 */
		public WizardException(Exception e) {
			System.out.print("EJBDataSourceWizard Exception: ");
			e.printStackTrace(System.out);
			System.out.println();
		}
	}
}
