/*
 * Defines an XML data source whose settings live in the property model: location, encoding, root
 * XPath, and per-column field names, XPaths and merge names. Each column list is kept as one
 * string joined with COLUMN_SEPARATOR and split again on reading. getDataProvider hands the source
 * to an XMLDataProvider, which reads these settings when it fetches rows as XMLRowValues.
 */
package com.alvator.report.datasource.xml2;

import com.alvator.report.datasource.DataSourceUtil;
import com.alvator.report.util.I18N;

import sg.com.telmezo.reportwriter.datasource.AbstractDataSource;
import sg.com.telmezo.reportwriter.datasource.IDataProvider;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.PropertyModel;

/**
 * Data source reading rows from an XML document through XPath expressions.
 */
public class XMLDatasource extends AbstractDataSource {

    public static final String LOCATION_PROPERTY = "Location";
    public static final String ENCODING = "Encoding";
    public static final String ROOT_PATH_PROPERTY = "RootPath";
    public static final String COLUMN_FIELDNAMES_PROPERTY = "ColumnFieldnames";
    public static final String COLUMN_PATHS_PROPERTY = "ColumnPaths";
    public static final String COLUMN_MERGES_PROPERTY = "ColumnMerges";
    /**
     * Separator for the joined column lists; a name or path containing U+00A7 would be split into
     * two entries when read back.
     */
    public static String COLUMN_SEPARATOR = "\u00a7";

    /**
     * Create a datasource with default properties.
     */
    public XMLDatasource() {
        // Defaults for a new datasource; unlike the other column lists, the field-name property is
        // not added here.
        setName(I18N.getMessage("com.alvator.report.datasource.xml2.resources.xml2ds", "XML2-Data-Source"));
        setDescription(I18N.getMessage("com.alvator.report.datasource.xml2.resources.xml2ds", "Data-Source-for-XML2"));
        setType("XML2 Data Source");
        setWizardClassName("com.alvator.report.datasource.xml2.ui.XMLDatasourceWizard");

        propertyModel.addProperty(LOCATION_PROPERTY, "");
        // Rows from this source are XMLRowValues, as built by XPathRowSource.
        getDataSchema().setObjectClassName("com.alvator.report.datasource.xml2.XMLRowValues");
        
        propertyModel.addProperty(ROOT_PATH_PROPERTY, "");
        propertyModel.addProperty(COLUMN_PATHS_PROPERTY, "");
        propertyModel.addProperty(COLUMN_MERGES_PROPERTY, "");

        try {
            // System.getProperty can throw SecurityException; the encoding then falls back to
            // ISO8859_1.
            propertyModel.addProperty(ENCODING, System.getProperty("file.encoding"));
        }
        catch (Exception e) {
            propertyModel.addProperty(ENCODING, "ISO8859_1");
        }
    }

    public void setModel(IModel model) {
        // A loaded model may lack the encoding, so it is re-added from file.encoding, with UTF8 as
        // the fallback if that fails.
        super.setModel(model);
        try {
            if (propertyModel.getPropertyValue(ENCODING) == null) {
                propertyModel.addProperty(ENCODING, System.getProperty("file.encoding"));
            }
        }
        catch (Exception e) {
            propertyModel.addProperty(ENCODING, "UTF8");
        }
    }

    public IDataProvider getDataProvider() {
        // A new provider on each call; it reads the current properties only when getData runs.
        return new XMLDataProvider(this);
    }

    public IDataSourceInfor cloneDataSource() {
        XMLDatasource rds = new XMLDatasource();
        // The copy gets a deepCopy of the model instead of sharing this source's model instance.
        rds.setModel(((PropertyModel) getModel()).deepCopy());
        return rds;
    }

    public void setLocation(String location) {
        // Location and root path are trimmed; a null argument throws inside the try and is
        // ignored, so nothing is set.
        try {
            getModel().setPropertyValue(LOCATION_PROPERTY, location.trim());
        } catch (Exception ex) {
        }
    }

    // properties

    public String getLocation() {
        return getModel().getPropertyValue(LOCATION_PROPERTY);
    }

    public void setEncoding(String enc) {
        try {
            // Stored as given, without trimming.
            propertyModel.setPropertyValue(ENCODING, enc);
        } catch (Exception ex) {
        }
    }

    public String getEncoding() {
        return propertyModel.getPropertyValue(ENCODING);
    }

    public void setRootXPath(String rootpath) {
        try {
            propertyModel.setPropertyValue(ROOT_PATH_PROPERTY, rootpath.trim());
        } catch (Exception ex) {
        }
    }

    public String getRootXPath() {
        return propertyModel.getPropertyValue(ROOT_PATH_PROPERTY);
    }

    public void setColumnFieldNames(String[] fnames) {
        try {
            // The array is stored as one string joined with COLUMN_SEPARATOR; the matching getter
            // splits it back with tokenize.
            getModel().setPropertyValue(COLUMN_FIELDNAMES_PROPERTY, DataSourceUtil.join(fnames, COLUMN_SEPARATOR));
        } catch (Exception ex) {
        }
    }

    public String[] getColumnFieldNames() {
        String value = getModel().getPropertyValue(COLUMN_FIELDNAMES_PROPERTY);
        return DataSourceUtil.tokenize(value, COLUMN_SEPARATOR);
    }

    public void setColumnXPaths(String[] paths) {
        try {
            getModel().setPropertyValue(COLUMN_PATHS_PROPERTY, DataSourceUtil.join(paths, COLUMN_SEPARATOR));
        } catch (Exception ex) {
        }
    }

    public String[] getColumnXPaths() {
        String value = getModel().getPropertyValue(COLUMN_PATHS_PROPERTY);
        return DataSourceUtil.tokenize(value, COLUMN_SEPARATOR);
    }

    public void setColumnMerges(String[] merges) {
        try {
            getModel().setPropertyValue(COLUMN_MERGES_PROPERTY, DataSourceUtil.join(merges, COLUMN_SEPARATOR));
        } catch (Exception ex) {
        }
    }

    public String[] getColumnMerges(){
        // Merge names as stored, e.g. "Comma"; XPathRowSource.fromNames turns them into MergeMode
        // objects.
        String value = getModel().getPropertyValue(COLUMN_MERGES_PROPERTY);
        return DataSourceUtil.tokenize(value, COLUMN_SEPARATOR);
    }

}
