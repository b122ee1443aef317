package sg.com.telmezo.reportwriter.xml;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import sg.com.telmezo.reportwriter.util.ChangeTracker;

/**
 * A tree node holding ordered visible properties, ordered hidden properties and ordered named
 * child models, each kept as a Hashtable for lookup plus a Vector for order. Children get a parent
 * link when added, which lets setPropertyValue walk upward to the nearest model of its type and
 * search that subtree when the property is one of its unique keys. Structural edits and changes to
 * existing visible properties mark a shared ChangeTracker, and value changes to existing
 * properties notify registered listeners. copy, cloneModel and deepCopy rebuild the subtree, with
 * copy able to rename dynamic models from a counter held on the current report.
 */
public class PropertyModel implements IModel, IModelConstant
{
	// the following keys combines must be unique
	private String[] uniqueKeys;

	// unique value is checked within the parent owning this model name.
	private String modelTypeName;

	/**
	 * The Hashtable maps name to value; propertyNames keeps the order used by getPropertyNames,
	 * copies and XML output.
	 */
	private Hashtable properties = new Hashtable();
	private Vector propertyNames = new Vector();

	/**
	 * Set by addModel, insertModel and setModel; null for a root or a model not yet attached.
	 */
	private PropertyModel parent = null;
	
	private Hashtable hiddenProperties = new Hashtable();
	private Vector hiddenPropertyNames = new Vector();

	/**
	 * Child models keyed by tag, with modelTags holding the order; getModel(int) and writing
	 * follow modelTags.
	 */
	private Hashtable models = new Hashtable();
	private Vector modelTags = new Vector();

	/**
	 * Notified by fireChange only when an existing property value is replaced.
	 */
	private Vector listeners = new Vector();

	/**
	 * Shared with the whole subtree through setChangeTracker; null means changes are not recorded.
	 */
	private ChangeTracker changeTracker = null;

	public PropertyModel()
	{
		this(new String[0], "");
	}

	/**
	 * uniqueKeys lists property names whose values must not repeat within the subtree of the
	 * nearest ancestor whose "Model Name" equals modelTypeName.
	 */
	public PropertyModel(
		String[] uniqueKeys,
		String modelTypeName)
	{
		this.uniqueKeys = uniqueKeys;
		this.modelTypeName = modelTypeName;
	}

	/**
	 * Does not check for an existing name: adding the same name twice keeps the last value but
	 * lists the name twice, and Hashtable rejects a null name or value with NullPointerException.
	 */
	public void addProperty(String name, String value)
	{
		properties.put(name, value);
		propertyNames.addElement(name);
	}

	/**
	 * Returns null when the property is absent.
	 */
	public String getPropertyValue(String propertyName)
	{
		if (properties.containsKey(propertyName) == true)
		{
			return ((String) properties.get(propertyName));
		}
		return null;
	}

	/**
	 * New names are appended through addProperty without marking the tracker or firing an event;
	 * only replacing an existing value does both. A unique-key clash throws before anything is
	 * stored.
	 */
	public void setPropertyValue(String propertyName, String value)
		throws DuplicatePropertyValueException
	{
		// if unique constraint specified then search for others matched model that
		// should have the same property values
		// this can be quite a slow process
		for (int i = 0; i < uniqueKeys.length; i++)
		{			
			// Only the first matching unique key is checked; the loop stops after it.
			if (uniqueKeys[i].equals(propertyName) == true)
			{
				// Example: a child with type name "Report Template" climbs parent links until a
				// model whose "Model Name" is "Report Template" is found, then that model's whole
				// subtree, except this model and its own children, is searched for the same value.
				PropertyModel pm = findTypeOwner();
				
				if (pm != null && pm.isDuplicateValue(propertyName, value, this) == true)
				{
					throw new DuplicatePropertyValueException("Duplicate property value");
				}
				break;
			}
		}
		
		if (properties.containsKey(propertyName) == false)
		{
			addProperty(propertyName, value);
		}
		else
		{
			properties.put(propertyName, value);
			if (changeTracker != null)
			{
				changeTracker.markChanged(true);
			}
			fireChange(new ModelPropertyChangeEvent(this, propertyName, value));
		}
	}

	public Enumeration getPropertyNames()
	{
		return propertyNames.elements();
	}

