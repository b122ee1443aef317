/*
 * Runs a three-page dialog that creates or edits one JDBCDataSource: a connection page, an SQL
 * page and a schema page. newDataSource and editDataSource both go through showDialog, which
 * builds fresh pages around the same data source object, so every page writes its widget values
 * straight into it through updateContent. WizardButtonListener flushes all three pages on OK,
 * checks the name, and sets the confirmed flag the two public methods report. The SQL page can
 * open a query builder whose connection and schema are cached per data source name in files under
 * the user's home directory. Its Validate action runs the query for a single row and turns the
 * result-set metadata into schema columns, using the two static type tables.
 */
package sg.com.telmezo.reportwriter.datasource.jdbc;

import com.alvator.qb.connection.ConnectionInfo;
import com.alvator.qb.connection.ConnectionReader;
import com.alvator.qb.connection.ConnectionWriter;
import com.alvator.qb.jdbc.JdbcSchemaLoader;
import com.alvator.qb.ui.QueryBuilder;
import com.alvator.qb.ui.QueryBuilderListener;
import com.alvator.report.ui.JSelectionTablePane;
import com.alvator.report.util.I18N;

import elixir.util.DriverInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.datasource.DataSchemaView;
import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.IDataSourceConstant;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.datasource.IDataSourceWizard;
import sg.com.telmezo.reportwriter.datasource.IDataSourceWizardPage;
import sg.com.telmezo.reportwriter.ui.DataSourceDialog;
import sg.com.telmezo.reportwriter.ui.FormatDialog;
import sg.com.telmezo.reportwriter.ui.GridBagHelper;
import sg.com.telmezo.reportwriter.ui.WindowManager;
import sg.com.telmezo.reportwriter.util.JDBCManager;
import sg.com.telmezo.reportwriter.util.StringUtil;
import sg.com.telmezo.reportwriter.wizard.WizardDialog;

/**
 * Wizard for JDBC and JNDI data sources; one instance keeps the data source being edited and the
 * pages of the dialog currently shown.
 */
