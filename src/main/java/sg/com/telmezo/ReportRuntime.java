package sg.com.telmezo;

import com.alvator.pdf.PDFGraphics;
import com.alvator.report.jgf.JGFModel;
import com.alvator.report.jgf.swingviewer.JJGFPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.util.Properties;
import java.util.zip.ZipOutputStream;

import sg.com.telmezo.reportwriter.datasource.DataSourceManager;
import sg.com.telmezo.reportwriter.datasource.DataSourceManagerView;
import sg.com.telmezo.reportwriter.datasource.IDataProvider;
import sg.com.telmezo.reportwriter.datasource.IDataSourceInfor;
import sg.com.telmezo.reportwriter.engine.EngineFactory;
import sg.com.telmezo.reportwriter.engine.ReportEngine;
import sg.com.telmezo.reportwriter.report.ReportTemplateLoader;
import sg.com.telmezo.reportwriter.rt.DatasourceAccess;
import sg.com.telmezo.reportwriter.rt.ISession;
import sg.com.telmezo.reportwriter.script.util.DataCache;
import sg.com.telmezo.reportwriter.ui.WindowManager;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.ModelXmlHandler;

/**
 * PXReport for Swing - Runtime Environment.
 *
 * <p>
 * This class provides the API
 * for using PXReport report templates in any Java Application.
 *
 * You can use 2 methods (preview and print) to print a report.
 * <ul>
 * <li>Prints a report without a report viewer,
 * <pre>
 *     ReportRuntime pxrt = new ReportRuntime("mydatasources.xml");
 *     pxrt.setReportTemplate("template.xml");
 *
 *     pxrt.print();
 * </pre>
 * <li> Creates and displays a report viewer.
 * <pre>
 *    ReportRuntime pxrt = new ReportRuntime("mydatasources.xml");
 *    pxrt.setReportTemplate("template.xml");
 *
 *    ISession session = pxrt.previewReport(container);
 *    ... // close the session when finished
 * </pre>
 *
 */
public final class ReportRuntime
{
    static
    {
        // The data caches that report scripts and cache viewers read; an application loads them
        // with DataCache.loadDataToCache once a runtime exists.
        DataCache.createDataCache();
    }

    /**
     * Current session for preview
     */
    ISession currentSession;

    /**
     * A flag to indicate that datasource editing can be allowed.
     */
    private boolean dataSourceEditable = true;

    /**
     * Keeps all the datasource configured for this report
     * as well as the mappings.
     */
    protected DataSourceManager dataSourceManager;

    /**
     * The engine which merges the template with
     * actual report data.
     */
    protected ReportEngine reportEngine;

    /**
     * The bean instance that holds all report template information.
     */
    protected IModel reportTemplate;

    /**
     * UI context built on the owner frame
     */
    private WindowManager uiContext;

    /**
     * Parameter map
     */
    private Properties dynamicParameters;
    
    /**
     * A default constructor
     */
    public ReportRuntime()
    {
        // Creates a fresh, never-shown Frame as the owner window. java.awt.Frame throws
        // HeadlessException in a headless JVM, before any isSwingAvailable check runs.
        this( new Frame() );
    }

    /**
     * A default constructor
     */
    public ReportRuntime( IModel dataSourceInfo )
    {
        // This argument is loaded as datasource information. The report template still has to be
        // set with setReportTemplate.
        this( new Frame(), dataSourceInfo);
    }

    /**
     * A default constructor
     */
    public ReportRuntime( String dataSourceInfo )
    {
        this( new Frame(), dataSourceInfo);
    }

    /**
     * A default constructor
     */
    public ReportRuntime( InputStream dataSourceInfo )
    {
        this( new Frame(), dataSourceInfo);
    }

    public ReportRuntime( Reader dataSourceInfo )
    {
        this( new Frame(), dataSourceInfo);
    }

    /**
     * Instantiation default
     */
    public ReportRuntime( Frame window )
    {
        // This constructor leaves reportTemplate and dynamicParameters null until their setters
        // are called.
        this.dataSourceManager = new DataSourceManager();
        this.reportEngine = EngineFactory.getInstance();
        this.uiContext = new WindowManager( window );
    }

    /**
     * Instantiation default
     */
    public ReportRuntime( Frame window, IModel dataSourceInfo )
    {
        this.dataSourceManager = new DataSourceManager();
        this.reportEngine = EngineFactory.getInstance();
        this.uiContext = new WindowManager( window );
        // The manager must exist before this call, because setReportDataSourceManagerInfo writes
        // into it.
        this.setReportDataSourceManagerInfo( dataSourceInfo );
    }

