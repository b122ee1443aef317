package sg.com.telmezo;

/**
 * RuntimeOptons will be used as parameter keys for dynamic
 * parameters to customize the PXReport runtime engine.
 *
 */
public interface IRuntimeOptions
{

    /**
     * SVG related parameters
     */
    public final String EXPORT_SVG_ENABLED              = "export.svg.enable";
    /**
     * These are plain string keys for a Properties map of runtime options. Interface fields are
     * implicitly public static final.
     */
    public final String EXPORT_SVG_INFO                 = "export.svg.info";


    /**
     * PDF related parameters
     */
    public final String EXPORT_PDF_ASIMAGE              = "export.pdf.asimage";
    /**
     * Read together with EXPORT_PDF_ASIMAGE; it carries the resolution for PDF pages written as
     * images.
     */
    public final String EXPORT_PDF_ASIMAGE_RES          = "export.pdf.asimage.res";
    /**
     * The key text keeps the mixed-case "CJKMapping", and Properties lookups are case-sensitive.
     */
    public final String EXPORT_PDF_CJKMAPPING           = "export.pdf.CJKMapping";
    
    /**
     * Text related parameters
     */
    public final String EXPORT_TEXT_ENCODING            = "export.text.encoding";
    /**
     * The four text-export keys below, together with EXPORT_TEXT_ENCODING, all share the
     * "export.text." prefix.
     */
    public final String EXPORT_TEXT_DELIMITER           = "export.text.delimiter";
    public final String EXPORT_TEXT_TEXTQUALIFIER       = "export.text.textqualifier";
    /**
     * The forced and excluded field lists are separate keys. Both are listed in KEY_LIST.
     */
    public final String EXPORT_TEXT_QUALIFIER_FORCED_FIELDS = "export.text.qualifierforcedfields";
    public final String EXPORT_TEXT_QUALIFIER_EXCLUDED_FIELDS = "export.text.qualifierexcludedfields";
    
    /**
     * XHTML related parameters
     */
    public final String EXPORT_XHTML_INTERNATIONAL      = "export.xhtml.internationalized";
    /**
     * ReportRuntime.saveAsXHTML reads this key and falls back to "index" when it is absent.
     */
    public final String EXPORT_XHTML_PACKAGE_NAME       = "export.xhtml.package.name";

    /**
     * Print preview/print report windows
     */
    public final String SHOW_RANGE_DIALOG               = "elixir.report.showrangedialog";
    /**
     * The dialog switches pair naturally with the YES and NO constants ("yes"/"no") at the end of
     * this interface.
     */
    public final String SHOW_PRINT_DIALOG               = "elixir.report.showprintdialog";
    public final String SHOW_DPUI_DIALOG                = "elixir.report.showdpuidialog";
    /**
     * Copy count, job name and printer name are strings like every other value in the Properties
     * map.
     */
    public final String PRINT_COPIES                    = "elixir.report.print.numberofcopies";
    public final String PRINT_JOB_NAME                  = "elixir.report.print.jobname";
    public final String PRINT_PRINTER_NAME              = "elixir.report.print.printername";

    /**
     * Template locale. Alwayse corresponds to template language.
     */
    public final String TEMPLATE_LOCALE		           	= "elixir.report.template.locale";

    /** 
     * Specify the use default datasource to get report data.
     * The default data source can be specified in the DataSourceManager UI
     * or programmatically by calling setReportDataSourceManagerInfo
     */
    public final String DS                              	= "elixir.report.ds";

    /**
     * Key set and value set each have their own delimiter key, so the two lists can be split
     * independently.
     */
    public final String DS_PARAMETER_KEYSET             = "elixir.report.ds.parameter.keyset";
    public final String DS_PARAMETER_KEYSET_DELIM       = "elixir.report.ds.parameter.keyset.delimiter";
    public final String DS_PARAMETER_VALUESET           = "elixir.report.ds.parameter.valueset";
    public final String DS_PARAMETER_VALUESET_DELIM     = "elixir.report.ds.parameter.valueset.delimiter";
    /**
     * DS_PARAMETER_KEYVALUESET is not in KEY_LIST, while the keyset/valueset keys and their
     * delimiters are.
     */
    public final String DS_PARAMETER_KEYVALUESET        = "elixir.report.ds.parameter.keyvalueset";

    /**
     * EJB datasource configuration parameters
     */
    public final String DS_EJB_JNDI_RESOURCE_NAME       = "elixir.report.ds.ejb.jndi.resource";
    /**
     * EJB keys all sit under "elixir.report.ds.ejb.". All five are listed in KEY_LIST.
     */
    public final String DS_EJB_SERVER_URL               = "elixir.report.ds.ejb.serverurl";
    public final String DS_EJB_USERNAME                 = "elixir.report.ds.ejb.username";
    public final String DS_EJB_PASSWORD                 = "elixir.report.ds.ejb.password";
    public final String DS_EJB_ACCESSOR_NAME            = "elixir.report.ds.ejb.accessor.name";