public class JDBCDataSourceWizard implements IDataSourceWizard,JDBCDataSourceConstants {
	private JDBCDataSource dataSource;
	/**
	 * Lookup tables keyed by Integer JDBC type code, shared by all instances and filled once when
	 * the class loads; SchemaGenerator reads both for each result column.
	 */
	static Hashtable typeGetters = new Hashtable();
	static Hashtable typeClassNames = new Hashtable();
	/**
	 * Set to true only when OK passes both name checks and to false by Cancel; newDataSource and
	 * editDataSource return what it holds after showDialog.
	 */
	private boolean confirmed=false;
	private WizardDialog wizardDialog;
	private IDataSourceWizardPage connectionPage;
	private IDataSourceWizardPage sqlPage;
	private IDataSourceWizardPage schemaPage;
	/**
	 * Name the data source had when editing began, or empty for a new one; the uniqueness check on
	 * OK is skipped while the name still equals it.
	 */
	private String originalName = "";
	// Maps java.sql.Types codes to the Java class name and the ResultSet getter used for them.
	static {
		// Several codes share an entry: for example 6 and 7 both give float read with getFloat,
		// and 91, 92 and 93 all give java.sql.Date read with getDate; codes missing from both
		// tables fall back to getString and java.lang.String in SchemaGenerator.
		typeClassNames.put(new Integer(-7), "boolean");
		typeGetters.put(new Integer(-7), "getBoolean");
		typeClassNames.put(new Integer(5), "short");
		typeGetters.put(new Integer(5), "getShort");
		typeClassNames.put(new Integer(4), "int");
		typeGetters.put(new Integer(4), "getInt");
		typeClassNames.put(new Integer(6), "float");
		typeGetters.put(new Integer(6), "getFloat");
		typeClassNames.put(new Integer(7), "float");
		typeGetters.put(new Integer(7), "getFloat");
		typeClassNames.put(new Integer(8), "double");
		typeGetters.put(new Integer(8), "getDouble");
		typeClassNames.put(new Integer(12), "java.lang.String");
		typeGetters.put(new Integer(12), "getString");
		typeClassNames.put(new Integer(-1), "java.lang.String");
		typeGetters.put(new Integer(-1), "getString");
		typeClassNames.put(new Integer(-6), "byte");
		typeGetters.put(new Integer(-6), "getByte");
		typeClassNames.put(new Integer(-5), "long");
		typeGetters.put(new Integer(-5), "getLong");
		typeClassNames.put(new Integer(2), "double");
		typeGetters.put(new Integer(2), "getDouble");
		typeClassNames.put(new Integer(3), "double");
		typeGetters.put(new Integer(3), "getDouble");
		typeClassNames.put(new Integer(1), "java.lang.String");
		typeGetters.put(new Integer(1), "getString");
		typeClassNames.put(new Integer(91), "java.sql.Date");
		typeGetters.put(new Integer(91), "getDate");
		typeClassNames.put(new Integer(92), "java.sql.Date");
		typeGetters.put(new Integer(92), "getDate");
		typeClassNames.put(new Integer(93), "java.sql.Date");
		typeGetters.put(new Integer(93), "getDate");
		typeClassNames.put(new Integer(-2), "byte[]");
		typeGetters.put(new Integer(-2), "getBytes");
		typeClassNames.put(new Integer(-3), "byte[]");
		typeGetters.put(new Integer(-3), "getBytes");
		typeClassNames.put(new Integer(-4), "byte[]");
		typeGetters.put(new Integer(-4), "getBytes");
		typeClassNames.put(new Integer(0), "java.lang.String");
		typeGetters.put(new Integer(0), "getString");
		typeClassNames.put(new Integer(1111), "java.lang.String");
		typeGetters.put(new Integer(1111), "getString");
		try {
			typeClassNames.put(new Integer(2000), "java.lang.String");
			typeGetters.put(new Integer(2000), "getString");
			typeClassNames.put(new Integer(2001), "java.lang.String");
			typeGetters.put(new Integer(2001), "getString");
			typeClassNames.put(new Integer(2002), "java.lang.String");
			typeGetters.put(new Integer(2002), "getString");
			typeClassNames.put(new Integer(2003), "java.lang.String");
			typeGetters.put(new Integer(2003), "getString");
			typeClassNames.put(new Integer(2004), "byte[]");
			typeGetters.put(new Integer(2004), "getBlob");
			typeClassNames.put(new Integer(2005), "java.lang.String");
			typeGetters.put(new Integer(2005), "getClob");
			typeClassNames.put(new Integer(2006), "java.lang.String");
			typeGetters.put(new Integer(2006), "getString");
		} catch (Exception e) {
			System.err.println(e);
		}
	}
  /**
   * Edits the given object in place, since the pages are built around it; the caller gets only the
   * confirmed flag, not a copy.
   */
  public boolean editDataSource(IDataSourceInfor infor) {
		this.dataSource = (JDBCDataSource) infor;
		originalName = dataSource.getName();
		showDialog();
		return confirmed;
  }
  /**
   * Returns the new data source only when OK was accepted, otherwise null, so callers must check
   * for null.
   */
  public IDataSourceInfor newDataSource() {
		dataSource = new JDBCDataSource();
		originalName = "";
		showDialog();
		if (confirmed) return dataSource;
		return null;
  }
  /**
   * Pages are rebuilt on every call so that they read the current dataSource field; they are added
   * in order connection, SQL, schema, which sets the order the wizard shows them.
   */
  private void showDialog() {
		connectionPage = new ConnectionPanel(this,dataSource);
		sqlPage  = new SqlPanel(this,dataSource);
		schemaPage = new SchemaPanel(this,dataSource);
		Frame parent = WindowManager.current().getFrame();
		wizardDialog = new WizardDialog(parent,I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","JDBC-Datasource-Wizard"),new WizardButtonListener());
		wizardDialog.addPage((JPanel)connectionPage);
		wizardDialog.addPage((JPanel)sqlPage);
		wizardDialog.addPage((JPanel)schemaPage);
		wizardDialog.pack();
		wizardDialog.setResizable(false);
		WindowManager.current().register(wizardDialog);
		wizardDialog.setVisible(true);
	}
	public static void main(String[] args) {
	}
	/**
	 * Handles the wizard's action commands; only "OK" and "Cancel" are acted on, other commands
	 * are ignored.
	 */
	final class WizardButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			String command = evt.getActionCommand();
			// All pages are flushed first so the name checks below see the values just typed, even
			// on pages the user never left.
			if (command.equals("OK")) {
				connectionPage.updateContent();
				sqlPage.updateContent();
				schemaPage.updateContent();

				// A blank name keeps the dialog open: returning here leaves confirmed unchanged
				// and skips dispose.
				if(dataSource.getName().trim().length() == 0) {
					String msg = I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Dsname-no-zero-length");
	  				JOptionPane.showMessageDialog(wizardDialog,msg,I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","JDBC-Data-Source"),JOptionPane.INFORMATION_MESSAGE);
		  			return;
				}
				// Uniqueness is checked only when the name differs from originalName, so an
				// unchanged name on edit passes; for a new source originalName is empty and any
				// non-blank name is checked.
				if(!originalName.equals(dataSource.getName()) && DataSourceManager.current().userDSNNameExist(dataSource.getName())) {
					String msg = I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Dsname-unique");
	  				JOptionPane.showMessageDialog(wizardDialog,msg,I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","JDBC-Data-Source"),JOptionPane.INFORMATION_MESSAGE);
		  			return;
				}
				confirmed = true;
				wizardDialog.setVisible(false);
				wizardDialog.dispose();
			} else if (command.equals("Cancel")) {
				confirmed = false;
				wizardDialog.setVisible(false);
				wizardDialog.dispose();
			}
   		}
	}
	/**
	 * First page: name, description, type, driver or context factory, URL, credentials, reuse
	 * timeout, resource name, and a PropertiesPanel of extra driver key/value pairs below them.
	 */
	final static class ConnectionPanel extends JPanel implements IDataSourceWizardPage {
		private JLabel driverSuggestLabel = new JLabel();
		private JLabel driverLabel = new JLabel();
		private JLabel urlLabel = new JLabel();
                private JLabel reuseTimeoutLabel = new JLabel();
		private JLabel userLabel = new JLabel();
		private JLabel passwordLabel = new JLabel();
		private JLabel resourceLabel = new JLabel(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Resource-Name"));
		private PropertiesPanel propertiesPanel;
		private JTextField nameField;
    	private JTextField descriptionField;
                private JTextField resourceNameField;
                private JTextField reuseTimeoutField;
		private JComboBox typeCombo;
		JComboBox driverCombo;
		JButton verifyButton;
		JTextField driverClassField;
		JTextField urlField;
		private JTextField userField;
		private JTextField passwordField;
		private JDBCDataSource dataSource;
		// 0 = not verified, 1 = driver loaded, 2 = driver not found
		int driverStatus = 0;
		/**
		 * Driver class text captured when the field gains focus, compared on focus loss to decide
		 * whether the verified status is still valid.
		 */
		String lastDriverClass = "";
		private final JDBCDataSourceWizard wizard;
                public ConnectionPanel(JDBCDataSourceWizard wizard,JDBCDataSource dataSource){
			this.wizard = wizard;
			this.dataSource = dataSource;
			layoutComponents();

		}
		/**
		 * Chooses the check by the stored type string: a driver load for "JDBC Data Source", a
		 * JNDI library check for "JDBC JNDI Data Source", and nothing for any other value.
		 */
		public void init() {
	    	if (dataSource.getType().equals("JDBC Data Source")) {
        		verifyDriver();
		    } else if (dataSource.getType().equals("JDBC JNDI Data Source")) {
		    	checkJndiAvailability();
		    }
	    }
		public void activate() {
		}
		/**
		 * Leaving the page writes its fields back so later pages, such as SQL validation, read the
		 * current connection values.
		 */
		public void deactivate() {
			updateContent();
		}
		public void end() {
		}
		/**
		 * Every text value is trimmed before storing; the type combo's selected item is stored
		 * through setDataSourceName, and the extra-properties table is flushed last.
		 */
		public void updateContent() {
			dataSource.setName(nameField.getText().trim());
			dataSource.setDataSourceName(typeCombo.getSelectedItem().toString());
			dataSource.setDescription(descriptionField.getText().trim());
			dataSource.setJdbcDriver(driverClassField.getText().trim());
			dataSource.setDatabaseUrl(urlField.getText().trim());
			dataSource.setUsername(userField.getText().trim());
			dataSource.setPassword(passwordField.getText().trim());
                        dataSource.setResourceName(resourceNameField.getText().trim());
                        dataSource.setConnectionReuseTimeout(reuseTimeoutField.getText().trim());
                        propertiesPanel.updateContent();
		}
		public void refresh() {
		}
		
		/**
		 * Collects the message for each missing library into one buffer so a single warning
		 * reports both when both are absent.
		 */
		private void checkJndiAvailability() {
	    	StringBuffer buffer = new StringBuffer();
	    	boolean failed = false;
			/*
			 * Test for required JNDI components.
			 */
		    if (!JndiConnector.isJndiAvailable()) {
		    	failed = true;
		    	buffer.append(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","JdbcDSWizard-JNDI-not-present"));
		    }
		    if (!JndiConnector.isJdbc2Available()) {
		    	failed = true;
		    	buffer.append(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","JdbcDSWizard-javax.sql-not-present"));
		    }		    
		    if (failed) {
		    		JOptionPane.showMessageDialog(
		    				WindowManager.current().getFrame(),
		    				buffer.toString(),
		    				I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","JdbcDSWizard-Driver-not-found"),
		    				JOptionPane.WARNING_MESSAGE);
		    }
		}
		/**
		 * Tries to load the class named in the driver field and records the outcome in
		 * driverStatus, 1 on success and 2 with a warning dialog on failure; the verify button's
		 * icon reads that status when painted.
		 */
		final void verifyDriver() {
			if (!JDBCManager.loadDriver(driverClassField.getText().trim())) {
				driverStatus = 2;
				String msg = driverClassField.getText().trim()+" "+I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","JdbcDSWizard-not-on-classpath");
	    		JOptionPane.showMessageDialog(WindowManager.current().getFrame(),msg,I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","JdbcDSWizard-Driver-not-found"),JOptionPane.WARNING_MESSAGE);
            } else {
            	driverStatus = 1;
            }
		}
		/**
		 * Builds the widgets, places them in a label/field grid and then fills them from the data
		 * source; any exception is only logged, which can leave the page partly built.
		 */
		private void layoutComponents(){
			try{
				this.setPreferredSize(IDataSourceConstant.UISIZE);
				setLayout(new BorderLayout());
				nameField = new JTextField(100);
                                resourceNameField = new JTextField(100);
			    	descriptionField = new JTextField(100);
				reuseTimeoutField = new JTextField(100);
				reuseTimeoutLabel.setText(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Connection-Reuse-Timeout"));
				typeCombo = I18N.current().createComboBox("sg.com.telmezo.reportwriter.datasource.jdbc.resources.JDBCResources",JDBCDataSourceConstants.DATA_SOURCE_NAMES);
				typeCombo.setSelectedIndex(0);
				typeCombo.setBackground(Color.lightGray);
				// The preferred entry is selected before the action listener is attached, so this
				// selection does not overwrite the driver class and URL loaded from the data
				// source further down.
				driverCombo = I18N.current().createComboBox("sg.com.telmezo.reportwriter.datasource.jdbc.resources.JDBCResources",JDBCManager.getDriverList());
				driverCombo.setSelectedItem("JDBC/ODBC Bridge (Sun JVM)");
				// Choosing a suggested driver copies its driver class and URL into the fields when
				// JDBCManager knows the entry, and always resets the status to unverified,
				// repainting the button so its icon turns orange.
				driverCombo.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent evt) {
						DriverInfo infor = JDBCManager.getDriverInfor(driverCombo.getSelectedItem().toString());
						if (infor != null) {
							driverClassField.setText(infor.driverClass.toString());
							urlField.setText(infor.url.toString());
						}
						driverStatus = 0;
						verifyButton.repaint();
				   	}
				});
				driverClassField = new JTextField(40);
				verifyButton = new JButton(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Verify-Driver"),new StatusIcon());
				verifyButton.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent evt){
						verifyDriver();
					}
				});
				urlField = new JTextField(50);
				userField = new JTextField(50);
				passwordField = new JTextField(50);
		
				// Editing the driver class by hand invalidates a previous verification only if the
				// text actually changed between gaining and losing focus.
				driverClassField.addFocusListener(new FocusListener() {
					public void focusGained(FocusEvent evt) {
						lastDriverClass = driverClassField.getText();	
					}
					public void focusLost(FocusEvent evt) {
						String currentClass = driverClassField.getText();
						if (!lastDriverClass.equals(currentClass) ) {
							driverStatus = 0;
							verifyButton.repaint();
						}
					}	
				});
				final Color blueColor = Color.blue;
				driverClassField.setForeground(blueColor);
				urlField.setForeground(blueColor);
				userField.setForeground(blueColor);
				passwordField.setForeground(blueColor);
                                resourceNameField.setForeground(blueColor);
				reuseTimeoutField.setForeground(blueColor);
				// Each row puts its label in column 0 and its field across columns 1 to 4; row is
				// pre-incremented as each new row's label is added.
				int row = 0;
				GridBagHelper connectionForm = new GridBagHelper();
				connectionForm.setFillAndWeights(GridBagConstraints.BOTH, 100, 10);
				connectionForm.addComponent(I18N.current().createLabel("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Datasource-Name"),0, row, 1, 1);
				connectionForm.addComponent(nameField,1, row, 4, 1);				
				connectionForm.addComponent(I18N.current().createLabel("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Description"),0,++row,1,1);
			       	connectionForm.addComponent(descriptionField, 1,row,4,1);
				connectionForm.addComponent(I18N.current().createLabel("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Datasource-Type"),0, ++row, 1, 1);
				connectionForm.addComponent(typeCombo,1, row, 4, 1);
				driverSuggestLabel = I18N.current().createLabel("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Driver-Suggestions");
				connectionForm.addComponent(driverSuggestLabel,0,++row,1,1);
				connectionForm.addComponent(driverCombo,1,row,4,1);
				connectionForm.addComponent(driverLabel,0,++row,1,1);
				// The driver class field takes the centre of this sub-panel and the verify button
				// sits at its east edge, sharing one grid row.
				JPanel jPanel = new JPanel(new BorderLayout());
				jPanel.add(driverClassField);
				jPanel.add(verifyButton,BorderLayout.EAST);
				connectionForm.addComponent(jPanel,1,row,4,1);
				connectionForm.addComponent(urlLabel,0,++row,1,1);
				connectionForm.addComponent(urlField,1,row,4,1);
				connectionForm.addComponent(reuseTimeoutLabel,0,++row,1,1);
				connectionForm.addComponent(reuseTimeoutField,1,row,4,1);
				connectionForm.addComponent(resourceLabel,0,++row,1,1);
				connectionForm.addComponent(resourceNameField,1,row,4,1);
				connectionForm.addComponent(userLabel,0,++row,1,1);
				connectionForm.addComponent(userField,1,row,4,1);
				connectionForm.addComponent(passwordLabel,0,++row,1,1);
				connectionForm.addComponent(passwordField,1,row,4,1);
				add(connectionForm,BorderLayout.NORTH);
				propertiesPanel = new PropertiesPanel(wizard,dataSource);
				add(propertiesPanel,BorderLayout.CENTER);
				// Widgets are filled from the data source only after the layout exists;
				// updateFieldLabels runs explicitly here because the type listener is not yet
				// attached.
				nameField.setText(dataSource.getName());
			    	descriptionField.setText(dataSource.getDescription());
				typeCombo.setSelectedItem(dataSource.getType());
				updateFieldLabels();
			    driverClassField.setText(dataSource.getJdbcDriver());
				urlField.setText(dataSource.getDatabaseUrl());
				userField.setText(dataSource.getUsername());
				passwordField.setText(dataSource.getPassword());
				reuseTimeoutField.setText(dataSource.getConnectionReuseTimeout());
                                resourceNameField.setText(dataSource.getResourceName());

				// Attached last so that setting the stored type above does not trigger it;
				// afterwards each type change switches the labels and visible fields.
				typeCombo.addItemListener(new ItemListener(){
					public void itemStateChanged(ItemEvent evt) {
						updateFieldLabels();
					}
				});	
			}catch(Exception e){
	  			System.err.println("Exception: "+e);
			}
		}
		/**
		 * Two modes: for "JDBC Data Source" the driver suggestions, verify button and reuse
		 * timeout are shown and the resource name hidden; any other selection relabels the driver
		 * and URL fields as context factory and provider URL and shows the resource name instead.
		 */
		final void updateFieldLabels() {
			try {	
				if ( typeCombo.getSelectedItem().equals("JDBC Data Source")) {
					driverLabel.setText(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","JDBC-Driver"));
					urlLabel.setText(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Database-URL"));
					userLabel.setText(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Username"));
					passwordLabel.setText(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Password"));
                    reuseTimeoutLabel.setVisible(true);
                    reuseTimeoutField.setVisible(true);
					driverCombo.setVisible(true);
					verifyButton.setVisible(true);
					driverSuggestLabel.setVisible(true);
                    resourceLabel.setVisible(false);
                    resourceNameField.setVisible(false);
				} else {
					driverLabel.setText(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Context-Factory"));
					urlLabel.setText(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Provider-URL"));
					userLabel.setText(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Username"));
					passwordLabel.setText(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Password"));
					driverSuggestLabel.setVisible(false);
					driverCombo.setVisible(false);
					verifyButton.setVisible(false);
					reuseTimeoutLabel.setVisible(false);
                    reuseTimeoutField.setVisible(false);
                    resourceLabel.setVisible(true);
                    resourceNameField.setVisible(true);

				}
			}catch(Exception e){
				System.err.println("Exception:"+e);
			}
		}
		
		/**
		 * Small colour swatch on the verify button: orange for status 0, green for 1, red for 2.
		 */
		private class StatusIcon implements Icon {
			private int w = 20;
			private int h = 10;
	  		public int getIconWidth(){
	    			return w;
	  		}
			public int getIconHeight(){
	    			return h;
	  		}
			public void paintIcon(Component c, Graphics g, int x, int y){
				Color color = null;
				switch (driverStatus) {
					case 0: color = Color.orange; break;
					case 1: color = Color.green; break;
					case 2: color = Color.red; break;
				}
				g.setColor(color);
				// With the default 20 by 10 size this fills a 10 by 9 box inset 5 pixels from the
				// left, then outlines the same box in black.
				g.fillRect(x+5,y,w-10,h-1);
				g.setColor(Color.black);
				g.drawRect(x+5,y,w-10,h-1);
			}
		}
	}
	/**
	 * Last page: shows the data source's schema model in a DataSchemaView; it has no fields of its
	 * own, so updateContent has nothing to store.
	 */
	final static class SchemaPanel extends JPanel implements IDataSourceWizardPage{
		private JDBCDataSource dataSource;
		private DataSchemaView schemaView;
		private DataSchemaModel dataSchema;
		private final JDBCDataSourceWizard wizard;
		public SchemaPanel(JDBCDataSourceWizard wizard,JDBCDataSource dataSource){
			this.wizard = wizard;
			this.dataSource = dataSource;
			// The same model that the SQL page's Validate action hands to SchemaGenerator, so
			// columns generated there appear in this view.
			dataSchema = dataSource.getDataSchema();
			layoutComponents();
		}
		public void init() {
		}
		public void activate() {
		}		
		public void deactivate() {
		}
		public void end() {
		}
		public void updateContent() {
		}
		/**
		 * Lets the wizard redraw the view after the model was changed elsewhere.
		 */
		public void refresh() {
			schemaView.refresh();
		}
		private void layoutComponents(){
			this.setPreferredSize(IDataSourceConstant.UISIZE);
			setLayout(new BorderLayout());
			schemaView = new DataSchemaView(dataSchema);				
			add(schemaView,BorderLayout.CENTER);
		}
	}
	/**
	 * Second page: SQL text, row limit, stored-procedure flag, out type and a table of typed input
	 * parameters, plus buttons to open the query builder, zoom the SQL and generate the schema.
	 */
	static final class SqlPanel extends JPanel implements IDataSourceWizardPage{
		/**
		 * Per-user folder for the query builder's cache; each data source name gets a schema file
		 * and a query file in it, using the two extensions below.
		 */
		String configDir =System.getProperty("user.home")+File.separator+".ElixirReport"+File.separator+"3.5.1"+File.separator+"qb"+File.separator;
		String queryExtension = ".query";
                String schemaExtension = ".schem";
		JTextArea sqlArea;
		private JTextField maxRowsField;
		private JCheckBox storedProcCheck;
		private JTextField outTypeField;
		private JSelectionTablePane propertyPane;
		/**
		 * Rows of the input-parameter table, each a Vector of blank marker, data type and value;
		 * serialized by updateContent and by SchemaGenerator.
		 */
		private Vector typeValues;
		JDBCDataSource dataSource;
		private final JDBCDataSourceWizard wizard;
		public SqlPanel(JDBCDataSourceWizard wizard,JDBCDataSource dataSource){
			this.wizard = wizard;
			this.dataSource = dataSource;
			layoutComponents();
		}
		public void init() {
		}
		public void activate() {
		}		
		public void deactivate() {
		}
		public void end() {
		}
		public void updateContent() {
			dataSource.setSql(sqlArea.getText().trim());
	    	dataSource.setMaxRows(maxRowsField.getText().trim());
			// The stored-procedure flag is kept as the string "true" or "false", matching the
			// equals("true") test used when the page is filled.
			dataSource.setCallableStatement(storedProcCheck.isSelected()?"true":"false");
			dataSource.setOutType(outTypeField.getText().trim());
			dataSource.setInParameters(JDBCDataSource.pairsToString(typeValues));
		}
		public void refresh() {
		}
		/**
		 * Builds the form, the parameter table and the buttons, then fills the widgets from the
		 * data source; any exception is only logged.
		 */
		private void layoutComponents(){
			try{
				this.setPreferredSize(IDataSourceConstant.UISIZE);
				setLayout(new BorderLayout());				
				sqlArea = new JTextArea(5,30);
				sqlArea.setLineWrap(true);
				sqlArea.setWrapStyleWord(true);
				maxRowsField = new JTextField(5);
				storedProcCheck = I18N.current().createCheckBox("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Is-Stored-Procedure");
				outTypeField = new JTextField(20);
				propertyPane = createPropertyTable();
				final Color blueColor = Color.blue;				
				sqlArea.setForeground(blueColor);				
				maxRowsField.setForeground(blueColor);
				outTypeField.setForeground(blueColor);
		  		GridBagHelper queryForm = new GridBagHelper();
  				queryForm.setFillAndWeights(GridBagConstraints.BOTH,100,10);
				queryForm.addComponent(I18N.current().createLabel("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","SQL"),0, 0, 1, 1);
				queryForm.addComponent(new JLabel(" "),0, 1, 1, 4);
				queryForm.addComponent(new JScrollPane(sqlArea),1, 0, 4, 5);
				
				queryForm.addComponent(I18N.current().createLabel("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Max-no-of-rows"),0, 5, 1, 1);
				queryForm.addComponent(maxRowsField,1, 5, 4, 1);

				queryForm.addComponent(storedProcCheck,0, 6, 1, 1);
				queryForm.addComponent(I18N.current().createLabel("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Out-Type"),1,6,1,1);
				queryForm.addComponent(outTypeField,2,6,3,1);				
				
				add(queryForm,BorderLayout.NORTH);
				JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
				JPanel layoutPanel = new JPanel(new GridLayout(1,2));
				JButton buildButton = I18N.current().createButton("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Build-SQL",null);
				buildButton.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent evt){
						// The query builder is opened only if this class can be loaded; otherwise
						// a message is shown and nothing else happens.
						try{
							Class.forName("com.alvator.report.util.z7$a0");
						}catch(Exception e){
							JOptionPane.showMessageDialog(null,"Available in Professional version only","Information",JOptionPane.ERROR_MESSAGE);
							return;
						}
						JDialog jd= QueryBuilder.createDialog(WindowManager.current().getFrame(),new SqlEditorCallback());
						jd.setSize(620,570);
						jd.setLocationRelativeTo(WindowManager.current().getFrame());
						final QueryBuilder queryBuilder = QueryBuilder.current();
						// The connection is keyed by the data source's current name, so renaming
						// the source uses different cache files.
						final ConnectionInfo connection = buildConnectionInfo(dataSource.getName());
						try{
							queryBuilder.setConnection(connection);
						    // For a JNDI source the dialect is replaced with SQL99, after
						    // setConnection, since the driver class set as dialect by
						    // buildConnectionInfo does not fit this case.
						    if (dataSource.getType().equals("JDBC JNDI Data Source")) {
						    	connection.setDialect("SQL99");
						    }
							jd.setVisible(true);
							// The cache is written after the builder dialog returns from
							// setVisible; if setConnection throws, the dialog is still shown but
							// nothing is saved.
							saveConnectionInfo(dataSource.getName(),connection);
						}catch(Exception e){
							JOptionPane.showMessageDialog(WindowManager.current().getFrame(),e.toString(),"Unable to connect to database!",JOptionPane.ERROR_MESSAGE);
							jd.setVisible(true);
						}
					}
				});
				layoutPanel.add(buildButton);
				JButton zoomButton = I18N.current().createButton("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Zoom",null);
				zoomButton.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent evt){
					   	try{
							// A separate text area edits a copy of the SQL; it shadows the field,
							// so the page's own area is reached through SqlPanel.this.
							final JTextArea sqlArea = new JTextArea();
							sqlArea.setLineWrap(true);
							sqlArea.setWrapStyleWord(true);
							ActionListener zoomCallback = new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									if(e.getActionCommand().equals("OK")){				
										// Only OK copies the edited text back; any other command
										// discards it.
										SqlPanel.this.sqlArea.setText(sqlArea.getText());
									}
								}
							};
							Frame parent = WindowManager.current().getFrame();
							FormatDialog zoomDialog = new FormatDialog(parent,I18N.current().getString("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Zoom"),null,new JScrollPane(sqlArea),zoomCallback);
							zoomDialog.setSize(new Dimension(450,300));
							WindowManager.current().register(zoomDialog);
							sqlArea.setText(SqlPanel.this.sqlArea.getText());
							zoomDialog.setVisible(true);
						}catch(Exception e){
							System.err.println("Exception:"+e);
						}
					}
				});		
				layoutPanel.add(zoomButton);

				JButton validateButton = I18N.current().createButton("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Validate",null);
				validateButton.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent evt){
						// run is called directly, so schema generation runs on the thread that
						// handles the button click.
						new SchemaGenerator(dataSource.getDataSchema()).run();
					}
				});
				layoutPanel.add(validateButton);

				buttonPanel.add(layoutPanel);
				add(buttonPanel,BorderLayout.SOUTH);
				add(propertyPane,BorderLayout.CENTER);
				// Filled after the widgets exist; a null SQL or flag value would throw here and be
				// caught below, leaving later fields empty.
				sqlArea.setText(dataSource.getSql());
			  	maxRowsField.setText(dataSource.getMaxRows());
				storedProcCheck.setSelected(dataSource.getCallableStatement().equals("true"));
				outTypeField.setText(dataSource.getOutType());
			}catch(Exception e){
				System.err.println("Exception:"+e);
			}
		}
		/**
		 * Builds connection details from the data source, then prefers the cached copy from the
		 * two files; if reading them throws, the schema is loaded live from the database into the
		 * fresh details, and even if that fails the fresh details are returned without a schema.
		 */
		final ConnectionInfo buildConnectionInfo(String connectionName) {
		    final File cDir = new File(configDir.toString());
  			final ConnectionInfo connInfo = new ConnectionInfo();
  			connInfo.setType(dataSource.getType());
  			// The dialect is set to the JDBC driver class name.
  			connInfo.setDialect(dataSource.getJdbcDriver());
  			connInfo.setUrl(dataSource.getDatabaseUrl());
  			connInfo.setProperty("user",dataSource.getUsername());
  			connInfo.setProperty("password",dataSource.getPassword());
  			connInfo.setProperty("jdbc.driver",dataSource.getJdbcDriver());
            connInfo.setProperty("resource",dataSource.getResourceName());
  			// File names join configDir, the connection name and the extension, for example a
  			// source named Sales gives Sales.schem and Sales.query in the cache folder.
  			final String cFileName = configDir+connectionName+schemaExtension;
  			final String dFileName = this.configDir+connectionName+queryExtension;
  			try{
  				ConnectionInfo savedInfo = ConnectionReader.read(cFileName);
                                ConnectionReader.readQueries(dFileName,savedInfo);
  				return chooseConnectionInfo(connInfo,savedInfo);
  			}catch(Exception e){
  				System.err.println("Exception: "+e);
  				try{
  			  		JdbcSchemaLoader.load(connInfo);
				}catch(Exception e2){
					System.err.println("Exception: "+e2);
	  			}
  			}
  			return connInfo;
		}
		/**
		 * Keeps the cached details only when type, driver class and URL all match the fresh ones;
		 * any difference reloads the schema live into the fresh details, logging a failure.
		 */
		private ConnectionInfo chooseConnectionInfo(ConnectionInfo freshInfo,ConnectionInfo savedInfo) {
		    ConnectionInfo returnValue = null;
		    // Reuse the saved connection only if type, driver and URL are unchanged; otherwise reload the schema.
		    if (freshInfo.getType().equals(savedInfo.getType()) &&
		    		freshInfo.getProperties().get("jdbc.driver").equals(savedInfo.getProperties().get("jdbc.driver")) &&
		    		freshInfo.getUrl().equals(savedInfo.getUrl())) {
		    	returnValue = savedInfo;
		    } else {
		    	returnValue = freshInfo;
		    	try {
		    		JdbcSchemaLoader.load(returnValue);
		    	}catch(Exception e){
		    		System.err.println("Exception: "+e);
		    	}
		    }
	        // User and password are always taken from the data source, so cached files never
	        // supply the credentials used.
	        returnValue.setProperty("user",dataSource.getUsername());
		    returnValue.setProperty("password", dataSource.getPassword());
		    return returnValue;
		}
		/**
		 * Creates the cache folder if it does not exist, then writes the schema file before the
		 * query file; write errors are only logged.
		 */
		private void saveConnectionInfo(String connectionName,ConnectionInfo connectionInfo) {
			final String schemaFileName = this.configDir+connectionName+schemaExtension;
			final String queryFileName = this.configDir+connectionName+queryExtension;
			final File configDirectory = new File(configDir.toString());
			if (!configDirectory.exists()) {
				configDirectory.mkdirs();
			}
			try {
				ConnectionWriter.writeSchema(connectionInfo,schemaFileName);
                                ConnectionWriter.writeQueries(connectionInfo,queryFileName);
			}catch(Exception e){
				System.err.println("Exception: "+e);
			}
            
		}
		/**
		 * Builds the input-parameter table from the stored string: a narrow blank column, a data
		 * type chosen from JdbcDataProvider.TYPE_NAMES, and a free-text value shown in blue.
		 */
		private JSelectionTablePane createPropertyTable(){
    		typeValues = JDBCDataSource.parsePairs(dataSource.getInParameters());
			Vector columnNames = new Vector();
			columnNames.addElement(" ");
			columnNames.addElement(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Data-type"));
			columnNames.addElement(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Value"));
			Vector rowTemplate = new Vector();
			rowTemplate.addElement("");
			rowTemplate.addElement("");
			rowTemplate.addElement("");
			// DefaultTableModel keeps the given Vector as its row data, so edits in the table are
			// what updateContent and SchemaGenerator later serialize from typeValues.
			DefaultTableModel model = new DefaultTableModel(typeValues,columnNames);
			JSelectionTablePane pane = new JSelectionTablePane(model,rowTemplate);
			pane.addButtonPanel(BorderLayout.EAST,false);
			JComboBox comboBox = new JComboBox(JdbcDataProvider.TYPE_NAMES);
			comboBox.setEditable(false);
			DefaultCellEditor typeEditor = new DefaultCellEditor(comboBox);
			JTextField valueField = new JTextField();
			valueField.setForeground(Color.blue);
			DefaultCellEditor valueEditor = new DefaultCellEditor(valueField);
			pane.setColumnEditors(new String[]{I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Data-type"),I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Value")},new DefaultCellEditor[]{typeEditor,valueEditor});
			DefaultTableCellRenderer valueRenderer = new DefaultTableCellRenderer();
			valueRenderer.setForeground(Color.blue);
			pane.setColumnRenderers(new String[]{I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Value")},new DefaultTableCellRenderer[]{valueRenderer});
			// Limits the unnamed first column to 10 pixels wide.
			pane.setColumnMaxWidths(new String[]{" "},new int[]{10});
			return pane;
		}
		/**
		 * Receives SQL from the query builder and puts it into the SQL area, replacing what was
		 * there.
		 */
		final class SqlEditorCallback implements QueryBuilderListener{
			public boolean acceptsSql(){
				return true;
			}
			public void setSql(String s){
				sqlArea.setText(s);
			}
			public void close(){
			}
		}
		/**
		 * Connects with the current settings, runs the query for at most one row and rebuilds the
		 * schema model from the result-set metadata; every failure shows a message or is logged
		 * and returns without throwing.
		 */
		final class SchemaGenerator implements Runnable, IDataSourceConstant{
			private DataSchemaModel schemaModel;
			public SchemaGenerator(DataSchemaModel schemaModel){
				this.schemaModel = schemaModel;
			}
			public void run () {
				final String inPars = JDBCDataSource.pairsToString(typeValues);
				final Frame frame = WindowManager.current().getFrame();
				// Pre-fills the connection dialog: 0 driver or context factory, 1 URL, 2 user, 3
				// password, 4 SQL, 5 row limit, 6 out type, 7 empty, 8 extra properties text, 9
				// resource name, 10 input parameters, 11 reuse timeout; the returned array uses
				// the same positions.
				final String[] infor = new String[12];
			    infor[0] = dataSource.getJdbcDriver().trim();
			    infor[1] = dataSource.getDatabaseUrl().trim();
			    infor[2] = dataSource.getUsername().trim();
			    infor[3] = dataSource.getPassword().trim();
			    infor[4]  = sqlArea.getText().trim();
			    infor[5]  = maxRowsField.getText().trim();
			    infor[6]  = outTypeField.getText().trim();
			    infor[7]  = "";
			    infor[8] = dataSource.getParametersText().trim();
			    /**
			     * Add in the resource name 
			     */
			    infor[9] = dataSource.getResourceName().trim();
			    infor[10] = inPars;
			    infor[11] = dataSource.getConnectionReuseTimeout().trim();
			    // SQL, row limit and out type come from the widgets, so unsaved edits on this page
			    // are what gets tested.
			    final String[] parameters = DataSourceDialog.showDialog(infor);
				if (DataSourceDialog.isCancelled()) return;
				Connection connection  = null;
				final String jdbcType = dataSource.getType().trim();
				// A plain JDBC source loads the driver class, asks DriverManager for the driver
				// matching the URL and connects with user, password and the extra properties.
				if (jdbcType.equals("JDBC Data Source")) {
					if (!JDBCManager.loadDriver(parameters[0])) {
						final String msg = I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","JdbcDSWizard-Fail-to-load-JDBC-driver");
						JOptionPane.showMessageDialog(wizard.wizardDialog,msg,I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","JdbcDSWizard-Generating-Data-Schema"),JOptionPane.ERROR_MESSAGE);
						return;
					}
					try {
						Driver driver = DriverManager.getDriver(parameters[1]);
						Properties props = new Properties();
						props.put("user",parameters[2]);
						props.put("password",parameters[3]);
						// Extra properties are comma-separated key/value pairs; if they cannot be
						// parsed this is only logged and the connection is tried with user and
						// password alone.
						try {
							String str[][] = StringUtil.convertValuePair(parameters[8],",");
							for(int i=0; i<str.length; i++){
								props.put(str[i][0],str[i][1]);
							}
						}catch(Exception e){
							System.err.println("Unable to load additional properties: "+ e);
						}
						connection = driver.connect(parameters[1],props);
					}catch(Exception e){
						JOptionPane.showMessageDialog(wizard.wizardDialog,e.toString(),I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","JdbcDSWizard-Unable-to-connect"),JOptionPane.ERROR_MESSAGE);
						return;
					}
				} else if (jdbcType.equals("JDBC JNDI Data Source")) {
					try {
                        // For JNDI the entries at 0, 1 and 9 are passed as factory, provider URL
                        // and resource name, together with the credentials and parsed extra pairs.
                        String str[][] = StringUtil.convertValuePair(parameters[8],",");
                        connection = JndiConnector.getJndiConnection(parameters[0],parameters[1],parameters[9],parameters[2],parameters[3],str);
				    }catch(Exception e){
						JOptionPane.showMessageDialog(wizard.wizardDialog,e.toString(),I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","JdbcDSWizard-!connect"),JOptionPane.ERROR_MESSAGE);
						return;
					}
				}else{
					final String msg = I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","JdbcDSWizard-General-Error-Missing-JDBC-Type");
					JOptionPane.showMessageDialog(wizard.wizardDialog, msg,I18N.getMessage("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","JdbcDSWizard-Generating-Data-Schema"),JOptionPane.ERROR_MESSAGE);
					return;
				}
				try{
					Statement stmt = null;
					ResultSet rs = null;
					final boolean isStoredProcedure = storedProcCheck.isSelected();
					// A non-empty out type means the procedure returns its rows through output
					// parameter 1 instead of a direct result set.
					boolean isCallable = (parameters[6].length()>0);
					if (isStoredProcedure) {
						stmt = connection.prepareCall(parameters[4]);
						CallableStatement cStmt = (CallableStatement) stmt;
						// With an out parameter, input values are bound from position 2 because
						// position 1 is the output; the result set is read back as the object in
						// that parameter.
						if (isCallable) {
							cStmt.registerOutParameter(1,JdbcDataProvider.resolveIntConstant(parameters[6]));
							JdbcDataProvider.bindParameters(cStmt,JDBCDataSource.parsePairs(parameters[10]),2);
							// Only the column metadata is needed, so one row is enough; a failure
							// to set the limit is only logged.
							limitRows(stmt,1);
							cStmt.execute();
							rs = (ResultSet)cStmt.getObject(1);
						}else{
							// Without an out parameter, inputs start at position 1 and the call is
							// run as an ordinary query.
							JdbcDataProvider.bindParameters(cStmt,JDBCDataSource.parsePairs(parameters[10]),1);
							limitRows(stmt,1);
							rs = cStmt.executeQuery();
						}
					}else{
						stmt = connection.createStatement();
						limitRows(stmt,1);
						rs = stmt.executeQuery(parameters[4]);
					}
					ResultSetMetaData meta = rs.getMetaData();
					// Existing columns are cleared before the new ones are added, so the model
					// mirrors only this query.
					schemaModel.removeAllDetails();
 					int colCount = meta.getColumnCount();
					String colName = "";
					String colAlias = "";
					String colDataType;
					String colClassName;
					String colPos;
					String getter;
					Integer key;
					String tableName;
					java.util.Hashtable names = new java.util.Hashtable(colCount);
					for (int i=1;i<=colCount;i++) {
						tableName = "";
						try {
							tableName = meta.getSchemaName(i);
						}catch(Exception e){
							System.err.println("Schema name error"+e);
						}
						if (tableName==null) tableName = "";
						// When the driver reports a schema name, the column becomes schema.label,
						// for example HR.SALARY; otherwise the label alone is used.
						colName = (tableName.length() > 0)?tableName+"."+meta.getColumnLabel(i):meta.getColumnLabel(i) ;
						// Duplicate column names get a numeric suffix
						if(names.containsKey(colName)){
							// Repeated names get the next number: three columns called NAME become
							// NAME, NAME1 and NAME2, and names keeps the last number used for
							// NAME; a later real column called NAME1 would then become NAME11.
							String baseName = colName;
							int count = Integer.parseInt(names.get(baseName).toString())+1;
							colName = baseName + count;
							names.put(baseName,String.valueOf(count));
							names.put(colName,"0");
						}else{
							names.put(colName,"0");
						}
						colAlias = "";
						colDataType = "int";
						colPos = String.valueOf(i);
						// The column's JDBC type selects getter and class from the static tables,
						// for example type 12 gives getString and java.lang.String.
						key = new Integer(meta.getColumnType(i));
						getter = (String)typeGetters.get(key);
						if(getter == null) getter = "getString";
						colClassName = (String)typeClassNames.get(key);
						if (colClassName == null) colClassName = "java.lang.String";
						// Position is the 1-based column index as a string.
						schemaModel.addDetail(colName,getter,colDataType,colPos,colClassName);
					}
					// Notifies the model's listeners once, after all columns are added, and then
					// closes result set, statement and connection in that order.
					schemaModel.fireTableDataChanged();
					rs.close();
					stmt.close();
					connection.close();
				}catch(Exception e){
                                        System.err.println("Extract Exception: "+e);
                                        e.printStackTrace();
					// On any failure during the query or metadata read, the connection is closed
					// if one was opened; errors while closing are only logged.
					try{
						if (connection != null) {
							connection.close();
						}
					}catch(Exception e2){
		  				System.err.println("Exception: "+e2);
		  				e2.printStackTrace(System.err);
					}	
				}
			}
			/**
			 * Applies a row limit, logging and ignoring drivers that reject it so generation still
			 * continues.
			 */
			private void limitRows(Statement stmt, int maxRows) {
	  			try{
	  				stmt.setMaxRows(maxRows);
		  		}catch(Exception e){
	  				System.err.println("Exception: "+e);
	  			}
			}
		}
	}
	/**
	 * Table of extra driver key/value pairs shown under the connection fields; its rows become the
	 * data source's parameters when the page is left or finished.
	 */
	static final class PropertiesPanel extends JPanel implements IDataSourceWizardPage {
		private DefaultTableModel tableModel;
		private JDBCDataSource dataSource;
		private final JDBCDataSourceWizard wizard;
		public PropertiesPanel(JDBCDataSourceWizard wizard,JDBCDataSource dataSource){
			this.wizard = wizard;
			this.dataSource = dataSource;
			layoutComponents();
		}
		private void layoutComponents (){
			try{
				this.setPreferredSize(IDataSourceConstant.UISIZE);
				setLayout(new BorderLayout());
				add(I18N.current().createLabel("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Addtional-JDBC-driver-parameters"),BorderLayout.NORTH);
				Vector c = new Vector();
				c.addElement(I18N.current().getString("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Key"));
				c.addElement(I18N.current().getString("sg.com.telmezo.reportwriter.datasource.jdbc.resources.jdbcdatasource","Value"));
		        Vector vt = new Vector();
				vt.addElement("");
				vt.addElement("");
				Vector rows = new Vector();
				try{
					// Each stored parameter is a key and value pair; if reading them fails the
					// table simply starts empty.
					String[][] strProp = dataSource.getParameters();
					for(int i=0, n=strProp.length; i<n; i++){
						Vector cols = new Vector();
						cols.addElement(strProp[i][0]);
						cols.addElement(strProp[i][1]);
						rows.addElement(cols);
					}
				}catch(Exception e){System.err.println("Add addtitional properties: "+e);}
				// New rows added through the selection pane start from the two empty strings in
				// vt.
				tableModel = new DefaultTableModel(rows,c);
				JSelectionTablePane pane = new JSelectionTablePane(tableModel,vt);
				pane.addButtonPanel(BorderLayout.EAST,true);			
				add(pane,BorderLayout.CENTER);
			}catch(Exception e){
	  			System.err.println("Exception:" + e);
			}
		}
		/**
		 * Rebuilds the parameter array from the table rows in order, replacing the stored one
		 * entirely; an empty table stores an empty array.
		 */
		public void updateContent() {
			try{
				int rc = tableModel.getRowCount();
				String textStr[][] = new String[rc][];
				for(int i=0; i<rc; i++){
					String[] str = new String[2];
					// A null cell makes toString throw, which is caught below and leaves the
					// stored parameters unchanged.
					str[0] = tableModel.getValueAt(i,0).toString();
					str[1] = tableModel.getValueAt(i,1).toString();
					textStr[i] = str;
				}
				dataSource.setParameters(textStr);
			}catch(Exception e){
	  			System.err.println("Exception: "+e);
			}
		}
		public void refresh() {
		}
		public void init() {
		}
		public void activate() {
		}		
		/**
		 * Both leaving the page and finishing the wizard store the table, so edits are not lost
		 * whichever happens first.
		 */
		public void deactivate() {
			updateContent();
		}
		public void end() {
			updateContent();
		}
	}
}