    /**
     * Instantiation default
     */
    public ReportRuntime( Frame window, String dataSourceInfo )
    {
        this.dataSourceManager = new DataSourceManager();
        this.reportEngine = EngineFactory.getInstance();
        this.uiContext = new WindowManager( window );
        this.setReportDataSourceManagerInfo( dataSourceInfo );
    }

    /**
     * Instantiation default
     */
    public ReportRuntime( Frame window, InputStream dataSourceInfo )
    {
        this.dataSourceManager = new DataSourceManager();
        this.reportEngine = EngineFactory.getInstance();
        this.uiContext = new WindowManager( window );
        this.setReportDataSourceManagerInfo( dataSourceInfo );
    }

    /**
     * Instantiation default
     */
    public ReportRuntime( Frame window, Reader dataSourceInfo )
    {
        this.dataSourceManager = new DataSourceManager();
        this.reportEngine = EngineFactory.getInstance();
        this.uiContext = new WindowManager( window );
        this.setReportDataSourceManagerInfo( dataSourceInfo );
    }

    /**
     * Get report template
     */
    public IModel getReportTemplate()
    {
        return this.reportTemplate;
    }

    /**
     * Set the report template which will be used as the output format.
     */
    public void setReportTemplate( IModel model )
    {
        this.reportTemplate = model;
    }

    /**
     * Set the report template from a file path.
     * @param path template pathname
     */
    public void setReportTemplate( String path )
    {
        // Replaces the whole template. It is only stored here and is read later by preview, print
        // and the save methods.
        setReportTemplate( ReportTemplateLoader.loadFromFile( path ) );
    }

    /**
     * Set the report template from a reader stream.
     */
    public void setReportTemplate( Reader stream )
    {
        setReportTemplate( ReportTemplateLoader.loadFromReader( stream ) );
    }

    /**
     * Set the report template from an input stream.
     */
    public void setReportTemplate( InputStream stream )
    {
        setReportTemplate( ReportTemplateLoader.loadFromStream( stream ) );
    }

    /**
     * Get a list of currently available report sources.
     */
    public String [] getReportSourceNames()
    {
        return this.dataSourceManager.getUserDSNNames();
    }

    /**
     * Get access to the named report datasource.
     */
    public DatasourceAccess getReportDataSourceAccess
    ( String name )
    {
        // An unknown name yields null; any other failure is logged and yields null. Callers must
        // check for null.
        try
        {
            IDataSourceInfor infor = this.dataSourceManager.getUserDSN( name );
            return infor == null ? null : new DatasourceAccess( infor );
        }
        catch ( Exception e )
        {
            System.err.println( "Exception: " + e );
            return null;
        }
    }

    /**
     * Snapshot the report datasource information.
     */
    public void setReportDataSourceManagerInfo( String path )
    {
        // The IModel overload resets the save path to null. The path is set only after it returns;
        // reversing these steps would lose the path.
        this.setReportDataSourceManagerInfo( ModelXmlHandler.readFile( path ) );

        /* A pointer needs to be kept to get back for the UI settings */
        this.dataSourceEditable = true;
        this.dataSourceManager.setSavePath( path );
    }

    /**
     * Snapshot the report datasource information.
     */
    public void setReportDataSourceManagerInfo( Reader stream )
    {
        this.setReportDataSourceManagerInfo
        ( ModelXmlHandler.readReader( stream ) );

        /* A pointer needs to be kept to get back for the UI settings */
        this.dataSourceEditable = false;
        // A stream has no file to save back to, so editing is disabled and no save path is kept. A
        // later setReportDataSourceEditable call overrides the flag.
        this.dataSourceManager.setSavePath( null );
    }

    /**
     * Snapshot the report datasource information.
     */
    public void setReportDataSourceManagerInfo( InputStream stream )
    {
        this.setReportDataSourceManagerInfo
        ( ModelXmlHandler.readStream( stream ) );

        /* A pointer needs to be kept to get back for the UI settings */
        this.dataSourceEditable = false;
        this.dataSourceManager.setSavePath( null );
    }

    /**
     * Snapshot the report datasource information.
     */
    public void setReportDataSourceManagerInfo( IModel model )
    {
        // This replaces the model in the existing manager; the manager object itself stays the
        // same.
        this.dataSourceManager.setDataSourceModel( model );

        /* A pointer needs to be kept to get back for the UI settings */
        this.dataSourceEditable = true;
        this.dataSourceManager.setSavePath( null );
    }

    /**
     * Allows editing of the datasource via GUI.
     */
    public void setReportDataSourceEditable( boolean editable )
    {
        this.dataSourceEditable = editable;
    }


