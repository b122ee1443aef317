package sg.com.telmezo.reportwriter.util;

public interface ResourceKeys
{
	/** The calculations of a crosstab value field, as CrosstabTable reads them. */
	String[] CALCULATIONS = { "Sum", "Count", "Average", "Max", "Min" };
}
