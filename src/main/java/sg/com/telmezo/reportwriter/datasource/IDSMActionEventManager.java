package sg.com.telmezo.reportwriter.datasource;

import java.awt.Component;
import java.awt.event.ActionListener;

/**
 * A system data source that follows the actions of the DataSourceManagerView's buttons.
 */
public interface IDSMActionEventManager
{
	ActionListener getUserDSNActionListener();
	ActionListener getDSMDialogActionListener();
	void registerUserDSNActionComponent(Component component);
	void registerDSMDialogActionComponent(Component component);
}
