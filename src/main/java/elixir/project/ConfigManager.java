package elixir.project;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

// =============================================================================
/**
 * The configuration manager handles the persistent storage and retrieval of
 * properties. Each property is a string pair (key, value). The managed
 * properties are saved to/ loaded from a file whose name is given on
 * construction of the ConfigManager object.
 * <p>
 * Add properties to the manager by calling setString() method.
 * Retrieve a property by calling getString() method.
 * <p>
 * ConfigListeners registered using ConfigManager.addListener() may store their
 * settings in the properties before they are saved and read them back after
 * they are loaded.
 * <p>
 * The managed properties are saved to the file using ConfigManager.save()
 * and loaded from the file using load().
 */
// =============================================================================
public class ConfigManager
{
    // Listeners who wish to change the property contents sit on this vector
    Vector listeners;

    // Name of the file holding the managed properties
    String name;

    // The managed properties
    Properties properties;

    /**
     * Modification time of the file at the last successful load. It stays 0 until a load succeeds.
     */
    long lastModified;

    // ========================================================================
    /**
     * Constructor initializes the manager but does not load or save properties.
     * @param name The name of the file that holds all managed properties.
     */
    public ConfigManager(String name)
    {
        this.listeners = new Vector();
        this.properties = new Properties();
        this.name = name;
        this.lastModified = 0;
    }

    // ========================================================================
    /**
     * Returns the file name that holds all managed properties.
     * @return The file name string for the managed properties.
     */
    public String getName()
    {
        return name;
    }

    // ========================================================================
    /**
     * Adds a new listener that will be notified on saving and loading.
     * @param listener The listener to add
     */
    public void addListener(ConfigListener listener)
    {
        listeners.addElement(listener);
    }

    // ========================================================================
    /**
     * Removes a listener that was previously added using ConfigManager.addListener().
     * @param listener The listener to remove
     */
    public void removeListener(ConfigListener listener)
    {
        int idx = listeners.indexOf(listener);
        if (idx >= 0) {
            // Removes only the first occurrence. An unknown listener is ignored.
            listeners.removeElementAt(idx);
        }
    }

    // ========================================================================
    /**
     * Retrieve a property given its key
     * @param key The property key
     * @return The associated property value
     */
    public String getString(String key)
    {
        // Returns null when the key is absent.
        return properties.getProperty(key);
    }

    // ========================================================================
    /**
     * Retrieve a property given its key, or the default value if none is found.
     * @param key The property key
     * @param def The value returned if the key is not found
     * @return The associated property value.
     */
    public String getStringWithDefault(String key, String def)
    {
        return properties.getProperty(key, def);
    }

    // ========================================================================
    /**
     * Assign or update a (key, value) pair.
     * @param key The property key
     * @param value The property value
     */
    public void setString(String key, String value)
    {
        // Properties is a Hashtable, so a null key or value throws NullPointerException.
        properties.put(key, value);
    }

