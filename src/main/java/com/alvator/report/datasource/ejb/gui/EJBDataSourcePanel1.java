/*
 * Swing wizard page that edits the JNDI connection settings of an EJB data source, checks that the
 * bean can be looked up, and loads its accessor schema. The page builds a JndiPropertiesPanel with
 * name, description, factory, URL, user, password and JNDI-name fields, plus a table of extra
 * javax.naming.Context properties. activate copies values from the data source's constants into
 * these fields, and copyFieldsToModel writes them back. loadContent first copies the fields, then,
 * when the constants report getReproducing, loads the schema; if the data files are missing and
 * the user confirms, it falls back on a live lookup through verifyConnection. Context property
 * names are resolved by reflection against javax.naming.Context, which is cached in the static
 * contextClass.
 */
package com.alvator.report.datasource.ejb.gui;

import com.alvator.enterprise.util.RuntimeParameters;
import com.alvator.report.datasource.ejb.EJBDataSource;
import com.alvator.report.datasource.ejb.gui.tree.AccessorTreeBuilder;
import com.alvator.report.datasource.ejb.resultset.EJBAccessorSchema;
import com.alvator.report.datasource.ejb.resultset.EJBDataSourceConstants;
import com.alvator.report.ui.SpacedFlowLayout;
import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.apache.xerces.dom.ElementImpl;

/**
 * The fields dataSource, constants, valid, contentPanel and container are not declared in this
 * class, so they come from WizardPanel or its ancestors.
 */
public class EJBDataSourcePanel1 extends WizardPanel
{
	/**
	 * A field initializer creates this, so it already exists before the constructor body runs.
	 * JndiPropertiesPanel lays out this same instance and FactorySelectionListener writes rows
	 * into it, so it must be ready before the form is built.
	 */
	private ContextPropertiesPanel contextPropertiesPanel = new ContextPropertiesPanel(this);
	/**
	 * Stays null until buildContent runs. FactorySelectionListener checks for null because the
	 * factory combo box fires while this panel is still being constructed.
	 */
	private JndiPropertiesPanel jndiPropertiesPanel = null;
	/**
	 * Lazily filled cache of javax.naming.Context, shared by ContextPropertiesModel and
	 * ContextNameComboBox; whichever runs first loads it through classForName.
	 */
	static Class contextClass;
		
	/**
	 * Takes the schema constants from the data source before initPanel, since the form's load and
	 * save methods read and write those constants. The page starts valid only for a data source in
	 * STATE_NEW; any other state starts invalid.
	 */
	public EJBDataSourcePanel1(EJBDataSource ds, Container container)	 
	{
		this.dataSource=ds;
		this.constants=ds.getSchema();
		if(ds.getProcessState()==EJBDataSource.STATE_NEW)
		{
			this.valid=true;	
		}
		else
		{
			this.valid=false;
		}//end else
		this.initPanel(container);
	}
	/**
	 * Puts the JNDI form in the centre of contentPanel and fills it at once through activate, so
	 * the fields show the stored settings as soon as the page is built.
	 */
	protected void buildContent()
	{
		this.contentPanel.setLayout(new BorderLayout());
		jndiPropertiesPanel = new JndiPropertiesPanel(this);
		this.contentPanel.add(jndiPropertiesPanel, BorderLayout.CENTER);
		this.activate();
	}

	/**
	 * Reloads the form from the data source and its constants; needs buildContent to have created
	 * jndiPropertiesPanel first.
	 */
	public void activate() 
	{
		jndiPropertiesPanel.loadFromDataSource();
	}

	/**
	 * Saves the form into the model before any schema work, so that loadSchema and
	 * verifyConnection see the current values. The reproducing flag is cleared only when
	 * loadSchema returns true, so a failed or cancelled load leaves it set and the next call tries
	 * again.
	 */
	public void loadContent() throws Exception 
	{
		this.copyFieldsToModel();
		boolean schemaStale = this.constants.getReproducing();
		if(schemaStale) 
		{
			boolean loaded = this.loadSchema();
			if(loaded) 
			{
				this.constants.setReproducing(false);
			}//end if
		}//end if
	}

	public void refresh() {}
	
	public Object getData() {
		return this.dataSource;
	}
	