	public int getPropertyCount()
	{
		return propertyNames.size();
	}

	/**
	 * Vector.removeElement drops only the first occurrence of the name.
	 */
	public void removeProperty(String propertyName)
	{
		properties.remove(propertyName);
		propertyNames.removeElement(propertyName);
	}
	
	public void addHiddenProperty(String propertyName, String value)
	{
		hiddenProperties.put(propertyName, value);
		hiddenPropertyNames.addElement(propertyName);
	}

	public String getHiddenPropertyValue(String propertyName)
	{
		if (hiddenProperties.containsKey(propertyName) == true)
		{
			return ((String) hiddenProperties.get(propertyName));
		}
		return null;
	}

	/**
	 * Unlike setPropertyValue there is no unique-key check and the change tracker is not marked;
	 * only listeners hear of replaced values.
	 */
	public void setHiddenPropertyValue(String propertyName, String value)
	{
		if (hiddenProperties.containsKey(propertyName) == false)
		{
			addHiddenProperty(propertyName, value);
		}
		else
		{
			hiddenProperties.put(propertyName, value);
			fireChange(new ModelPropertyChangeEvent(this, propertyName, value));
		}
	}

	public Enumeration getHiddenPropertyNames()
	{
		return hiddenPropertyNames.elements();
	}

	public int getHiddenPropertyCount()
	{
		return hiddenPropertyNames.size();
	}

	public void removeHiddenProperty(String propertyName)
	{
		hiddenProperties.remove(propertyName);
		hiddenPropertyNames.removeElement(propertyName);
	}


	// for fast lookup for duplicated name
	// the scope of the search for the name that matches
	// is restricted to within the parent of this model

	public void addModel(String modelTag, IModel model)
	{	
		// An existing tag is overwritten in the table but appended again to the order list.
		models.put(modelTag, model);
		modelTags.addElement(modelTag);
		// setup up the parent of the hierachy
		((PropertyModel) model).setParent(this);
		// Only this model's tracker is marked; the added model keeps whatever tracker it had.
		if (changeTracker != null)
		{
			changeTracker.markChanged(true);
		}
	}
	
	/**
	 * The child's "Name" property is used as its tag, and index must lie between 0 and the current
	 * child count or Vector throws ArrayIndexOutOfBoundsException.
	 */
	public void insertModel(
		IModel model,
		int index)
	{
		// the model tag as the model index
		String modelTag = model.getPropertyValue("Name");
		models.put(modelTag, model);
		modelTags.insertElementAt(modelTag, index);
		// setup up the parent of the hierachy
		((PropertyModel) model).setParent(this);
		if (changeTracker != null)
		{
			changeTracker.markChanged(true);
		}
	}

	/**
	 * Replaces the child at modelTag's position, keeping that position but re-keying it under the
	 * new model's "Name" value; modelTag must already be present, since indexOf returns -1
	 * otherwise and setElementAt then throws.
	 */
	public void setModel(String modelTag, IModel model)
	{		
		int index = modelTags.indexOf(modelTag);
		String tag = model.getPropertyValue("Name");
		modelTags.setElementAt(tag, index);
		models.remove(modelTag);
		models.put(tag, model);

		// setup up the parent of the hierachy
		((PropertyModel) model).setParent(this);
		if (changeTracker != null)
		{
			changeTracker.markChanged(true);
		}
	}

	/**
	 * Returns null when no child has that tag.
	 */
	public IModel getModel(String modelTag)
	{
		if (models.containsKey(modelTag) == true)
		{
			return ((IModel) models.get(modelTag));
		}
		return null;
	}

	/**
	 * Index follows modelTags order; an index outside 0 to count minus 1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public IModel getModel(int index)
	{
		return ((IModel) models.get(modelTags.elementAt(index)));
	}

	public void removeModel(String modelTag)
	{
		modelTags.removeElement(modelTag);
		models.remove(modelTag);
		if (changeTracker != null)
		{
			changeTracker.markChanged(true);
		}
	}

	/**
	 * Fresh containers replace the old ones, so enumerations obtained earlier keep walking the old
	 * lists.
	 */
	public void removeAllModels()
	{
		modelTags = new Vector();
		models = new Hashtable();
		if (changeTracker != null)
		{
			changeTracker.markChanged(true);
		}
	}

