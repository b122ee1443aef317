package com.alvator.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.util.Properties;

import org.junit.After;
import org.junit.Test;

import sg.com.telmezo.reportwriter.util.PropertyManager;

public class CjkMappingTest {

    @After
    public void reset() {
        PropertyManager.setCurrent(null);
        CjkMapping.clearMappings();
    }

    @Test
    public void loadsMappingsFromTheCurrentPropertyManager() {
        Properties props = new Properties();
        props.setProperty("export.pdf.CJKMapping", "Arial Unicode MS,Identity-H|MS Mincho,UniJIS-UCS2-H,UniJIS-UCS2-V");
        PropertyManager pm = new PropertyManager();
        pm.add(props);
        PropertyManager.setCurrent(pm);

        CjkMapping.loadFromProperties();

        assertArrayEquals(new String[] { "Identity-H", null }, CjkMapping.lookup("Arial Unicode MS"));
        assertArrayEquals(new String[] { "UniJIS-UCS2-H", "UniJIS-UCS2-V" }, CjkMapping.lookup("ms mincho"));
        assertNull(CjkMapping.lookup("Courier"));
    }
}
