/*
 * Holds one model tree, read from the file set with setSavePath or else from the bundled /dsm.sav.
 * Its children are turned into IDataSourceInfor objects by reflection. The manager built or given
 * a model most recently is the one current() returns, and the static getDataProvider looks names
 * up against it after the shared provider table. addUserDSN, setUserDSN and removeUserDSN change
 * the tree only in memory. save writes it to the file or, after setAbort, reads the file back
 * instead. setSavePath must be called before a manager is built for that manager to read the file.
 */
package sg.com.telmezo.reportwriter.datasource;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.ModelXmlHandler;
import sg.com.telmezo.reportwriter.xml.PropertyModel;

/**
 * Keeps the data sources of a .sav file (a model file): under "System Data Source" one model a
 * kind of source, naming its Type, its wizard and the class of its settings; under
 * "User Data Source" one model a named source. Providers added with addDataProvider are shared
 * by every manager.
 */
public class DataSourceManager
{
	public static final String SYSTEM_DATA_SOURCE = "System Data Source";
	public static final String USER_DATA_SOURCE = "User Data Source";

	/**
	 * Shared by every caller of the static methods. It is replaced each time a manager is
	 * constructed or given a model.
	 */
	private static DataSourceManager current;
	private static String savePath;
	/**
	 * A Hashtable rejects null keys and values, so addDataProvider with a null name or provider
	 * throws NullPointerException.
	 */
	private static final Hashtable dataProviders = new Hashtable();

	private IModel dataSourceModel;
	private boolean abort;

	/**
	 * Reads the .sav file of setSavePath, else the bundled dsm.sav.
	 */
	public DataSourceManager()
	{
		current = this;
		// A path that is set but is not yet a file falls back to the bundled model. save later
		// writes the tree to that path.
		if (savePath != null && new File(savePath).isFile())
			setDataSourceModel(ModelXmlHandler.readFile(savePath));
		else
			setDataSourceModel(null);
	}

	public static DataSourceManager current()
	{
		// The constructor registers itself as current, so the new object does not need to be kept
		// here.
		if (current == null)
			new DataSourceManager();
		return current;
	}

	public static void setSavePath(String path)
	{
		savePath = path;
	}

	public static String getSavePath()
	{
		return savePath;
	}

	public static void addDataProvider(String name, IDataProvider provider)
	{
		dataProviders.put(name, provider);
	}

	public static void removeDataProvider(String name)
	{
		dataProviders.remove(name);
	}

	static IDataProvider getAddedDataProvider(String name)
	{
		return name == null ? null : (IDataProvider) dataProviders.get(name);
	}

	/**
	 * The provider added under name, else that of the current manager's user source of that name;
	 * null when there is none.
	 */
	public static IDataProvider getDataProvider(String name)
	{
		IDataProvider provider = getAddedDataProvider(name);
		// A null name returns null without building or consulting a manager.
		if (provider != null || name == null)
			return provider;
		try
		{
			// current() may build a manager here, which reads the save file.
			IDataSourceInfor infor = current().getUserDSN(name);
			return infor == null ? null : infor.getDataProvider();
		}
		catch (LoadDataSourceDriverException e)
		{
			System.err.println("LoadDataSourceDriverException: " + e.getMessage());
			return null;
		}
	}

	/**
	 * A null model gives the bundled dsm.sav, or an empty one when that is missing.
	 */
	public void setDataSourceModel(IModel model)
	{
		if (model == null)
		{
			InputStream in = DataSourceManager.class.getResourceAsStream("/dsm.sav");
			if (in != null)
				model = ModelXmlHandler.readStream(in);
		}
		if (model == null)
		{
			model = new PropertyModel();
			model.addProperty("Name", "DataSourceManager");
		}
		// Both children are made sure to exist, so systemModel and userModel never return null
		// after this point.
		child(model, SYSTEM_DATA_SOURCE);
		child(model, USER_DATA_SOURCE);
		dataSourceModel = model;
		current = this;
	}

	public IModel getDataSourceModel()
	{
		return dataSourceModel;
	}

	private static IModel child(IModel parent, String tag)
	{
		IModel m = parent.getModel(tag);
		if (m == null)
		{
			m = new PropertyModel();
			m.addProperty("Name", tag);
			parent.addModel(tag, m);
		}
		return m;
	}

	private IModel systemModel()
	{
		return dataSourceModel.getModel(SYSTEM_DATA_SOURCE);
	}

	private IModel userModel()
	{
		return dataSourceModel.getModel(USER_DATA_SOURCE);
	}

	private static String[] names(IModel parent)
	{
		String[] names = new String[parent.getModelCount()];
		for (int i = 0; i < names.length; i++)
			names[i] = parent.getModel(i).getPropertyValue("Name");
		return names;
	}

	private static IModel find(IModel parent, String property, String value)
	{
		for (int i = 0; i < parent.getModelCount(); i++)
		{
			// The first match wins. A null value matches nothing.
			if (value != null && value.equals(parent.getModel(i).getPropertyValue(property)))
				return parent.getModel(i);
		}
		return null;
	}

