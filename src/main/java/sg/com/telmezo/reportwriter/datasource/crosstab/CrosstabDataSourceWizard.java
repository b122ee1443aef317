/*
 * Runs the two-page wizard that creates or edits a crosstab data source. Both entry points set the
 * source and its starting name, then showWizard builds a WizardDialog holding a fields page and a
 * schema page. The inner listener handles OK and Cancel: on OK it pushes both pages into the
 * source and checks the name before setting confirmed and closing the dialog. The public methods
 * read confirmed once showWizard returns.
 */
package sg.com.telmezo.reportwriter.datasource.crosstab;

import com.alvator.report.util.I18N;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.datasource.IDataSourceWizard;
import sg.com.telmezo.reportwriter.datasource.IDataSourceWizardPage;
import sg.com.telmezo.reportwriter.ui.WindowManager;
import sg.com.telmezo.reportwriter.wizard.WizardDialog;

public class CrosstabDataSourceWizard implements IDataSourceWizard {
	private CrosstabDataSource dataSource;
	/**
	 * Set only by the listener: true on an accepted OK, false on Cancel.
	 */
	private boolean confirmed = false;
	private WizardDialog dialog ;
	private IDataSourceWizardPage firstPage;
	private IDataSourceWizardPage secondPage;
	private IDataSourceWizardPage extraPage;
	
	/**
	 * Name the source had when editing began, so keeping the same name does not fail the
	 * uniqueness check; empty for a new source.
	 */
	private String originalName = "";
	
	public CrosstabDataSourceWizard() {
	}
	
	public boolean editDataSource(IDataSourceInfor dataSourceInfor) {
		// The given source is edited in place, so an accepted OK changes the caller's object
		// directly.
		this.dataSource = (CrosstabDataSource)dataSourceInfor ;
		originalName = dataSource.getName() ;
		
		showWizard() ;

		// The result matches the user's choice only if setVisible in showWizard blocks until the
		// listener closes the dialog.
		return confirmed ;
	}

	public IDataSourceInfor newDataSource() {
		this.dataSource = new CrosstabDataSource() ;
		originalName = "" ;

		showWizard() ;

		if(confirmed) {
			return dataSource ;
		}else {
			return null ;
		}
    }
    
	private void showWizard() {
		// The schema page needs only the source, but the fields page also takes the dialog, so it
		// is built after the dialog exists.
		secondPage = new sg.com.telmezo.reportwriter.datasource.crosstab.CrosstabSchemaPanel(dataSource) ;
		Frame frame = WindowManager.getInstance().getMainFrame() ;
		dialog = new WizardDialog(frame,
							I18N.getMessage("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", "Crosstab-Datasource-Wizard"),
			new WizardActionListener()) ;
		firstPage = new CrosstabFieldsPanel(dataSource, dialog);
		dialog.addPage((JPanel)firstPage) ;
		dialog.addPage((JPanel)secondPage) ;
		dialog.pack() ;
		dialog.setResizable(false) ;
		WindowManager.getInstance().centerWindow(dialog) ;
		dialog.setVisible(true) ;
	}


	public class WizardActionListener implements ActionListener {
	    public void actionPerformed(ActionEvent evt) {
	    	String command = evt.getActionCommand() ;
	    	if(command.equals("OK")) {
		    	// Both pages write their edits into the source before the checks, so the name
		    	// tested below is the newly entered one.
		    	firstPage.updateContent() ;
		    	secondPage.updateContent() ;

		    	if(dataSource.getName().trim().length() == 0) {
					String message = I18N.getMessage("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", "DSname-no-zero-length") ;
					JOptionPane.showMessageDialog(dialog,
								 		message,
								 		I18N.getMessage("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", "Crosstab-Data-Source"),
								 		 JOptionPane.INFORMATION_MESSAGE) ;
			   	    // Returning leaves the dialog open and confirmed unchanged, so the user can
			   	    // correct the name.
			   	    return ;
		    	}else if(!originalName.equals(dataSource.getName()) && DataSourceManager.current().userDSNNameExist(dataSource.getName())) {
					String message = I18N.getMessage("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", "DSname-unique") ;
					JOptionPane.showMessageDialog(dialog,
								 		message,
								 		I18N.getMessage("sg.com.telmezo.reportwriter.datasource.crosstab.resources.crosstabdatasource", "Crosstab-Data-Source"),
								 		 JOptionPane.INFORMATION_MESSAGE) ;
			   	    return ;
		    	}
		    	confirmed = true ;
		    	dialog.setVisible(false) ;
		    	dialog.dispose() ;
	    	}else if(command.equals("Cancel")) {
		    	// Cancel does not call updateContent on either page before closing.
		    	confirmed = false ;
		    	dialog.setVisible(false) ;
		    	dialog.dispose() ;
	    	}
	    }
	 }

	public static void main(String args[]) {
	}
}
