/*
 * Checks that PropertyManager looks a key up through a stack of Properties layers, first layer
 * first. add appends a layer, addFirst puts one ahead of the rest, and remove takes out only the
 * identical instance. A missing key gives null, or the default when one is given.
 */
package sg.com.telmezo.reportwriter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Properties;

import org.junit.Test;

public class PropertyManagerTest {

    private static Properties layer(String key, String value) {
        Properties p = new Properties();
        p.setProperty(key, value);
        return p;
    }

    @Test
    public void firstLayerHoldingTheKeyWins() {
        PropertyManager pm = new PropertyManager();
        Properties runtime = layer("k", "runtime");
        Properties pushed = layer("k", "pushed");
        pm.add(runtime);
        pm.add(layer("k", "template"));
        assertEquals("runtime", pm.getPropertyValue("k"));

        // pushed now sits ahead of runtime, so its value hides both other layers.
        pm.addFirst(pushed);
        assertEquals("pushed", pm.getPropertyValue("k"));

        // Only that very layer goes, not an equal one.
        pm.remove(layer("k", "runtime"));
        pm.remove(pushed);
        assertEquals("runtime", pm.getPropertyValue("k"));
        pm.remove(runtime);
        assertEquals("template", pm.getPropertyValue("k"));

        assertNull(pm.getPropertyValue("missing"));
        assertEquals("yes", pm.getPropertyValue("missing", "yes"));
    }
}
