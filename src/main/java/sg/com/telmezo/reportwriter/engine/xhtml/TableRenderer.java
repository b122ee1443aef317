/*
 * Renders a model's visible children as one table. The constructor creates a renderer for each
 * child through RenderableFactory and adds the visible ones to a TableLayout. write passes the
 * HTMLContext's shared row stack to that layout, so rows can continue across tables until
 * TableLayout.computeSpans writes them out. When "Visible" is not "Yes", no layout is built and
 * write outputs nothing.
 */
package sg.com.telmezo.reportwriter.engine.xhtml;

import java.awt.Rectangle;
import java.util.Enumeration;

import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;

/**
 *	Renders the visible child models of a model as a table.
 */
public class TableRenderer implements IModelConstant, ReportComponent
{
    private boolean visible;
    private IModel model;
    private HTMLContext context;
    private TableLayout table;
   public TableRenderer(IModel model,HTMLContext context)
   {
      this.model=model;
      this.context=context;
      buildTable();
   }

   public boolean isVisible()
   { return visible;}

    public Rectangle getBounds()
    { return null;}

    public IModel getModel()
    { return model;}

    public void write(StringBuffer buffer )  
   {
      if (visible)
      {
         // The layout is written only when the table is visible, because table is null otherwise.
         table.write( buffer, context.getStack( ) );
      }
      
   } //end method.

   private void buildTable()
   {
      visible=model.getPropertyValue("Visible").equals("Yes");
      if (visible)
      {
        table=new TableLayout();
        ReportComponent recentComponent=null;
        String tag=null;
        Enumeration tags=model.getModelTags();
        while (tags.hasMoreElements())
        {
           tag=(String)tags.nextElement();
           IModel sub=model.getModel(tag);
           ReportComponent renderer=RenderableFactory.create(sub,context);
           
           if (renderer.isVisible())
           {
               table.addComponent( renderer );
            }
         } //end while
      } //end if
   } //end method.

   /**
    * The start and end writers open and close a full-width table nested inside a single row and
    * cell, so together they must wrap the content as a pair.
    */
   private class TableStartWriter implements TagWriter
   {
       public TableStartWriter() {
     }
      public void write(StringBuffer buffer)
      {
         buffer.append( TR_OPEN).append( TD_OPEN);
         buffer.append( TABLE_OPEN_FULL).append( '\n');
      }
   }

   private class TableEndWriter implements TagWriter
   {
       public TableEndWriter() {
     }
      public void write(StringBuffer buffer)
      {
         buffer.append( TABLE_CLOSE ).append( '\n' );
         buffer.append( TD_CLOSE).append(  TR_CLOSE).append( '\n');
      }
   }
}
