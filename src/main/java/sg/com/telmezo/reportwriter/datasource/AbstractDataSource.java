/*
 * Keeps every setting of a data source as a string property of one IModel. The field table, the
 * runtime IDataSource and the wizard are all derived from that model. The constructor builds a
 * fresh model with empty Name, Description, Type and wizard class, plus a hidden DATASOURCE_CLASS
 * set to the concrete subclass. setModel instead adopts a model read elsewhere and drops the
 * cached schema wrapper.
 */
package sg.com.telmezo.reportwriter.datasource;

import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.PropertyModel;

/**
 * Base of the data source settings: everything is a string property of one model, which the
 * DataSourceManager stores in its .sav file. propertyModel, dataModel and model all name that
 * model. The hidden "DataSource Class" names the class that reads the model back.
 */
public abstract class AbstractDataSource implements IDataSourceInfor
{
	public static final String NAME = "Name";
	public static final String DESCRIPTION = "Description";
	public static final String TYPE = "Type";
	public static final String WIZARD_CLASS = "DataSource Wizard Class";
	public static final String DATASOURCE_CLASS = "DataSource Class";

	protected IModel propertyModel;
	protected IModel dataModel;
	protected IModel model;

	private DataSchemaModel dataSchema;

	public AbstractDataSource()
	{
		IModel m = new PropertyModel();
		m.addProperty(NAME, "");
		m.addProperty(DESCRIPTION, "");
		m.addProperty(TYPE, "");
		m.addProperty(WIZARD_CLASS, "");
		// getClass() gives the runtime subclass, so a manager reading the saved model can
		// construct the same class again.
		m.addHiddenProperty(DATASOURCE_CLASS, getClass().getName());
		setModel(m);
	}

	public void setModel(IModel model)
	{
		this.model = model;
		this.propertyModel = model;
		this.dataModel = model;
		// The cached wrapper points into the old model, so clearing it makes getDataSchema wrap
		// the new one.
		this.dataSchema = null;
	}

	public IModel getModel()
	{
		return model;
	}

	protected void setProperty(String name, String value)
	{
		try
		{
			// Any exception from the model is printed and dropped, so the setters never report a
			// failed set.
			model.setPropertyValue(name, value);
		}
		catch (Exception e)
		{
			System.err.println("Exception: " + e);
		}
	}

	public String getName()
	{
		return model.getPropertyValue(NAME);
	}

	public void setName(String name)
	{
		setProperty(NAME, name);
	}

	public String getDescription()
	{
		return model.getPropertyValue(DESCRIPTION);
	}

	public void setDescription(String description)
	{
		setProperty(DESCRIPTION, description);
	}

	public String getType()
	{
		return model.getPropertyValue(TYPE);
	}

	public void setType(String type)
	{
		setProperty(TYPE, type);
	}

	public String getWizardClassName()
	{
		return model.getPropertyValue(WIZARD_CLASS);
	}

	public void setWizardClassName(String className)
	{
		setProperty(WIZARD_CLASS, className);
	}

	/**
	 * The schema lives in the child model "Data Schema", made on first use.
	 */
	public DataSchemaModel getDataSchema()
	{
		IModel schema = model.getModel(DataSchemaModel.SCHEMA_TAG);
		if (schema == null)
		{
			schema = DataSchemaModel.createModel();
			model.addModel(DataSchemaModel.SCHEMA_TAG, schema);
		}
		// The wrapper is rebuilt whenever the schema child is no longer the one it wraps, for
		// example after setModel.
		if (dataSchema == null || dataSchema.getModel() != schema)
			dataSchema = new DataSchemaModel(schema);
		return dataSchema;
	}

	public IDataSource getIDataSource()
	{
		// Each call makes a new adaptor, which reads the schema when it is built. Schema edits
		// made after that call do not reach it.
		return new DefaultDataSourceAdaptor(this);
	}

	public IDataSourceWizard getDataSourceWizard() throws LoadDataSourceDriverException
	{
		String className = getWizardClassName();
		try
		{
			// Any failure, whether loading, instantiating or casting the class, becomes a
			// LoadDataSourceDriverException.
			return (IDataSourceWizard) Class.forName(className).newInstance();
		}
		catch (Throwable t)
		{
			throw new LoadDataSourceDriverException("Cannot load the wizard " + className + " of " + getType() + ": " + t);
		}
	}
}
