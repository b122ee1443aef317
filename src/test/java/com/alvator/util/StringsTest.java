package com.alvator.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringsTest {

    /** An empty search string replaces nothing, so replaceEachEmpty gives the string back. */
    @Test
    public void replaceEachSkipsEmptySearchStrings() {
        assertEquals("a,b", Strings.replaceEachEmpty("a,b"));
        assertEquals("x-y-z", Strings.replaceEach("x, y, z", new char[] { '-', 'q' }, new String[] { ", ", "" }));
    }
}
