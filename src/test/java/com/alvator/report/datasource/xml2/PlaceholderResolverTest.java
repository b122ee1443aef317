/*
 * Resolves ${key} and ${key=default} placeholders against a map lookup, with a case for text that
 * opens a placeholder and never closes it.
 */
package com.alvator.report.datasource.xml2;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class PlaceholderResolverTest {

    @Test
    public void replacesPlaceholdersWithValuesOrDefaults() {
        HashMap map = new HashMap();
        map.put("name", "World");
        PlaceholderResolver resolver = new PlaceholderResolver(new MapLookup(map));
        // No key x is in the map, so its default 1 is used, and the lone $ with no brace is kept.
        assertEquals("Hello World, 1 $", resolver.resolve("Hello ${name}, ${x=1} $"));
    }

    /**
     * The timeout fails the test if an unclosed placeholder makes resolve loop forever.
     */
    @Test(timeout = 5000)
    public void anUnclosedPlaceholderIsLeftAsItIs() {
        PlaceholderResolver resolver = new PlaceholderResolver(new MapLookup(new HashMap()));
        assertEquals("Hello ${name", resolver.resolve("Hello ${name"));
    }
}
