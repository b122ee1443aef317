package com.alvator.ui;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * PropertyListModel is a list model over a Properties object.  It
 * holds one (key, value) entry per property, sorted by key.
 */

public class PropertyListModel
	extends AbstractListModel
{
	private Properties	properties;
	private List		entries = new ArrayList();

	public PropertyListModel(Properties properties)
	{
		this.entries = new ArrayList();
		setProperties(properties);
	}

	/**
	 * Rebuilds the entries in key order and fires no list event. propertyNames includes defaults,
	 * and getProperty consults them too, so a key present only in defaults gets its default value.
	 */
	protected void setProperties(Properties properties)
	{
		this.properties = properties;

		entries.clear();
		Set keySet = new TreeSet();
		Enumeration e = properties.propertyNames();
		while (e.hasMoreElements())
			keySet.add((String) e.nextElement());
		Iterator i = keySet.iterator();
		while (i.hasNext())
		{
			Object key = i.next();
			Object value = properties.getProperty((String) key);
			entries.add(new Entry(key, value));
		}
	}

	public int getSize()
	{
		return entries.size();
	}

	public Object getElementAt(int i)
	{
		return entries.get(i);
	}

	/**
	 * Puts the pair into the properties and inserts an entry for it
	 * at its sorted position.
	 *
	 * @return the index of the added pair
	 */

	public int addEntry(String key, String value)
	{
		// position is the number of other keys sorting before key. For example, existing keys a
		// and c plus new key b give 1, which keeps entries in key order.
		for (int j = 0; j < entries.size(); j++)
			if (key.equals(((Entry) entries.get(j)).key))
				removeEntryAt(j);
		properties.remove(key);
		Set keySet = new TreeSet();
		Enumeration e = properties.propertyNames();
		while (e.hasMoreElements())
			keySet.add((String) e.nextElement());

		properties.put(key, value);
		keySet.add(key);
		int position = ((SortedSet) keySet).headSet(key).size();
		entries.add(position, new Entry(key, value));

		// The listener class is resolved by name once and cached in listDataListenerClass.
		EventListener[] listeners =
			getListeners(listDataListenerClass == null ?
				(listDataListenerClass = loadClass("javax.swing.event."+
				"ListDataListener")) : listDataListenerClass);
		ListDataEvent evt = new ListDataEvent(
			this,
			ListDataEvent.INTERVAL_ADDED,
			position,
			position);
		for (int i = 0; i < listeners.length; i++)
			((ListDataListener) listeners[i]).intervalAdded(evt);
		return position;
	}

	/**
	 * position must be a valid index. The property and the row are both removed before listeners
	 * are told.
	 */
	public void removeEntryAt(int position)
	{
		Entry entry = (Entry) getElementAt(position);
		properties.remove(entry.key);
		entries.remove(position);

		EventListener[] listeners = getListeners(listDataListenerClass == null ?
			(listDataListenerClass = loadClass("javax.swing.event."+
			"ListDataListener")) : listDataListenerClass);
		ListDataEvent evt = new ListDataEvent(
			this,
			ListDataEvent.INTERVAL_REMOVED,
			position,
			position);
		for (int i = 0; i < listeners.length; i++)
			((ListDataListener) listeners[i]).intervalRemoved(evt);
	}

	public static class Entry
	{
		public Object key;
		public Object value;

		public Entry()
		{
		}

		public Entry(Object key, Object value)
		{
			this.key = key;
			this.value = value;
		}

		public String toString()
		{
			return key.toString()+'='+value.toString();
		}
	}

	/**
	 * Filled lazily by loadClass. A missing class surfaces as NoClassDefFoundError.
	 */
	static Class listDataListenerClass;

	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