	public String[] getModelTagArray()
	{
		String[] tags = new String[modelTags.size()];
		return ((String[]) modelTags.toArray(tags));
	}
	
	public Enumeration getModelTags()
	{
		return modelTags.elements();
	}

	/**
	 * Matches children by their "Model Name" property rather than by tag, and only direct children
	 * are searched.
	 */
	public Enumeration getModels(String modelName)
	{
		// use model name to find instances that belongs
		// to the type of model name
		Vector vector = new Vector();
		
		Enumeration enumMod = models.elements();
		while (enumMod.hasMoreElements() == true)
		{
			IModel model = (IModel) enumMod.nextElement();
			String name = model.getPropertyValue("Model Name");
			if (name.equals(modelName) == true)
			{
				vector.addElement(model);
			}
		}
		return vector.elements();
	}

	/**
	 * Hashtable order, not the modelTags order used elsewhere.
	 */
	public Enumeration getModels()
	{
		return models.elements();
	}
	
	public int getModelCount()
	{
		return modelTags.size();
	}
	
	// for ultra-fast lookup for the parent
	public void setParent(PropertyModel model)
	{
		this.parent = model;
	}

	public PropertyModel getParent()
	{
		return this.parent;
	}

	public IModel cloneModel()
	{
		return copy(true);
	}

	/**
	 * Visible properties are copied first so the rename step can read "Model Name". The copy has
	 * no parent, listeners or change tracker.
	 */
	public IModel copy(boolean rename)
	{
		// The unique-key arrays are shared with the original, not copied.
		PropertyModel model = new PropertyModel(uniqueKeys, modelTypeName);
		// model can be incomplete, but cloned model must be complete because
		// several models depends on the root model to do updates to counter.
		String key;
		{
			Enumeration enumVal = propertyNames.elements();
			while (enumVal.hasMoreElements() == true)
			{
				key = (String) enumVal.nextElement();
				model.addProperty(key, getPropertyValue(key));
			}
		}
		// rename the model as well
		if (rename == true)
		{
			// Dynamic models get a new Name built from their model name plus the report-wide
			// counter: with "Model Name" "Text" and counter "3", Name becomes "Text3" and the
			// counter is stored as "4".
			String modelName = model.getPropertyValue("Model Name");
			// if the model is dynamic, then update the counter and return
			// the counter as new name
			if (ModelFactory.isDynamicModel(modelName) == true)
			{
				IModel rootModel = ModelFactory.getCurrentReport();
				String countKey = ModelFactory.getModelCountKey(modelName);
				String val = rootModel.getHiddenPropertyValue(countKey);
				// A counter value that is missing or not an integer makes Integer.valueOf throw,
				// and this call is outside the try below.
				Integer num = Integer.valueOf(val);
				if (num != null)
				{
					try
					{
						String name = model.getPropertyValue("Model Name");
						model.setPropertyValue("Name", name + num.toString());
						
						rootModel.setHiddenPropertyValue(countKey, String.valueOf(num.intValue() + 1));
					}
					catch (Exception ex)
					{
						System.err.println("Exception: " + ex);
						ex.printStackTrace(System.out);
					}
				}
			}
		}
		
		// hidden properties are used for internal operations (such as counters)
		{
			// Hidden properties are copied after renaming, so a counter held on this model is
			// copied as it was before the increment.
			Enumeration enumVal = hiddenPropertyNames.elements();
			while (enumVal.hasMoreElements() == true)
			{
				key = (String) enumVal.nextElement();
				model.addHiddenProperty(key, getHiddenPropertyValue(key));
			}
		}
		
		{
			Enumeration enumModel = modelTags.elements();
			while (enumModel.hasMoreElements() == true)
			{
				try
				{
					key = (String) enumModel.nextElement();
					// Children are always copied with cloneModel, so dynamic children are renamed
					// and bump the counter even when rename is false; a child that fails to copy
					// is reported and skipped.
					model.addModel(key, getModel(key).cloneModel());
				}
				catch (Exception ex)
				{
					System.err.println("Exception: " + ex);
				}
			}
		}

		return model;
	}
	