    // ========================================================================
    /**
     * Insert a (possible new) (key, value) as most recent item in a
     * sequence of properties. The sequence is stored in (maxIndex+1)
     * (key, value) pairs organized as follows:
     * <pre>
     * (key, newValue)         -->   most recent
     * (key + "-1", oldValue1)       2nd most recent
     * (key + "-2", oldValue2)       3rd most recent
     * ...                           ...
     * (key + "-" + maxIndex, oldMaxValue)   least recent.
     *
     * If newValue exists it is moved to become most recent,
     * otherwise the least recent value is dropped.
     *</pre>
     * @param key the key root for the sequence
     * @param value the most recent value for the key root
     * @param maxIndex the number of older values kept
     */
    public void pushRecent(String key, String value, int maxIndex)
    {
        String prefixKey = key + "-";
        // Slot 0 holds the current value and slots 1 to maxIndex hold the older ones.
        String[] values = new String[maxIndex + 1];
        values[0] = (String)properties.get(key);
        for (int i = 1; i <= maxIndex; ++i) {
            String prefixed = prefixKey + Integer.toString(i);
            values[i] = (String)properties.get(prefixed);
        }

        for (int i = values.length - 1; i >= 0; --i) {
            // Shifts later entries down over each null or empty slot it meets, so an empty value
            // such as the one stored on close does not stay in the history.
            if (values[i] == null || values[i].length() == 0) {
                for (int j = i; j < values.length - 1; ++j) {
                    values[j] = values[j+1];
                }
                values[values.length -1] = null;
            }
        }

        // Looks for the new value. Only the entries before its position move back one slot, so the
        // rest of the order is kept. With maxIndex 4 and [A,B,C,-,-], pushing C gives [C,A,B,-,-].
        int j = 0;
        for (; j < values.length; ++j) {
            if (values[j] != null && values[j].equals(value)) {
                break;
            }
        }

        // Not found, so the last slot is overwritten and the least recent entry is dropped.
        // Pushing D onto [A,B,C,-,-] gives [D,A,B,C,-].
        if (j == values.length) {
            j--;
        }

        for (int i = j; i > 0; --i) {
            values[i] = values[i - 1];
        }
        values[0] = value;

        for (int i = 1; i < values.length; ++i) {
            String prefixed = prefixKey + Integer.toString(i);
            if (values[i] != null) {
                properties.put(prefixed, values[i]);
            } else {
                // Keys of empty slots are removed so that no old entry remains past the end of the
                // list.
                properties.remove(prefixed);
            }
        }
        // A null value would make this put throw.
        properties.put(key, values[0]);
    }

    // ========================================================================
    /**
     * Stores all properties (i.e. all key/value pairs of Strings) in the property
     * file, after letting all listeners store their settings.
     */
    public void save()
    {
        try {
            String fileName = getName();
            File file = new File(fileName);

            // Let all the listeners modify the property list
            Enumeration e = listeners.elements();
            while (e.hasMoreElements()) {
                ConfigListener l = (ConfigListener)e.nextElement();
                // Listeners write into the shared properties first, so their settings are saved
                // with everything else.
                l.saveConfig(properties);
            }

            // Save the list to the file
            FileOutputStream out = new FileOutputStream(fileName);
            properties.save(out, name + " Properties");
            out.close();
        } catch (IOException ex) {
            System.out.println("Exception: " + ex);
        }
    }

    // ========================================================================
    /**
     * Lets all listeners store their settings and writes the properties
     * to the property file.
     * @see ConfigManager#save
     */
    public void flush()
    {
        // Performs the same steps as save.
        try {
            String fileName = getName();

            // Let all the listeners modify the property list
            Enumeration e = listeners.elements();
            while (e.hasMoreElements()) {
                ConfigListener l = (ConfigListener)e.nextElement();
                l.saveConfig(properties);
            }

            // Save the list to the file
            FileOutputStream out = new FileOutputStream(fileName);
            properties.save(out, name + " Properties");
            out.close();
        } catch (IOException ex) {
            System.out.println("Exception: " + ex);
        }
    }

    // ========================================================================
    /**
     * The key/value pairs are loaded from the property file and passed to
     * all listeners. Nothing happens if the file does not exist.
     */
    public void load()
    {
        try {
            String fileName = getName();
            File file = new File(fileName);
            // Without a file the method returns here, so listeners are not notified at all.
            if (!file.exists()) {
                System.out.println("No configuration file found: " + fileName);
                return;
            }

            // Load the new list from the file
            FileInputStream in = new FileInputStream(fileName);
            try {
                // Adds to the entries already present. Keys missing from the file keep their current
                // values.
                properties.load(in);
            } finally {
                in.close();
            }
            lastModified = new File(fileName).lastModified();
        } catch (IOException ex) {
            System.out.println("Exception: " + ex);
        }

        // Let all the listeners update their internal state
        Enumeration e = listeners.elements();
        // Also runs after an IOException, so listeners may see a partly loaded set.
        while (e.hasMoreElements()) {
            ConfigListener l = (ConfigListener)e.nextElement();
            l.loadConfig(properties);
        }
    }
}
