/*
 * Data source error texts; the first two start with a space so they can follow a name or url.
 */
package com.alvator.report.datasource.xml;

public interface DataSourceMessages {
	String CANNOT_FIND_MESSAGE = " could not be found.";
	String INVALID_URL_MESSAGE = " is not a valid url.";
	String LOAD_ERROR_MESSAGE = "There is problem loading the source, the encoding might be incorrect.";
}