	public void setData(Object data) {}
	
	
	/**
	 * Reverse of JndiPropertiesPanel.loadFromDataSource: the server URL goes into the constants'
	 * label and the JNDI name into their description, matching how the loader reads them back. The
	 * context table is converted by toProperties, which yields null if a row cannot be read.
	 */
	public void copyFieldsToModel() 
	{
		this.dataSource.setName(jndiPropertiesPanel.getDataSourceName());
		this.dataSource.setDescription(jndiPropertiesPanel.getDescription());
		this.constants.setLabel(jndiPropertiesPanel.getUrl());
		this.constants.setDescription(jndiPropertiesPanel.getJndiName());
		this.constants.setUsername(jndiPropertiesPanel.getUser());
		this.constants.setPassword(jndiPropertiesPanel.getPassword());
		this.constants.setContextFactoryLabel(jndiPropertiesPanel.getContextFactory());
		this.constants.setContextFactoryClass(jndiPropertiesPanel.getCustomFactory());
		this.constants.setContextProperties(contextPropertiesPanel.getProperties());
	}
	
	/**
	 * Has two routes to a schema. The normal route reads a stored element from the data source,
	 * builds an EJBAccessorSchema from its first child, and stores the display root, selected list
	 * and schema in constants. If the data files are missing and the user confirms, the connection
	 * is verified and the schema already held is synchronized with the live bean instead. Each
	 * failure path in that branch shows a dialog and returns false.
	 */
	private boolean loadSchema() throws Exception
	{	
		try
		{	
			boolean result=false;
			
			
			ElementImpl row = this.dataSource.loadSchema();
			EJBAccessorSchema schema =null;
			schema=new EJBAccessorSchema((ElementImpl)row.getFirstChild(),false );
			this.constants.setResultElement((ElementImpl)schema.getDisplayRootNode());
			this.constants.setSelectedList(schema.getSelectedList());
			this.constants.setAccessorSchema(schema);
			result=true;
			
			return result;
		}
		catch(EJBDataSource.DataFilesMissingException ex)
		{	
			// This dialog is parented on the application's main frame rather than on
			// this.container.
			int option=javax.swing.JOptionPane.showConfirmDialog(sg.com.telmezo.reportwriter.ui.WindowManager.getInstance()
																															.getMainFrame(), 
		I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource","Data-Source-Data-Files-Missing-Message"),
		I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource","Data-Source-Data-Files-Missing-Title"),javax.swing.JOptionPane.OK_CANCEL_OPTION);
			
			// With OK_CANCEL_OPTION, the OK button returns 0, which is the same value as
			// YES_OPTION, so this branch is the OK button. Cancel or closing the dialog returns
			// false.
			if(option==javax.swing.JOptionPane.YES_OPTION)
			{
					try
					{
						boolean result=false;
						// verifyConnection shows its own dialog on failure, so false is returned
						// here without another message.
						if(verifyConnection()==false)
							result=false;
						else
						{
							// A fresh AccessorTreeBuilder is put on constants before
							// syncWithLiveNode, which receives those same constants.
							constants.setReproducer(new AccessorTreeBuilder());
							EJBAccessorSchema schema=null;
							// This is the schema already held by constants, since the exception
							// skipped the setSchema call above. If it is null, the resulting
							// exception is caught below and false is returned.
							schema=constants.getAccessorSchema();
							// The synchronized result element replaces the one in constants, and
							// the selected list is read from the schema only after the sync.
							constants.setResultElement(schema.syncWithLiveNode(this.constants));
					
							constants.setSelectedList(schema.getSelectedList());
						
							result=true;
						}
						return result;
					
					}
					catch(EJBAccessorSchema.SchemaException ex1)
					{	
						String exceptionMessage=ex1.getMessage();
						// A SchemaException without a message gets the generic cannot-communicate
						// text; otherwise its own message is shown.
						if(exceptionMessage==null)
						{
							javax.swing.JOptionPane.showMessageDialog(this.container, I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource","Unable-to-communicate-with-EJB-bean"),
								I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource","No-Result-Found!"),
								javax.swing.JOptionPane.INFORMATION_MESSAGE);
							return false;
						}
						else
						{
							javax.swing.JOptionPane.showMessageDialog(this.container, exceptionMessage,
											I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource","No-Result-Found!"),
									javax.swing.JOptionPane.INFORMATION_MESSAGE);
							return false;
						}//end else
					}//end catch
					catch(Exception ep)
					{
							javax.swing.JOptionPane.showMessageDialog(this.container, I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource","A-Lookup-Exception-Occured") + ep.getMessage(),
											I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource","Exception"),javax.swing.JOptionPane.ERROR_MESSAGE);
							new DataSourcePanelException(ep);
							return false;
					}//end catch
			}//end if	
			else
			{
				return false;
			}//end else
		}//end catch
			
	}//end method
	
	/**
	 * Package-private so the Verify button's listener can call it. Returns true only when the JNDI
	 * name is non-blank and lookupHome returns a non-null object. Each listed naming failure maps
	 * to its own localized message, and any other exception shows its text. A blank name returns
	 * false with no dialog.
	 */
	final boolean verifyConnection()
	{
		try
		{
			// lookupHome reads from constants, so the form values must be copied in first.
			this.copyFieldsToModel();
			// Whitespace-only names count as empty; for example, "  " trims to length 0.
			if(jndiPropertiesPanel.getJndiName().trim().length()==0)
			{	
				return false;
			}//end if
			else
			{
				Object bean=constants.lookupHome();
				if(bean!=null)
				{			
					return true;
				}//end if
				else
				{
					javax.swing.JOptionPane.showMessageDialog(this.container, I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource","The-EJB-you-have-tried-to-look-for-does-not-exist!"),
																	I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource","No-Result-Found!"),
																	javax.swing.JOptionPane.INFORMATION_MESSAGE);
					return false;
				}//end else
			}//end else
		}//end try
		catch(javax.naming.AuthenticationException ex)
		{
			javax.swing.JOptionPane.showMessageDialog(this.container, I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource","Security-Access-Error-JNDI"),
												I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource","No-Result-Found!"),
												javax.swing.JOptionPane.INFORMATION_MESSAGE);
			return false;
		}//end catch	
		catch(javax.naming.NameNotFoundException ex)
		{
			javax.swing.JOptionPane.showMessageDialog(this.container, I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource","The-EJB-you-have-tried-to-look-for-does-not-exist!"),
												I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource","No-Result-Found!"),
												javax.swing.JOptionPane.INFORMATION_MESSAGE);
			return false;
		}//end catch	
		catch(javax.naming.CommunicationException ex)
		{
			javax.swing.JOptionPane.showMessageDialog(this.container, I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource","Unable-to-communicate-with-EJB-bean"),
												I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource","No-Result-Found!"),
											javax.swing.JOptionPane.INFORMATION_MESSAGE);
				return false;
		}//end catch
		catch(javax.naming.InvalidNameException ex)
		{
			javax.swing.JOptionPane.showMessageDialog(this.container, I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource","Invalid-Context-Name-Format!"),
												I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource","No-Result-Found!"),
												javax.swing.JOptionPane.INFORMATION_MESSAGE);
				return false;
		}//end catch
		catch(javax.naming.NoInitialContextException ex)
		{
			// The root cause decides the message: a ClassNotFoundException gets the
			// cannot-instantiate-lookup-class text, and any other cause gets the invalid-name
			// text.
			Throwable rootException=ex.getRootCause();
			if(rootException instanceof java.lang.ClassNotFoundException)
			{
				javax.swing.JOptionPane.showMessageDialog(this.container, I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource","Cannot-Instantiate-Lookup-Class"),
													I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource","No-Result-Found!"),
													javax.swing.JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			else
			{
				javax.swing.JOptionPane.showMessageDialog(this.container, I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource","Invalid-Context-Name-Format!"),
													I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource","No-Result-Found!"),
												javax.swing.JOptionPane.INFORMATION_MESSAGE);
				return false;
			}//end else
		}//end catch
		catch(Exception e)
		{
			javax.swing.JOptionPane.showMessageDialog(this.container, I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource","A-Lookup-Exception-Occured") + e.getMessage(),
											I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource","Exception"),javax.swing.JOptionPane.ERROR_MESSAGE);	
			
			new DataSourcePanelException(e);
			return false;
		}//end catch
	}//end method	
	
	/**
	 * Shows the page alone in a frame with a new EJBDataSource; closing the frame exits the JVM.
	 */
	public static void main(String[] args) 	
	{	
		javax.swing.JFrame frame=new javax.swing.JFrame();	
		EJBDataSourcePanel1 page = new EJBDataSourcePanel1(new EJBDataSource(),frame);
			
		frame.getContentPane().add(page);
			
		frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}	
	
	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so the lazy
	 * contextClass expressions can call it inline without handling a checked exception.
	 */
	static Class classForName(String className) 
	{
		try 
		{
			return Class.forName(className);
		} 
		catch(ClassNotFoundException ex) 
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}//end catch
	}//end method


	/**
	 * Wraps a caught exception and passes "EJBDataSourcePanel1" as the first argument to
	 * ChildPanelException.
	 */
	public static class DataSourcePanelException extends ChildPanelException 
	{	
		public DataSourcePanelException(Exception ex) 
		{
			super("EJBDataSourcePanel1", ex);
		}//end constructor
	}//end inner class — DataSourcePanelException
	
	
	
	
	/**
	 * Form for the connection settings. It owns the text fields and the factory selector, and it
	 * also lays out the outer page's context table. Its getters return the raw field text,
	 * untrimmed, to copyFieldsToModel.
	 */
	static class JndiPropertiesPanel extends JPanel 
	{
		private JTextField userField;
		private JTextField descriptionField;
		private JTextField nameField;
		private JTextField passwordField;
		private JTextField jndiNameField;

		private JTextField urlField;
		private ContextFactoryPanel factoryPanel;
		private final EJBDataSourcePanel1 outer;
		public JndiPropertiesPanel(final EJBDataSourcePanel1 outer) 
		{
			this.outer = outer;
			jndiNameField = null;
			try 
			{
				this.setLayout(new BorderLayout());
				nameField = new JTextField(30);
				descriptionField = new JTextField(30);
				// The user, password, URL and JNDI-name fields pass through
				// RuntimeParameters.setHighlight, and the component it returns is the one kept and
				// laid out.
				userField = (JTextField)RuntimeParameters.setHighlight(new JTextField(30));

				passwordField = (JTextField)RuntimeParameters.setHighlight(new JTextField(30));

				urlField = (JTextField) RuntimeParameters.setHighlight(new JTextField(30));

				jndiNameField = (JTextField) RuntimeParameters.setHighlight(new JTextField(25));

				// This is built before this panel is stored in outer.jndiPropertiesPanel, so
				// selection events fired by its constructor do not reach setUrl.
				factoryPanel = new ContextFactoryPanel(outer);

				// The description is set once here from the data source; loadFromDataSource does
				// not set it again.
				if(outer.dataSource!=null)
				{
					descriptionField.setText(outer.dataSource.getDescription());
				}
				else
				{
						descriptionField.setText("Null Data Source!");
				}
				JPanel mainPanel = new JPanel();
				mainPanel.setLayout(new SpacedFlowLayout(5, 0, SpacedFlowLayout.ALIGN_CENTER));
				mainPanel.add(I18N.current().createLabel("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Data-Source-Name"));
				mainPanel.add(nameField);
				mainPanel.add(I18N.current().createLabel("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Data-Source-Description"));
				mainPanel.add(descriptionField);

				JPanel factoryPanelContainer = new JPanel();		
				factoryPanelContainer.setLayout(new SpacedFlowLayout(5, 0, SpacedFlowLayout.ALIGN_CENTER));
				factoryPanelContainer.add(I18N.current().createLabel("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Initial-Context-Factory"));

				factoryPanelContainer.add(factoryPanel);

				factoryPanelContainer.add(I18N.current().createLabel("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Enter-EJB-JNDI's-Name"));		
				JPanel verifyPanel = new JPanel();		
				JButton verifyButton  = I18N.current().createButton("com.alvator.report.datasource.ejb.resources.ejbdatasource","Verify","Verify-EJB-Connection");			
				verifyPanel.setLayout(new SpacedFlowLayout(5, 0, SpacedFlowLayout.ALIGN_CENTER));
				verifyPanel.add(jndiNameField);
				// verifyConnection reports failures itself, so this listener only adds the success
				// message.
				verifyButton.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent event) 
					{	
						boolean result=outer.verifyConnection();
						if(result)
						{
							javax.swing.JOptionPane.showMessageDialog(outer.container, I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource","The-EJB-Corresponding-To-The-JNDI-Name-Exists!"),
												I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource","Success!"),
												javax.swing.JOptionPane.INFORMATION_MESSAGE);
						}//end if
					}//end method
				 });
				 verifyPanel.add(verifyButton);
				 factoryPanelContainer.add(verifyPanel);
				 
				 factoryPanelContainer.add(I18N.current().createLabel("com.alvator.report.datasource.ejb.resources.ejbdatasource", "EJB-Server-URL"));
				 factoryPanelContainer.add(urlField);
				 factoryPanelContainer.add(I18N.current().createLabel("com.alvator.report.datasource.ejb.resources.ejbdatasource", "User-Name"));
				 factoryPanelContainer.add(userField);
				 factoryPanelContainer.add(I18N.current().createLabel("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Password"));
				 factoryPanelContainer.add(passwordField);
				 
			
				  factoryPanelContainer.setBorder(
					BorderFactory.createTitledBorder(I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "EJB-Properties")));
				  // The table panel is the outer page's shared instance, so it is titled here and
				  // stacked below the factory settings.
				  outer.contextPropertiesPanel.setBorder(
					BorderFactory.createTitledBorder(I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Additional-Context-Properties")));
				 final Box container = Box.createVerticalBox();
				 container.add(mainPanel);
				 container.add(factoryPanelContainer);
				 container.add(outer.contextPropertiesPanel);
				 this.add(container, BorderLayout.CENTER);
			}//end try
			catch(Exception e) 
			{
				new DataSourcePanelException(e);
			}//end catch
		}//end constructor — JndiPropertiesPanel
		
		/**
		 * Order matters here. setContextFactory runs the combo box listener, which overwrites the
		 * custom class field and the URL with the preset for that entry. setContextProperty and
		 * setUrl come after it to restore the saved custom class and URL. For example, loading a
		 * saved "Custom" entry first blanks the class field, since that preset's class is "", and
		 * then writes back the stored class.
		 */
		public void loadFromDataSource() 
		{
			this.setDataSourceName(outer.dataSource.getName());
			this.setUser((outer.constants).getUsername());
			this.setPassword((outer.constants).getPassword());
			this.setContextFactory((outer.constants).getContextFactoryLabel());
			this.setContextProperty((outer.constants).getContextFactoryLabel(), (outer.constants).getContextFactoryClass());
			this.setUrl((outer.constants).getLabel());
			this.setJndiName((outer.constants).getDescription());
		}//end method
	
		public void setUrl(String url)
		{
			this.urlField.setText(url);
		}//end method
		
		public String getUrl()
		{
			return urlField.getText();
		}//end method
		
		public void setUser(String user)
		{
			this.userField.setText(user);
		}//end method
		
		public String getUser()
		{
			return this.userField.getText();
		}//end method
		
		public void setPassword(String password)
		{
			this.passwordField.setText(password);
		}//end method
		
		public String getPassword()
		{
			return this.passwordField.getText();
		}//end method
		
		public void setDataSourceName(String name) 
		{
			nameField.setText(name);
		}//end method
		
		public String getDataSourceName() 
		{
			return nameField.getText();
		}//end method
		
		public void setJndiName(String name)
		{
			jndiNameField.setText(name);
		}//end method
		
		public String getJndiName() 
		{
				return jndiNameField.getText();
		}//end method	
		
		public void setDescription(String description) 
		{
			descriptionField.setText(description);
		}//end method
		
		public String getDescription() 
		{
			return descriptionField.getText();
		}//end method
		
		public void setContextFactory(String name) 
		{
			factoryPanel.setSelectedFactory(name);
		}//end method
		
		public String getContextFactory() 
		{
			return factoryPanel.getSelectedFactory();
		}//end method
		
		/**
		 * Forwards to ContextFactoryPanel.setFactoryValue, which uses the value only for the
		 * "Custom" entry.
		 */
		public void setContextProperty(String name, String value)  
		{
			factoryPanel.setFactoryValue(name, value);
		}//end method
		
		public String getCustomFactory() 
		{
			return factoryPanel.getCustomFactory();
		}//end method
	}//end inner class — JndiPropertiesPanel
	
	
	/**
	 * Combo box of named factory presets plus a text field that shows the factory class.
	 * factoryProperties maps each preset name to a two-element Vector, with the class name at
	 * index 0 and the example URL at index 1.
	 */
	private static class ContextFactoryPanel extends JPanel 
	{
		private HashMap factoryProperties;
		private JComboBox factoryCombo;
		private JTextField customFactoryField;
		private final EJBDataSourcePanel1 outer;

		public ContextFactoryPanel(final EJBDataSourcePanel1 outer) 
		{
			this.outer = outer;
			this.factoryProperties = new HashMap(4);
			try
			{
				this.setLayout(new SpacedFlowLayout(5, 0, SpacedFlowLayout.ALIGN_CENTER));
				customFactoryField = new JTextField(25);
				// populateFactories fills factoryProperties as a side effect, so the map is ready
				// before the listener added next looks anything up.
				factoryCombo = I18N.current().createComboBox("com.alvator.report.datasource.ejb.resources.ejbdatasource", this.populateFactories());
				factoryCombo.addActionListener(new FactorySelectionListener());
				// Selecting the first entry runs FactorySelectionListener once, so the class field
				// starts out filled from that entry's preset.
				factoryCombo.setSelectedIndex(0);
				this.add(factoryCombo);
				this.add(customFactoryField);
			}//end try
			catch(Exception e)
			{
					new DataSourcePanelException(e);
			}//end catch
	 	}//end constructor — ContextFactoryPanel
		
		private String[] populateFactories() 
		{
			int i;
			String[] factoryNames = { "Default", "CORBA", "JBoss", "WebLogic", "Borland", "Custom" };
			String[] factoryClasses = { EJBDataSourceConstants.localServerType, 
									"com.sun.jndi.cosnaming.CNCtxFactory", "org.jnp.interfaces.NamingContextFactory", 
									"weblogic.jndi.WLInitialContextFactory", "com.inprise.j2ee.jndi.CtxFactory", "" };
			String[] factoryUrls = { "", "iiop://<host>:<port>", "jnp://<host>:1099", "t3://<host>:7001", "", "" };

			for(i = 0; i < factoryNames.length; i++) 
			{
				Vector properties = new Vector();
				properties.add(factoryClasses[i]);
				properties.add(factoryUrls[i]);
				factoryProperties.put(factoryNames[i], properties);
			}//end for
			return factoryNames;
		}//end method
		
		public void setSelectedFactory(String name) 
		{
			factoryCombo.setSelectedItem(name);
		}//end method
		
		/**
		 * Only the "Custom" entry keeps a class the user entered; for presets, the field already
		 * holds the class the listener put there.
		 */
		public void setFactoryValue(String name, String value) 
		{
			if(name.equals("Custom")) 
			{
				customFactoryField.setText(value);
			}//end if
		}//end method
		
		public String getSelectedFactory() 
		{
			return (String) factoryCombo.getSelectedItem();
		}//end method
		
		public String getCustomFactory() 
		{
			return customFactoryField.getText();
		}//end method
		
		/**
		 * Runs on every selection, including ones made in code. A known name copies its preset
		 * class into the class field and, once the outer JNDI form exists, its example URL into
		 * the URL field. Only "Custom" leaves the class field editable, and "Borland" also writes
		 * a URL_PKG_PREFIXES row into the context table.
		 */
		private class FactorySelectionListener implements ActionListener 
		{
			public void actionPerformed(ActionEvent event) 
			{
				String factory;
				Vector properties;
				JComboBox source = (JComboBox) event.getSource();
				factory = (String) source.getSelectedItem();
				properties = (Vector) factoryProperties.get(factory);
				if(properties != null) 
				{
					customFactoryField.setText( (String) properties.elementAt(0));	
					if(outer.jndiPropertiesPanel != null) 
					{
						outer.jndiPropertiesPanel.setUrl( (String) properties.elementAt(1));
					}//end if
				}//end if

				if(factory.equals("Custom")) 
				{
					// The field reference is reassigned to the component that RuntimeParameters
					// returns.
					customFactoryField = (JTextField)RuntimeParameters.setHighlight(customFactoryField);

					customFactoryField.setEditable(true);
				}//end if
				else if(factory.equals("Borland")) 
				{
					// putProperty updates an existing row of that name or appends one.
					// toProperties later strips "Context." and resolves URL_PKG_PREFIXES through
					// javax.naming.Context.
					outer.contextPropertiesPanel.putProperty("Context.URL_PKG_PREFIXES", "com.inprise.j2ee");
					customFactoryField = (JTextField)RuntimeParameters.applyTextColor(customFactoryField);
					customFactoryField.setEditable(false);
				}//end if
				else 
				{
					customFactoryField = (JTextField)RuntimeParameters.applyTextColor(customFactoryField);
					
					customFactoryField.setEditable(false);
				}//end else
			}//end method
		}//end inner class — FactorySelectionListener
	}//end inner class — ContextFactoryPanel
	
	
	
	/**
	 * Two-column table model, property name then value, that starts with no rows; every cell is
	 * editable.
	 */
	static class ContextPropertiesModel extends DefaultTableModel 
	{
		private final String[] columnNames;
		private final JComboBox nameEditor;
		private final EJBDataSourcePanel1 outer;

		public ContextPropertiesModel(EJBDataSourcePanel1 outer) 
		{
			this.outer = outer;
			columnNames = new String[] 
			{ 
				I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource","Property-Name"), 
				I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource", "Value") 
			};
			nameEditor = new JComboBox();
			this.setColumnIdentifiers(columnNames);
		 	this.setNumRows(0);
		}//end constructor
	
		public Hashtable toProperties() 
		{
			try
			{
				Field nameField;
				Hashtable config = new Hashtable();
				Vector tableData = this.getDataVector();
				int rowsCount = tableData.size();
				for(int i = 0; i < rowsCount; i++) 
				{
					Vector row = (Vector) tableData.elementAt(i);
					String name = (String) row.elementAt(0);
					String value = (String) row.elementAt(1);
					if(value.length() == 0) 
					{
						continue;
					}//end if
					// "Context.X" is resolved to the value of the javax.naming.Context constant X
					name = name.substring(name.indexOf(".") + 1);
					try
					{
						nameField = 
							(contextClass == null 
							? (contextClass = classForName("javax.naming.Context")) 
							: contextClass).
							getField(name);
					}//end try
					catch(NoSuchFieldException ex)
					{
						// A name that is not a public field of Context is skipped.
						continue;
					}//end catch
					// Context fields are static String constants, so get(null) reads the value
					// without an instance.
					name = (String) nameField.get(null);
					// A later row with the same resolved key overwrites an earlier one.
					config.put(name, value);
				}//end for
				return config;
			}//end try
			catch(Exception e)
			{	
				new DataSourcePanelException	(e);
				return null;
			}//end catch
		}//end method
		
		public boolean isCellEditable(int row, int col) 
		{
		 return true;
		}//end method
	}//end inner class — ContextPropertiesModel

	
	
	/**
	 * Editable combo box used as the name-column editor. It lists "Context." plus each public
	 * field of javax.naming.Context except the four names in standardNames, and the user can also
	 * type a name. The "Context." prefix is what toProperties strips off again.
	 */
	private static class ContextNameComboBox extends JComboBox 
	{
		private final Set standardNames;
		private final EJBDataSourcePanel1 outer;

		public ContextNameComboBox(EJBDataSourcePanel1 outer) 
		{
			this.outer = outer;
			standardNames = new HashSet();
			this.addStandardNames();
			this.populateContextNames();
			this.setEditable(true);
		}//end constructor — ContextNameComboBox
		
		private void addStandardNames() 
		{
			standardNames.add("INITIAL_CONTEXT_FACTORY");
			standardNames.add("PROVIDER_URL");
			standardNames.add("SECURITY_PRINCIPAL");
			standardNames.add("SECURITY_CREDENTIALS");
		}//end method
		
		private void populateContextNames() 
		{
			try
			{
				Field[] fields = 
					(contextClass == null 
					? (contextClass = classForName("javax.naming.Context")) 
					: contextClass).
					getFields();
				// The items follow the order returned by getFields, which Java does not specify.
				for(int i = 0; i < fields.length; i++) 
				{
					String name = fields[i].getName();
					if(standardNames.contains(name)) 
					{
						continue;
					}//end if
					this.addItem("Context." + name);
				}//end for
			}//end try
			catch(Exception e)
			{
				new DataSourcePanelException(e);
			}//end catch
		}//end method
	}//end inner class — ContextNameComboBox
	
	
	/**
	 * Table of extra context properties with add and remove buttons on the right; column 0 is
	 * edited through ContextNameComboBox. One instance exists per page, used by the JNDI form's
	 * layout, by copyFieldsToModel and by the Borland factory choice.
	 */
	static class ContextPropertiesPanel extends JPanel 
	{
		private ContextNameComboBox nameCombo;
		ContextPropertiesModel propertiesModel;
		JTable propertiesTable;
		private final EJBDataSourcePanel1 outer;

		public ContextPropertiesPanel(EJBDataSourcePanel1 outer) 
		{
			this.outer = outer;
			nameCombo = new ContextNameComboBox(outer);
			propertiesModel = new ContextPropertiesModel(outer);
			propertiesTable = new JTable(propertiesModel);		
			this.setLayout(new BorderLayout());
			propertiesTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(nameCombo));
			JScrollPane propertiesScrollPane = new JScrollPane(propertiesTable);
			propertiesScrollPane.setPreferredSize(new Dimension(580, 105));
			this.add(propertiesScrollPane, BorderLayout.CENTER);
	  		this.add(new AddRemoveButtonsPanel(this), BorderLayout.EAST);
		}//end constructor — ContextPropertiesPanel

		/**
		 * Can return null when toProperties fails.
		 */
		public Hashtable getProperties() 
		{
			return propertiesModel.toProperties();
		}//end method
	  
		/**
		 * Names must match exactly, including the "Context." prefix, and only the first matching
		 * row is updated. With no match, the pair is appended as a new row.
		 */
		public void putProperty(String propertyName, String propertyValue) 
		{
			int rowCount = propertiesModel.getRowCount();
			for(int i = 0; i < rowCount; i++) 
			{
				if( ( (String) propertiesModel.getValueAt(i, 0)).equals(propertyName)) 
				{
					propertiesModel.setValueAt(propertyValue, i, 1);
					return;
				}//end if
			}//end for
			String[] propertyPair = { propertyName, propertyValue };
			propertiesModel.addRow(propertyPair);
		}//end method

		/**
		 * Two buttons stacked vertically. "+" inserts an empty row above the selected row, or
		 * appends one when nothing is selected; "-" removes the selected row and does nothing when
		 * no row is selected. Empty rows do not reach the Hashtable, because toProperties skips
		 * rows with an empty value.
		 */
		static class AddRemoveButtonsPanel extends JPanel 
		{
			private JButton addButton;
			private JButton removeButton;
			final ContextPropertiesPanel contextPanel;
			public AddRemoveButtonsPanel(final ContextPropertiesPanel contextPanel) 
			{
				this.contextPanel=contextPanel;
				addButton = null;
				removeButton = null;
				try
				{
					addButton = I18N.current().createButton("com.alvator.report.datasource.ejb.resources.ejbdatasource", "+", "");
					removeButton = I18N.current().createButton("com.alvator.report.datasource.ejb.resources.ejbdatasource", "-", "");
				}//end try
				catch(Exception e)
				{
					new DataSourcePanelException(e);
				}//end catch
			addButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent event) 
				{
					String[] newRow = { "", "" };
					int index = contextPanel.propertiesTable.getSelectedRow();
					if(index != -1) 
					{
						// insertRow at the selected index pushes the selected row down by one; for
						// example, with row 2 selected, the blank row goes to 2 and the old row
						// moves to 3.
						contextPanel.propertiesModel.insertRow( index, newRow);
					}//end if
					else {
						contextPanel.propertiesModel.addRow(newRow);
					}//end else
				}//end method
			});
			removeButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent event) 
				{
					// getSelectedRow returns -1 when no row is selected, which makes this a no-op.
					int index = contextPanel.propertiesTable.getSelectedRow();
					if(index != -1) 
					{
						contextPanel.propertiesModel.removeRow(index);
					}//end if
				}//end method
			});
			Box buttons = Box.createVerticalBox();
			buttons.add(addButton);
			buttons.add(removeButton);
			this.add(buttons);
		}//end constructor — AddRemoveButtonsPanel
	}//end inner class — AddRemoveButtonsPanel
	}//end inner class — ContextPropertiesPanel
}
