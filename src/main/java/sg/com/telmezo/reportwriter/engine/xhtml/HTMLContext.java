/*
 * Collects the XHTML output of one report and writes it out as a complete document. Components
 * append markup with appendBody and register CSS classes with addStyle. writeDocument then puts
 * the declaration, a head holding every collected style, and the body together in memory. The save
 * mode fixed in the constructor decides which output method is allowed: writeZipEntry for the
 * archived mode, writeToStream for the non-archived mode. The context also carries a row stack
 * shared by table layouts and an id counter.
 */
package sg.com.telmezo.reportwriter.engine.xhtml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.Hashtable;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import sg.com.telmezo.reportwriter.util.PropertyManager;

public final class HTMLContext implements HtmlConstants
{
   public static class HtmlContextException extends Exception
   {
      public HtmlContextException(Exception ex)
      {
         super(ex.getMessage(), ex);
         // Besides wrapping the cause, each new exception prints the cause's message to standard
         // output.
         System.out.println("HTMLContext Exception: "+ex.getMessage());
      }
   }

   /**
    * Table layouts leave rows whose column spans are still unknown on this stack, so one table's
    * rows can carry over into the next, until TableLayout.computeSpans writes them out.
    */
   private Stack stack=new Stack();
   private ZipOutputStream zipOutput=null;
   private String saveMode=NON_ARCHIVED_MODE;
   private String entryName="";
   private long counter=0;
   private boolean internationalized=false;

   private String elementId = "";
   PrintWriter printWriter;
   StringBuffer body;
   /**
    * Styles are keyed by CSS class name, and ModelComponent checks hasStyle before adding, so each
    * class is emitted once.
    */
   Hashtable styles = new Hashtable();

   public void setElementId( String id ) { elementId=id; }
   public String getElementId() { return elementId; }


   public HTMLContext()
   {
      super();
      
      body = new StringBuffer();

      // The mode names are also used as property keys. The non-archived entry name is read first;
      // when it is empty, the context switches to archived mode and reads the archived entry name
      // instead.
      PropertyManager pm=PropertyManager.current();
      entryName=pm.getPropertyValue(NON_ARCHIVED_MODE);
      if (entryName.equals(""))
      {
         saveMode=ARCHIVED_MODE;
         entryName=pm.getPropertyValue(ARCHIVED_MODE);
      }
      if (pm.getPropertyValue("export.xhtml.internationalized","no").equalsIgnoreCase("yes"))
         internationalized=true;
   }

   /**
    * Any failure is printed to standard error and swallowed, so callers get no exception.
    */
   public void writeTo( Writer writer )
   {
      try
         {
            writeDocumentTo(writer);
         }
      catch (Exception e)
         {
         System.err.println("Exception: " + e);
         }
   }

   private void writeDocumentTo( Writer writer ) throws IOException
   {
      // The whole document is built in memory before one write and flush.
      StringBuffer buffer=new StringBuffer();
      writeDocument(buffer);
      writer.write(buffer.toString());
      writer.flush();
   }

   public void setOutputStream(OutputStream output)
   {
      // The stream must be a ZipOutputStream, or the cast throws ClassCastException.
      zipOutput=(ZipOutputStream)output;
   }

   public ZipOutputStream getZipOutput()
   {
      return zipOutput;
   }
   private void writeDocument(StringBuffer buffer)
   {
      // The declared encoding matches the writer chosen later: UTF-8 when internationalized,
      // otherwise the platform default charset that a plain OutputStreamWriter uses.
      buffer.append("<?xml version=\"1.0\" encoding=\"").append(internationalized ? "UTF-8" : Charset.defaultCharset().name()).append("\"?>").append(NEWLINE);
      buffer.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"DTD/xhtml1-transitional.dtd\">").append(NEWLINE);
      buffer.append(HTML_OPEN).append(NEWLINE);
      writeHead(buffer);
      writeBody(buffer);
      buffer.append(HTML_CLOSE);
   }

   public Stack getStack()
   { return stack;}

   public long nextId()
   {
       // The counter is post-incremented, so the first call returns 0, then 1.
       return ( counter++);
   }
   public void writeZipEntry() throws HtmlContextException,IOException
   {
      // A zip entry needs both a zip stream set through setOutputStream and archived mode. The
      // entry is flushed and closed, but the zip stream is left open for further entries.
      if (zipOutput==null)
         throw new HtmlContextException(new Exception("Output Stream Not Initialized!"));
      if (!saveMode.equals(ARCHIVED_MODE))
         throw new HtmlContextException(new Exception("Invalid Save Mode for writing to zip output stream."));
      
      zipOutput.putNextEntry(new ZipEntry(entryName));
      if (internationalized)
         writeDocumentTo(new OutputStreamWriter(zipOutput,"UTF-8"));
      else
         writeDocumentTo(new OutputStreamWriter(zipOutput));
      zipOutput.flush();
      zipOutput.closeEntry();
   }

   public void writeToStream(OutputStream stream) throws HtmlContextException,IOException
   {
      if (stream==null)
         throw new HtmlContextException(new Exception("Output Stream Not Initialized!"));
      // Plain stream output is allowed only in non-archived mode.
      if (!saveMode.equals(NON_ARCHIVED_MODE))
         throw new HtmlContextException(new Exception("Invalid Save Mode for writing to output stream."));
      if (internationalized)
         writeDocumentTo(new OutputStreamWriter(stream,"UTF-8"));    
      else
         writeDocumentTo(new OutputStreamWriter(stream));
   }

   public String getEntryName() {
      return entryName;
   }

   public String getSaveMode() {
      return saveMode;
   }

    public  void appendBody( String html  ) {
        body.append( html );
    }

   private void writeHead(StringBuffer buffer)
   {
      buffer.append(HEAD_OPEN).append(NEWLINE);
      buffer.append("<!-- Generated by Elixir Report on ").append(new Date().toString()).append("-->").append(NEWLINE);
      if ( internationalized ) {
	      buffer.append(META_OPEN);
	      buffer.append(HTTP_EQUIV).append(EQUALS).append(QUOTE).append("Content-Type").append(QUOTE).append(SPACE);
	      buffer.append(CONTENT_ATTR).append(EQUALS).append(APOSTROPHE).append("text/html; charset=\"utf-8\"").append(APOSTROPHE).append(SPACE);
	      buffer.append(SELF_CLOSE);
	      buffer.append(NEWLINE);
      }
      writeStyles(buffer);
      buffer.append(TITLE_OPEN).append("Elixir Report XHTML Generation Output").append(TITLE_CLOSE).append(NEWLINE);
      buffer.append(HEAD_CLOSE);
   }

   private void writeStyles(StringBuffer buffer)
   {
      buffer.append(HtmlTags.styleTag(styles.elements(),null).toString());
   }
   private void writeBody(StringBuffer buffer)
   {
      buffer.append(BODY_OPEN).append(NEWLINE);
      buffer.append(body.toString());
      buffer.append(BODY_CLOSE).append(NEWLINE);
   }

   public boolean hasStyle(String className)
   {
      return (styles.containsKey(className));
   }

   public void addStyle(CssDivStyle style)
   {
      styles.put(style.getClassName(),style);
   }
   
   public static void main(String[] args)
   {
   }

}
