/*
 * Produces the rows of an EJB data source. getData takes the schema XML kept in the data source's
 * property model and runs it through EJBRuntimeParameterProcessor. It then reserializes the XML
 * with the source's output format, optionally lets the user edit it in a dialog, and parses it
 * into an EjbSchema, whose EjbResultSetBuilder result is wrapped in a RowEnumerator. The builder
 * is kept in a field so that close can release it later. Any exception ends in an empty
 * enumeration.
 */
package com.alvator.report.datasource.ejb;

import com.alvator.enterprise.util.ObjectMethod;
import com.alvator.report.datasource.ejb.resultset.EjbResultSetBuilder;
import com.alvator.report.datasource.ejb.resultset.EjbSchema;
import com.alvator.report.datasource.ejb.resultset.RowEnumerator;

import java.io.StringReader;
import java.util.Enumeration;

import org.xml.sax.InputSource;

import sg.com.telmezo.reportwriter.datasource.AbstractDataProvider;
import sg.com.telmezo.reportwriter.ui.DataSourceDialog;
import elixir.util.EmptyEnumeration;

public final class EJBDataProvider extends AbstractDataProvider {
	Object placeholder = null;
	EjbResultSetBuilder resultReader = null;
	private EJBDataSource dataSource;

	public EJBDataProvider(EJBDataSource dataSource) {
		super();
		this.dataSource = dataSource;
		dataSource.getModel();
	}

	public java.util.Enumeration getData() {
		try {
			String schemaString = dataSource.getModel().getPropertyValue("EJBDataSourceSchema");
			// The prefix is the data source name plus a dot, e.g. "Orders." for a source named
			// Orders.
			EJBRuntimeParameterProcessor rtpp = new
				EJBRuntimeParameterProcessor(dataSource.getName()+ ".", schemaString);
		    
			schemaString = rtpp.serialize(dataSource.getOutputFormat());

			boolean showDialog = dataSource.isDpuiDialogShown();
			if (showDialog) {
				// show the variable dialog		    
				String[] s = new String[] { schemaString } ;

				s = DataSourceDialog.showDialog(s);
				// A cancelled dialog returns no rows and builds no new result set.
				if (DataSourceDialog.isCancelled())//cancelled
					return new EmptyEnumeration();
				
				schemaString = s[0];
			}

			InputSource is = new InputSource(new StringReader(schemaString));
			EjbSchema schema = new EjbSchema(is);

			resultReader = new EjbResultSetBuilder(schema);
			return new RowEnumerator(resultReader.getResult());
		} catch (ObjectMethod.ObjectMethodException ome) {
			ome.printStackTrace(System.err);
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
        return new EmptyEnumeration();
	}

	public void close() {
		try {
			if(resultReader!=null)resultReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	public static void main(String[] args) {
	}
}
