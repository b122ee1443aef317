/*
 * Declares one check that says whether an action is accepted, and may throw any Exception.
 */
package sg.com.telmezo.reportwriter.datasource;

public interface IDSMActionEventFilter
{
	boolean acceptAction() throws Exception;
}