    /**
     * Open the report dataProviderUI and preview the report using
     * heavyweight components.
     */
    public Frame openReport()
    {
        // Returns null, without a frame, when Swing classes cannot be loaded.
        if ( ! this.isSwingAvailable() )
        {
            return null;
        }

        return this.reportEngine.createFrame
        ( this.reportTemplate, this.dynamicParameters );
    }

    /**
     * Preview the report using lightweight components.
     * The caller need to add the component to its containers.
     * And remember to close the session after finish.
     * @return The current preview Session.
     */
    public ISession previewReport( Container container )
    {
        /**
         * Check for Swing availability:
         */
        if ( ! isSwingAvailable() )
            return null;

        // Old content is removed before the engine fills the container. On failure the container
        // stays empty and null is returned.
        container.removeAll();

        try
        {
            // At most one preview session is open per runtime; the previous one is closed before
            // the next is created.
            if( this.currentSession != null ) this.currentSession.close();
            this.currentSession =
            this.reportEngine.createSession( this.reportTemplate,
        container, this.dynamicParameters );
            // Lays out the components the engine has just added.
            container.validate();
            return this.currentSession;
        }
        catch( Exception e )
        {
            System.err.println( "Exception: " + e );
        }
        return null;
    }

    /**
     * Print out this report directly without showing the PXProjectView UI
     */
    public void print()
    {
        /**
         * Check for Swing availability:
         */
        if ( ! isSwingAvailable() )
            return;

        try 
        {
            // Printing runs on a new thread and print() returns at once. Template and parameters
            // are read when the thread runs, and failures are only logged.
            final ReportRuntime runtime = this;
            Runnable printHandler = new Runnable()
            {
                public void run()
                {
                    try
                    {
                        runtime.reportEngine.printReport
                        ( runtime.reportTemplate, runtime.dynamicParameters );
                    }
                    catch( Exception e )
                    {
                        System.err.println( "Exception: " + e );
                        e.printStackTrace( System.err );
                    }
                }
            };

            new Thread( printHandler ).start(); 
        }
        catch( Exception e )
        {
            System.err.println( "Exception: " + e );
            e.printStackTrace( System.err );
        }
    }

    /**
     * Shows the PXReport DataProviderUI with current DataSources. The
     * End-Users can edit the DataSources and save them to disk for later use.
     */
    public void showDatasourceManager()
    {
        /**
         * Check for Swing availability:
         */
        if ( ! isSwingAvailable() )
            return;

        // The editable flag reflects the last datasource setter or setReportDataSourceEditable
        // call.
        DataSourceManagerView.showView
        ( this.dataSourceManager, this.dataSourceEditable );
    }

    //
    // Internal Helpers
    //

    protected boolean isSwingAvailable()
    {
        try
        {

            // Loading JFrame is the only probe. On failure the two messages are printed every time
            // a caller checks.
            Class.forName( "javax.swing.JFrame" );
            return true;
        }
        catch( ClassNotFoundException e )
        {
            System.err.println
            ( "This program requires Swing 1.1 or later.");
            System.err.println
            ( "Please refer to the installation and configuration manual for details."  );
            return false;
        }
    }

    /** Reports an unexpected error raised by the runtime engine */
    private void handleFailure( Throwable e )
    {
        // Receives Throwables that are not Exceptions, e.g. Errors from the engine. It requests a
        // GC before printing the trace.
        System.err.println( "This is a general runtime engine problem," +
        " please notify system maintainer" );
        System.err.println( "Log all errors and need to restart " +
        "while the issue is being looked at." );
        System.gc();
        System.err.println( "Exception: " + e );
        e.printStackTrace( System.err );
}


    /**
     * Adds a dataprovider to the list
     */
    public void addDataProvider
    (
        String id,
        IDataProvider dataProvider
    )
    {
        // Static call: the provider is registered for every ReportRuntime, not only this instance.
        DataSourceManager.addDataProvider( id, dataProvider );
    }

    /**
     * Removes a dataprovider from the list
     */
    public void removeDataProvider( String id )
    {
        DataSourceManager.removeDataProvider( id );
    }

    /**
     * Preview the JGF file with JGFViewer
     */
    public void previewJGFFile( String jgfFilePath, Container container )
    {
        JGFModel jgfModel = new JGFModel();

        try 
        {
            // The file is read completely before the container is cleared, so a read failure
            // leaves the old content in place.
            FileInputStream is = new FileInputStream( jgfFilePath );
            try
            {
                jgfModel.read( is );
            }
            finally
            {
                is.close();
            }

            container.removeAll();
            container.setLayout( new BorderLayout() );
            JJGFPanel viewer = new JJGFPanel( jgfModel );
            container.add( viewer );
        }
        catch( Exception e )
        {
            System.err.println( "Exception: " + e );
        }
    }

