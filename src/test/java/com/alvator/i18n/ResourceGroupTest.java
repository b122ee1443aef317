/*
 * Checks ResourceGroup lookups against a bundle named "test" and a resource file "stream.bin",
 * plus one UIFactory toggle button wired to a MenuAction. setUp gives each test a fresh group, so
 * no cached bundle carries over between tests. The expected values (a "TestString" entry, a 16 by
 * 16 icon, two text lines, a "Hello {0}" style pattern) must match the test resources on the class
 * path.
 */
package com.alvator.i18n;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ResourceBundle;

import javax.swing.Icon;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.apache.log4j.BasicConfigurator;

/**
 * The <code>ResourceGroupTest</code> class is designed to exercise
 * the functionalities of the ResourceGroup class.
 * @see ResourceGroup
 */

public class ResourceGroupTest extends TestCase {

    static {
        // Sets up log4j with a console appender once per class load so logging from the code under
        // test has somewhere to go.
        BasicConfigurator.configure();
    }    

    private ResourceGroup resources;

    public ResourceGroupTest(String s) {
        super(s);
    }

    protected void setUp() {
        this.resources = new ResourceGroup();
    }

    protected void tearDown() {
        this.resources = null;
    }

    /** A toggle button made for a MenuAction runs the action when it is clicked. */
    public void testToggleButtonOfAMenuActionRunsIt() throws Exception {
        // A one-element array lets the anonymous action bump the count, since a captured local
        // must be final.
        final int[] runs = new int[1];
        elixir.ui.MenuAction action = new elixir.ui.MenuAction("Bold", null) {
            public void actionPerformed(java.awt.event.ActionEvent event) {
                runs[0]++;
            }
        };
        // doClick fires the button's listeners on the calling thread, so the count is already
        // updated when the assertion runs.
        new UIFactory(resources).createToggleButton("test", action).doClick();
        Assert.assertEquals(1, runs[0]);
    }

    public void testGetBundle() {
        try {
            ResourceBundle b1 = resources.getBundle("test");
            ResourceBundle b2 = resources.getBundle("test");
            // Checks that only one instance of the bundle was created
            Assert.assertEquals(b2, b1);
        } catch (ResourceNotFound e) {
            Assert.fail(e.toString());
        }
    }

    public void testGetString() {
        try {
            // Passes only if the "test" bundle maps the key "String" to exactly "TestString".
            Assert.assertEquals(resources.getString("test", "String"), "TestString");
        } catch (ResourceNotFound e) {
            Assert.fail(e.toString());
        }
    }

    public void testGetIcon() {
        
        try {
            Icon image = resources.getIcon("test", "Icon");
            Assert.assertEquals(image.getIconWidth(), 16);
            Assert.assertEquals(image.getIconHeight(), 16);
        } catch (ResourceNotFound e) {
            Assert.fail(e.toString());
        }
    }

    public void testGetStream() {
        
        try {
            InputStream in = resources.getInputStream("stream.bin");
            BufferedReader r = new BufferedReader(new InputStreamReader(in));
            try {
                Assert.assertEquals(r.readLine(), "Hello");
                Assert.assertEquals(r.readLine(), "World");
                // A null third read proves the stream holds exactly the two lines and nothing
                // more.
                Assert.assertEquals(r.readLine(), null);
            } finally {
                // Closing the reader also closes the underlying stream, and the finally block does
                // so even when an assertion fails.
                r.close();
            }
        } catch (Throwable t) {
            Assert.fail(t.toString()); // Caught: ResourceNotFound, IOException
        }
    }

    public void testGetFormattedString() {
        
        try {
            // The one-element argument array fills {0}, giving "Hello Alex" when the bundle's
            // Pattern entry is "Hello {0}".
            Assert.assertEquals(resources.getFormattedString("test", "Pattern", new Object[] {"Alex"}), "Hello Alex");
        } catch (ResourceNotFound e) {
            Assert.fail(e.toString());
        }
    }

}
