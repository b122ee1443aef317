/*
 * Builds a crosstab from another registered data source. getData looks up the underlying source by
 * name through DataSourceManager, reads the row, column and value field names from the crosstab's
 * models, and feeds every record of the underlying provider into a CrosstabTable. It then sets the
 * table's entity names, row and column fields and value calculations, and returns the table's
 * records. All the work happens inside getData, which also closes the underlying provider, so
 * close here has nothing to release.
 */
package sg.com.telmezo.reportwriter.datasource.crosstab;

import java.util.Enumeration;
import java.util.Vector;

import sg.com.telmezo.reportwriter.datasource.AbstractDataProvider;
import sg.com.telmezo.reportwriter.datasource.DataSchemaModel;
import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.IDataProvider;
import sg.com.telmezo.reportwriter.datasource.IDataSource;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.util.CrosstabTable;
import sg.com.telmezo.reportwriter.xml.IModel;

final class CrosstabDataProvider extends AbstractDataProvider {
	private CrosstabDataSource dataSource;

	public CrosstabDataProvider(CrosstabDataSource dataSource) {
		this.dataSource = dataSource;
	}

	public Enumeration getData() {
		// The crosstab stores the name of the underlying user data source, which is used as the
		// lookup key below.
		String dataSourceName = dataSource.getDataSourceDriver();
		
		IDataSourceInfor infor = null ;
		try {
			// Any exception from the lookup is swallowed, so a failed lookup is treated the same
			// as an unknown name and getData returns null.
			infor = DataSourceManager.current().getUserDSN(dataSourceName) ;
		}catch(Exception ex) {
		}
		if(infor == null) {
			return null ;
		}

		IDataProvider dataProvider= infor.getDataProvider() ;
		IDataSource	iDataSource = infor.getIDataSource() ;

		// Both are needed: the provider supplies raw records and the adaptor exposes each record's
		// fields to the table.
		if(dataProvider == null || iDataSource == null) {
			return null;
		}

		// set up rows
		IModel rows = dataSource.getRowHeaders() ;
		String rowNames[] = getFieldValues(rows, "Field Name") ;

		// set up columns
		IModel columns = dataSource.getColumnHeaders() ;
		String columnNames[] = getFieldValues(columns, "Field Name") ;

		// set up values
		IModel values = dataSource.getValues() ;
		String valueNames[] = getFieldValues(values, "Field Name") ;
		
		// merge all the names together
		String keyNames[] = concatArrays(rowNames, columnNames) ;
		keyNames = concatArrays(keyNames, valueNames) ;
		CrosstabTable table = new CrosstabTable(keyNames, keyNames);


		// process every single record in the result set
		Enumeration records = dataProvider.getData();
		Object obj;
		try {
			while(records.hasMoreElements()) {
				obj = records.nextElement() ;
				// The single adaptor is re-pointed at each record in turn, so addRecord must read
				// the fields it needs during this call.
				iDataSource.setInstance(obj) ;
				table.addRecord(iDataSource);
			}
		} finally {
			// The underlying provider is closed even if reading a record or adding it to the table
			// throws.
			dataProvider.close();
		}
		
		// set up the properties of the crosstab table
		DataSchemaModel dsModel = dataSource.getDataSchema() ;
		// Entity names come from column 0 of each schema row, one entry per row.
		String entityNames[] = new String[dsModel.getRowCount()] ;
		
		for(int i = 0; i < entityNames.length; i++) {
		    entityNames[i] = (String)dsModel.getValueAt(i, 0) ;
		}

		table.setEntityNames(entityNames) ;
		table.setColumnFields(columnNames) ;
		table.setRowFields(rowNames) ;
		
		// Each value field is paired with its "Calculation" property, in the same order as the
		// value models.
		for(int i = 0; i < values.getModelCount(); i++) {
		    IModel valueModel = values.getModel(i) ;
		    table.addValueField(valueModel.getPropertyValue("Field Name"), valueModel.getPropertyValue("Calculation")) ;
		}
		
		return table.getRecords() ;
	}

	public void close() {
	}
	
	/**
	 * Returns one entry per child model, in child order, holding that child's property value; a
	 * model with no children gives an empty array.
	 */
	private String[] getFieldValues(IModel model, String property) {
	    String values[] = new String[model.getModelCount()] ;
	    IModel child ;
	    
	    for(int i = 0; i <values.length; i++) {
	        child = model.getModel(i) ;
	        values[i] = child.getPropertyValue(property) ;
	    }
	    
	    return values ;
	}
	
	private String[] vectorToArray(Vector vector) {
	    String elements[] = new String[vector.size()] ;
	    
	    for(int i = 0; i < elements.length; i++) {
	        elements[i] = (String)vector.elementAt(i) ;
	    }
	    
	    return elements ;
	}
	
	/**
	 * Copies array1 into the front of the result and array2 after it, with j starting at
	 * array1.length so the second array lands right after the first.
	 */
	private String[] concatArrays(String array1[], String array2[]) {
	    String array[] = new String[array1.length + array2.length] ;
	    
	    for(int i = 0; i < array1.length; i++) {
	        array[i] = array1[i] ;
	    }
	    
	    for(int i = 0, j = array1.length; i < array2.length; i++, j++) {
	        array[j] = array2[i] ;
	    }
	    
	    return array ;
	}
}