    /**
     * Saves the JGF file
     */
    public boolean saveAsJGF( String jgfFilePath )
    {
        File saveFile;
        FileOutputStream fostream;
    
        try
        {
            // Appends the extension when it is missing, e.g. "out" -> "out.jgf".
            if( ! jgfFilePath.endsWith( ".jgf" ) )
                jgfFilePath += ( ".jgf" );

            saveFile = new File( jgfFilePath );

            // An existing read-only file gives false without trying to write. The mkdirs result is
            // not checked; an unusable directory shows up when the stream opens.
            if ( ( saveFile.exists() ) && ( ! saveFile.canWrite() ) )
                return false;

            String parentDirectoryPath = saveFile.getParent();

            if( parentDirectoryPath != null )
            {
                File parentDirectory = new File( parentDirectoryPath );
                parentDirectory.mkdirs();
            }

            // The model is built after the directories exist, so a null model can leave newly
            // created, empty directories behind.
            JGFModel jgfModel = createJGFModel();

            if( jgfModel == null ) 
            	return false;

            // prepare the FileOutputStream for writing JGF.
            fostream = new FileOutputStream( saveFile );
            try
            {
                jgfModel.write( fostream );
            }
            finally
            {
                fostream.close();
            }

            return true;
        }
        catch (Exception e)
        {
            System.err.println("Exception: " + e);
        }
        catch( Throwable t )
        {
            this.handleFailure( t );
        }
        return false;
    }

    /**
     * Saves the Text file
     */
    public boolean saveAsText( String textFilePath )
    {
        try
        {
            File textFile = new File( textFilePath );

            // Unlike the JGF and PDF savers, no extension is added to the given path.
            if ( ( textFile.exists() ) && ( ! textFile.canWrite() ) )
                return false;

            String parentDirectoryPath = textFile.getParent();

            if( parentDirectoryPath != null )
            {
                File parentDirectory = new File( parentDirectoryPath );
                parentDirectory.mkdirs();
            }

            PrintStream textOutputStream =
                new PrintStream( new FileOutputStream( textFile ) );
            try
            {
                this.reportEngine.printTo2
                    ( textOutputStream, this.reportTemplate,
                      this.dynamicParameters );
            }
            finally
            {
                textOutputStream.close();
            }

            return true;
        }
        catch (Exception e)
        {
            System.err.println("Exception: " + e);
        }
        catch( Throwable t )
        {
            this.handleFailure( t );
        }
        return false;
    }

    /**
     * Saves the XML file
     */
    public boolean saveAsXML( String xmlPath  )
    {
        try
        {
            File xmlFile = new File( xmlPath );

            if ( ( xmlFile.exists() ) && ( ! xmlFile.canWrite() ) )
                return false;

            String parentDirectoryPath = xmlFile.getParent();

            if( parentDirectoryPath != null )
            {
                File parentDirectory = new File( parentDirectoryPath );
                parentDirectory.mkdirs();
            }

            PrintStream xmlOutputStream =
                new PrintStream( new FileOutputStream( xmlFile ) );
            try
            {
                this.reportEngine.printTo
                    ( xmlOutputStream, this.reportTemplate,
                      this.dynamicParameters );
            }
            finally
            {
                xmlOutputStream.close();
            }

            return true;
        }
        catch (Exception e)
        {
            System.err.println("Exception: " + e);
        }
        catch( Throwable t )
        {
            this.handleFailure( t );
        }
        return false;
    }

    /**
     * Saves the XHTML package under the given name
     */
    public boolean saveAsXHTML( String xhtmlPackageName, ZipOutputStream zipout )
    {
    	// Runs outside any try and writes into the caller's own map, so the name stays set for
    	// later calls. Without setDynamicParameters the runtime gets a map of its own.
    	if( this.dynamicParameters == null ) this.dynamicParameters = new Properties();
    	this.dynamicParameters.setProperty(
			IRuntimeOptions.EXPORT_XHTML_PACKAGE_NAME, xhtmlPackageName );

    	return this.saveAsXHTML( zipout );
    }