	// clone but maintain the hierachy of the model
	public IModel deepCopy()
	{
		// No renaming and no counter updates, so names are preserved throughout the subtree.
		PropertyModel model = new PropertyModel(uniqueKeys, modelTypeName);
		String key;
		{
			Enumeration enumVal = propertyNames.elements();
			while (enumVal.hasMoreElements() == true)
			{
				key = (String) enumVal.nextElement();
				model.addProperty(key, getPropertyValue(key));
			}
		}
		{
			Enumeration enumVal = hiddenPropertyNames.elements();
			while (enumVal.hasMoreElements() == true)
			{
				key = (String) enumVal.nextElement();
				model.addHiddenProperty(key, getHiddenPropertyValue(key));
			}
		}

		{
			PropertyModel mod;
			Enumeration enumModel = modelTags.elements();
			while (enumModel.hasMoreElements() == true)
			{
				key = (String) enumModel.nextElement();
				mod = (PropertyModel) getModel(key);
				model.addModel(key, mod.deepCopy());
			}
		}
		return model;
	}

	/**
	 * Produces "key:value ," for each visible property, a newline, then each child's tag and its
	 * own toString on following lines; hidden properties are omitted.
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		String key;
		{
			Enumeration enumVal = propertyNames.elements();
			while (enumVal.hasMoreElements() == true)
			{
				key = (String) enumVal.nextElement();
				buffer.append(key).append(":").append(getPropertyValue(key)).append(" ,");
			}
		}
		buffer.append("\n");
		{
			PropertyModel model;
			Enumeration enumModel = modelTags.elements();
			while (enumModel.hasMoreElements() == true)
			{
				key = (String) enumModel.nextElement();
				buffer.append(key).append("\n");
				model = (PropertyModel) getModel(key);
				buffer.append(model.toString()).append("\n");
			}
		}
		return buffer.toString();
	}
	
	/**
	 * Propagates the tracker to every current descendant, so it should be set after the tree is
	 * built.
	 */
	public synchronized void setChangeTracker(ChangeTracker tracker)
	{
		this.changeTracker = tracker;
		Enumeration enumMod = getModels();
		while (enumMod.hasMoreElements())
		{
			((PropertyModel)enumMod.nextElement()).setChangeTracker(changeTracker);
		}
	}

	public synchronized void addModelPropertyChangeListener(ModelPropertyChangeListener listener)
	{
		listeners.addElement(listener);
	}

	public synchronized void removeModelPropertyChangeListener(ModelPropertyChangeListener listener)
	{
		listeners.removeElement(listener);
	}

	public synchronized void removeAllListener()
	{
		listeners.removeAllElements();
	}

	/**
	 * Listeners run on the calling thread while this model's lock is held.
	 */
	private synchronized void fireChange(ModelPropertyChangeEvent event)
	{
		Vector v;
		// do not allow another thread to set listener while we iterate
		synchronized (listeners)
		{
			// Iterating a copy lets a listener add or remove listeners during notification without
			// disturbing the loop.
			v = (Vector)listeners.clone();
		}
		
		for (Enumeration enumL=v.elements(); enumL.hasMoreElements();)
		{
			((ModelPropertyChangeListener)enumL.nextElement()).propertyChanged(event);
		}
	}
	
	/**
	 * Starts with this model itself, so a model whose own "Model Name" matches its type name owns
	 * its own check; returns null when no ancestor matches.
	 */
	private PropertyModel findTypeOwner()
	{
		PropertyModel owner = this;
		do
		{
			// check for its own property for the right model type
			if (owner.getPropertyValue("Model Name").equals(this.modelTypeName) == true)
			{
				return owner;
			}
			owner = owner.getParent();
		}
		while (owner != null);
		
		return null;
	}

	/**
	 * Depth-first search of all descendants; excludeModel and everything under it are skipped
	 * because the recursion never enters it. Returns true on the first child whose value equals
	 * value.
	 */
	public boolean isDuplicateValue(
		String propertyName,
		String value,
		PropertyModel excludeModel)
	{
		PropertyModel pmod;

		Enumeration enumModel = models.elements();
		while (enumModel.hasMoreElements() == true)
		{
			pmod = (PropertyModel) enumModel.nextElement();
			if (pmod != excludeModel)
			{
				if (pmod.getPropertyValue(propertyName).equals(value))
				{
					return true;
				}
				
				if (pmod.isDuplicateValue(propertyName, value, excludeModel) == true)
				{
					return true;
				}
			}
		}
		
		return false;
	}
}
