/*
 * Queues removal of EJB data source schema files chosen in a table of user data sources, and
 * carries the removals out on commit. actionPerformed reads the selected row and uses
 * SchemaTypeActionFilter to accept only rows whose type is "EJB Data Source". On a "Remove"
 * command it queues a SchemaFileRemoval for the name in column 0. commitPending, called from
 * OkActionListener on "OK", runs the queue; until setTable supplies a table, nothing is queued.
 */
package com.alvator.report.datasource.ejb;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;

import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.IDSMActionEventFilter;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;

public class EJBUserDSNActionListener implements ActionListener
{
    private JTable table = null;
    private List pendingActions = new ArrayList();
    private SchemaTypeActionFilter filter = new SchemaTypeActionFilter();

    public void setTable(Component component)
    {
        this.table = (JTable) component;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        try
        {
            String dsName = "";
            if(table != null)
            {
                int row = table.getSelectedRow();
                // With no table or no valid selection, dsName stays empty and the command is
                // ignored; a rejected row returns at once.
                if(row > -1 && row < table.getRowCount())
                {
                    filter.setRow(row);
                    if(filter.acceptAction())
                    {
                        dsName = (String) table.getModel().getValueAt(row, 0);
                    }
                    else return;
                }
            }

            if(actionevent.getActionCommand().equals("Remove") && dsName != null && dsName.length() > 0)
            {
                pendingActions.add(new SchemaFileRemoval(dsName));
            }
        }
        catch(Exception e)
        {
            // The exception is created but not thrown; its constructor prints the trace, so the
            // event ends after logging.
            new ListenerException(e);
        }
    }

    public void commitPending()
    {
        try
        {
            // Actions run in queue order, and the first failure skips the rest. Each completed
            // action is removed from the list, so a later commit does not run it again.
            for(Iterator iter = pendingActions.iterator(); iter.hasNext();)
            {
                PendingAction pending = (PendingAction) iter.next();
                pending.execute();
                iter.remove();
            }
        }
        catch(Exception e)
        {
            new ListenerException(e);
        }
    }

    public static class ListenerException extends Exception
    {
        public ListenerException(Exception e)
        {
            System.out.print("EJBUserDSNActionListener Exception: ");
            e.printStackTrace(System.out);
            System.out.println();
        }
    }

    public class SchemaFileRemoval implements PendingAction
    {
        private File schemaFile = null;
        private String schemaName = "";

        public SchemaFileRemoval(String dsNameArg) throws Exception
        {
            this.schemaName = dsNameArg;
            this.prepare();
        }

        public void prepare() throws Exception
        {
            // The path is fixed when the action is queued: the data source name plus ".schema"
            // inside EJBDataSource.SCHEMA_DIR.
            schemaFile = new File(EJBDataSource.SCHEMA_DIR, this.schemaName + ".schema");
        }

        public void execute() throws Exception
        {
            // A file that is already gone, for instance when the same name was queued twice, is
            // skipped.
            if(schemaFile.exists())
            {
                schemaFile.delete();
            }
        }
    }

    public class SchemaTypeActionFilter implements IDSMActionEventFilter
    {
        int selectedRow = -1;

        public void setRow(int row)
        {
            this.selectedRow = row;
        }

        public boolean acceptAction() throws Exception
        {
            if(selectedRow != -1)
            {
                // The table row index is used directly as the index into DataSourceManager's user
                // DSN list.
                IDataSourceInfor infor = DataSourceManager.current().getUserDSN(selectedRow);
                // Resetting the row allows one check per setRow; a second acceptAction without
                // setRow returns false.
                selectedRow = -1;
                if(infor.getType().equals("EJB Data Source"))
                {
                    return true;
                }
            }
            return false;
        }
    }

}