	/**
	 * Makes the settings class that the model names, from its own hidden "DataSource Class" or from
	 * the system source of its Type.
	 */
	private IDataSourceInfor create(IModel model, boolean load) throws LoadDataSourceDriverException
	{
		// The class is looked up in order: the hidden property, then the plain property, then the
		// system source whose Type equals this model's Type. For example, a user model that holds
		// only the Type "Text" takes the DATASOURCE_CLASS of the system model whose Type is
		// "Text".
		String className = model.getHiddenPropertyValue(AbstractDataSource.DATASOURCE_CLASS);
		if (className == null)
			className = model.getPropertyValue(AbstractDataSource.DATASOURCE_CLASS);
		if (className == null)
		{
			IModel system = find(systemModel(), AbstractDataSource.TYPE, model.getPropertyValue(AbstractDataSource.TYPE));
			if (system != null)
				className = system.getPropertyValue(AbstractDataSource.DATASOURCE_CLASS);
		}
		if (className == null)
			throw new LoadDataSourceDriverException("No data source class for the type " + model.getPropertyValue(AbstractDataSource.TYPE));
		try
		{
			IDataSourceInfor infor = (IDataSourceInfor) Class.forName(className).newInstance();
			// Only user sources are loaded. A system source comes back with the settings class's
			// own default model.
			if (load)
				infor.setModel(model);
			return infor;
		}
		catch (Throwable t)
		{
			throw new LoadDataSourceDriverException("Cannot load the data source class " + className + ": " + t);
		}
	}

	public String[] getSystemDSNNames()
	{
		return names(systemModel());
	}

	public IDataSourceInfor getSystemDSN(String name) throws LoadDataSourceDriverException
	{
		IModel model = find(systemModel(), "Name", name);
		return model == null ? null : create(model, false);
	}

	public String[] getUserDSNNames()
	{
		return names(userModel());
	}

	public IDataSourceInfor getUserDSN(String name) throws LoadDataSourceDriverException
	{
		IModel model = find(userModel(), "Name", name);
		return model == null ? null : create(model, true);
	}

	public IDataSourceInfor getUserDSN(int index) throws LoadDataSourceDriverException
	{
		return create(userModel().getModel(index), true);
	}

	public IDataSource getIDataSource(String name)
	{
		try
		{
			IDataSourceInfor infor = getUserDSN(name);
			return infor == null ? null : infor.getIDataSource();
		}
		catch (LoadDataSourceDriverException e)
		{
			System.err.println("LoadDataSourceDriverException: " + e.getMessage());
			return null;
		}
	}

	public boolean userDSNNameExist(String name)
	{
		return find(userModel(), "Name", name) != null;
	}

	public void addUserDSN(IDataSourceInfor infor)
	{
		// Duplicate names are not checked here; callers test userDSNNameExist first.
		userModel().addModel(infor.getName(), infor.getModel());
	}

	/**
	 * Puts infor in the place of the source named oldName.
	 */
	public void setUserDSN(String oldName, IDataSourceInfor infor)
	{
		IModel users = userModel();
		// Every child is copied, removed and then added back, so the replacement keeps its old
		// place. Each child is keyed by its current Name, so a renamed source is stored under its
		// new name. When no child has oldName, nothing is replaced and infor is not added.
		Vector models = new Vector();
		for (int i = 0; i < users.getModelCount(); i++)
			models.addElement(users.getModel(i));
		users.removeAllModels();
		for (Enumeration e = models.elements(); e.hasMoreElements();)
		{
			IModel m = (IModel) e.nextElement();
			if (oldName.equals(m.getPropertyValue("Name")))
				m = infor.getModel();
			users.addModel(m.getPropertyValue("Name"), m);
		}
	}

	public void removeUserDSN(int index)
	{
		IModel users = userModel();
		users.removeModel(users.getModel(index).getPropertyValue("Name"));
	}

	public AbstractTableModel getUserTableModel()
	{
		return new DSNTableModel(true);
	}

	public TableModel getSystemTableModel()
	{
		return new DSNTableModel(false);
	}

	/**
	 * The next save discards the changes instead: it reads the file back.
	 */
	public void setAbort()
	{
		abort = true;
	}

	public void save()
	{
		// The abort flag is used up by a single save.
		if (abort)
		{
			abort = false;
			reload();
		}
		else if (savePath != null)
			ModelXmlHandler.saveToFile(dataSourceModel, savePath);
	}

	public void reload()
	{
		// When the file is missing, the model in memory is kept.
		if (savePath != null && new File(savePath).isFile())
			setDataSourceModel(ModelXmlHandler.readFile(savePath));
	}

	/**
	 * Name, Type and Description of the user or the system sources.
	 */
	final class DSNTableModel extends AbstractTableModel
	{
		private final boolean user;
		private final String[] columns = { "Name", "Type", "Description" };

		DSNTableModel(boolean user)
		{
			this.user = user;
		}

		private IModel parent()
		{
			// The parent is fetched on every call, so the table follows a tree that reload has
			// replaced.
			return user ? userModel() : systemModel();
		}

		public int getRowCount()
		{
			return parent().getModelCount();
		}

		public int getColumnCount()
		{
			return columns.length;
		}

		public String getColumnName(int column)
		{
			return columns[column];
		}

		public Object getValueAt(int row, int column)
		{
			return parent().getModel(row).getPropertyValue(columns[column]);
		}
	}
}