    /**
     * Saves the XHTML package into the zip stream
     */
    public boolean saveAsXHTML( ZipOutputStream zipout )
    {
        try
        {
            String xhtmlPackageName = this.dynamicParameters == null ? null :
                this.dynamicParameters.getProperty( IRuntimeOptions.EXPORT_XHTML_PACKAGE_NAME );

            // With no name set, the archived entry becomes "index.html".
            if( xhtmlPackageName == null ) xhtmlPackageName = "index";
                    
            // The new Properties uses dynamicParameters only as defaults. The two settings below
            // do not touch the caller's map, while other lookups fall back to it.
            Properties runtimeOptions = new Properties( this.dynamicParameters );
            runtimeOptions.setProperty( "Non-Archived Save Mode", "" );

            // The entry name is the package name plus ".html", e.g. "report" -> "report.html".
            runtimeOptions.setProperty
            ( "Archived Save Mode", xhtmlPackageName+
              "."+"html" );

            // Writes through an engine fetched from EngineFactory here, not through
            // this.reportEngine.
            EngineFactory.getInstance().writeTo
            ( zipout, this.reportTemplate, runtimeOptions );

            return true;
        }
        catch (Exception e)
        {
            System.err.println("Exception: " + e);
        }
        catch( Throwable t )
        {
            this.handleFailure( t );
        }
        return false;
    }

    /**
     * Saves the PDF file
     */
    public boolean saveAsPDF( String pdfFilePath )
    {
        File saveFile = null;
    
        try
        {
            // The check is case-sensitive: "out" -> "out.pdf", but "out.PDF" -> "out.PDF.pdf".
            if ( ! pdfFilePath.endsWith( ".pdf" ) )
                pdfFilePath += ".pdf";

            saveFile = new File( pdfFilePath );

            if ( ( saveFile.exists() ) && ( ! saveFile.canWrite() ) )
                return false;

            String parentDirectoryPath = saveFile.getParent();

            if( parentDirectoryPath != null )
            {
                File parentDirectory = new File( parentDirectoryPath );
                parentDirectory.mkdirs();
            }

            /** PDF output stream */
            PDFGraphics pdfGraphics = renderPdfGraphics();

            // Null means rendering failed and was already logged. The target file has not been
            // opened.
            if( pdfGraphics == null )
                return false;

            /** Use a byte stream as a buffer to ensure output
             *  completed in case exception thrown above.
             */
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // The whole document is rendered into memory first. An exception here leaves any
            // existing file untouched, at the cost of holding the full PDF in memory.
            pdfGraphics.writeOut( baos );

            /** Creates FileOutputStream */
            FileOutputStream fostream = new FileOutputStream( saveFile );

            /** Output strem to PDF file */
            try
            {
                fostream.write( baos.toByteArray() );
            }
            finally
            {
                fostream.close();
            }

            return true;
        }
        catch ( Exception e )
        {
            System.err.println( "Exception: " + e );
        }
        catch( Throwable t )
        {
            this.handleFailure( t );
        }
        return false;
    }

    /**
     * Set dynamic parameters used to instruct options
     */
    public void setDynamicParameters( Properties parameters )
    {
        // Stores the reference, not a copy. Later changes by the caller, and the name written by
        // saveAsXHTML, all share this one map.
        this.dynamicParameters = parameters;
    }

    public JGFModel createJGFModel()
    {
        // JGF creation requires Swing, while PDF rendering in renderPdfGraphics does not check for
        // it.
        if( ! isSwingAvailable() ) 
            return null;

        try
        {
            return this.reportEngine.toJGFModel
            ( this.reportTemplate, this.dynamicParameters );
        }
        catch (Exception e)
        {
            System.err.println("Exception: " + e);
            e.printStackTrace( System.err );
        }
        catch( Throwable t )
        {
            this.handleFailure( t );
        }
        return null;
    }

    /**
     * Returns null after logging any failure; saveAsPDF treats null as a failed save.
     */
    private PDFGraphics renderPdfGraphics()
    {
        try
        {
            return this.reportEngine.createPdfGraphics
            ( this.reportTemplate, this.dynamicParameters );
        }
        catch (Exception e)
        {
            System.err.println("Exception: " + e);
            e.printStackTrace( System.err );
        }
        catch( Throwable t )
        {
            this.handleFailure( t );
        }
        return null;
    }

    /**
     * Converts an already-built JGF model. Failures are logged and give null.
     */
    public PDFGraphics createPDFGraphics( JGFModel jgfModel )
    {
        try
        {
            return this.reportEngine.createPdfGraphics( jgfModel );
        }
        catch (Exception e)
        {
            System.err.println("Exception: " + e);
            e.printStackTrace( System.err );
        }
        catch( Throwable t )
        {
            this.handleFailure( t );
        }
        return null;
    }

    public static void main(String args[])
    {
    }
}