    /**
     * JDBC datasource connection parameters
     */
    public final String DS_JDBC_JDBCDRIVER              = "elixir.report.ds.jdbc.jdbcdriver";
    public final String DS_JDBC_DBURL                   = "elixir.report.ds.jdbc.dburl";
    /**
     * The JNDI resource, custom-parameter and in-parameter JDBC keys are not included in KEY_LIST.
     */
    public final String DS_JDBC_JNDI_RESOURCE_NAME      = "elixir.report.ds.jdbc.jndi.resource";
    public final String DS_JDBC_USERNAME                = "elixir.report.ds.jdbc.username";
    public final String DS_JDBC_PASSWORD                = "elixir.report.ds.jdbc.password";
    public final String DS_JDBC_SQL                     = "elixir.report.ds.jdbc.sql";
    /**
     * Like every Properties value, the row limit is supplied as a string.
     */
    public final String DS_JDBC_MAX_ROWS                = "elixir.report.ds.jdbc.maxrows";
    public final String DS_JDBC_OUT_TYPE                = "elixir.report.ds.jdbc.outtype";
    public final String DS_JDBC_CUSTOM_PARAMETER        = "elixir.report.ds.jdbc.jdbcparams";
    public final String DS_JDBC_IN_PARAMETERS           = "elixir.report.ds.jdbc.inparameters";
	/**
	 * Not included in KEY_LIST. Code that walks KEY_LIST will not see this key.
	 */
	public final String DS_JDBC_CONNREUSE_TIMEOUT		= "elixir.report.ds.jdbc.connectionreuse.timeout";

    /**
     * TEXT datasource configuration parameters
     */
    public final String DS_TEXT_URL                     = "elixir.report.ds.text.url";
    /**
     * Text and XML datasources each pair a URL key with an encoding key.
     */
    public final String DS_TEXT_ENCODING                = "elixir.report.ds.text.encoding";

    /**
     * XML datasource configuration parameters
     */
    public final String DS_XML_URL                      = "elixir.report.ds.xml.url";
    public final String DS_XML_ENCODING                 = "elixir.report.ds.xml.encoding";

    /**
     * LDAP datasource configuration parameters
     */
    public final String DS_LDAP_URL                     = "elixir.report.ds.ldap.url";
    /**
     * All six LDAP keys, including the credentials, are listed in KEY_LIST.
     */
    public final String DS_LDAP_BASE                    = "elixir.report.ds.ldap.base";
    public final String DS_LDAP_FILTER                  = "elixir.report.ds.ldap.filter";
    public final String DS_LDAP_BATCHSIZE               = "elixir.report.ds.ldap.batchsize";
    public final String DS_LDAP_USERNAME                = "elixir.report.ds.ldap.username";
    public final String DS_LDAP_PASSWORD                = "elixir.report.ds.ldap.password";

    /**
     * Custom defined datasource class name
     * Other parameters will also be passed to user
     * IDataProvider implementation
     */
    public final String DS_DATAPROVIDER_CLASSNAME       = "elixir.report.ds.dataprovider.classname";

    /**
     * Report Parameters can be query by users.
     * This key can be used to provide name/oid/value for parameters
     */
    public final String PARAMETER_KEYVALUESET           = "elixir.parameter.keyvalueset";
    /**
     * Delimiter for PARAMETER_KEYVALUESET. Neither key, nor DS, appears in KEY_LIST, so new keys
     * must be added there explicitly to be enumerated.
     */
    public final String PARAMETER_KEYVALUESET_DELIM     = "elixir.parameter.keyvalueset.delimiter";

    /**
     * List of all keys available for PXReport Runtime. 
     */
    public final static String[] KEY_LIST = new String[] {

        /**
         * All printing window keys:
         */

        SHOW_RANGE_DIALOG,
        SHOW_PRINT_DIALOG,
        PRINT_COPIES,
        PRINT_JOB_NAME,
        PRINT_PRINTER_NAME,

        /**
         * All datasource preview window keys:
         */

        SHOW_DPUI_DIALOG,

        /**
         * All dataprovider keys:
         */

        DS_JDBC_JDBCDRIVER,
        DS_JDBC_DBURL,
        DS_DATAPROVIDER_CLASSNAME,
        DS_JDBC_USERNAME,
        DS_JDBC_PASSWORD,
        DS_JDBC_SQL,
        DS_JDBC_MAX_ROWS,
        DS_JDBC_OUT_TYPE,

        /** TEXT datasource */
        DS_TEXT_URL,
        DS_TEXT_ENCODING,

        /** XML datasource */
        DS_XML_URL,
        DS_XML_ENCODING,

        /** LDAP datasource */
        DS_LDAP_URL,
        DS_LDAP_BASE,
        DS_LDAP_FILTER,
        DS_LDAP_BATCHSIZE,
        DS_LDAP_USERNAME,
        DS_LDAP_PASSWORD,

        /** EJB DataProvider */
        DS_EJB_JNDI_RESOURCE_NAME,
        DS_EJB_SERVER_URL,
        DS_EJB_USERNAME,
        DS_EJB_PASSWORD,
        DS_EJB_ACCESSOR_NAME,

        DS_PARAMETER_KEYSET,
        DS_PARAMETER_KEYSET_DELIM,
        DS_PARAMETER_VALUESET,
        DS_PARAMETER_VALUESET_DELIM,
        PARAMETER_KEYVALUESET,

        /**
         * All export options keys:
         */

        EXPORT_PDF_ASIMAGE,
        EXPORT_PDF_ASIMAGE_RES,
        EXPORT_PDF_CJKMAPPING,

        EXPORT_XHTML_INTERNATIONAL,
        EXPORT_XHTML_PACKAGE_NAME,

        EXPORT_TEXT_DELIMITER,
        EXPORT_TEXT_TEXTQUALIFIER,
        EXPORT_TEXT_QUALIFIER_EXCLUDED_FIELDS,
        EXPORT_TEXT_QUALIFIER_FORCED_FIELDS,
        EXPORT_TEXT_ENCODING,

        EXPORT_SVG_ENABLED,
        EXPORT_SVG_INFO,

        /**
         * All env keys:
         */
        TEMPLATE_LOCALE
    };

    /**
     * For ease of code, have an extra constant for boolean value "yes"
     */
    public final String YES = "yes";

    /**
     * For ease of code, have an extra constant for boolean value "no"
     */
    public final String NO = "no";
}
