/*
 * Lays report components out as HTML table rows. Components are sorted by top, then left, and
 * grouped into rows by their vertical extent. A row is written only when the row after it is
 * known, so the last cell can span the columns that row has. Rows still waiting for that count sit
 * on a stack owned by HTMLContext, which can carry them across several layouts. computeSpans
 * writes whatever remains on the stack. ValueField cells are evaluated as they are placed in a row
 * and given that value back just before writing.
 */
package sg.com.telmezo.reportwriter.engine.xhtml;

import java.awt.Rectangle;
import java.util.Stack;
import java.util.Vector;

import com.alvator.util.Sorter;

final class TableLayout implements Sorter.LessThan 
{
  
  /**
   * This static flag is shared by every layout. Turning it off makes both ordering and row
   * grouping tolerate a difference of one unit.
   */
  public static boolean strictMode=true;
  private static final int ROW_SPACING=1;
  private Vector components=new Vector( 5);
  
  public TableLayout()
  {
  }
  
  public void addComponent( ReportComponent component)
  {
	 components.addElement( component);
  }
  public ReportComponent getLastComponent()
  {
	  return (( ReportComponent) components.lastElement());
  }

  /**
   * Write the contents of this table.
   *
   * Sorts the components by position and writes them as rows, using the
   * given stack to hold rows whose column spans are still pending.
   */
  public void write( StringBuffer out,Stack stack)
  {
	  final Vector v = components;
      // Sorter.sort is given this object's test as the less-than relation, and build then reads
      // the same vector.
      Sorter.sort( v, this );
	  TableLayout.RowBuilder builder = (new RowBuilder 
		  (out , stack)); 
	  builder.build();
      return;
	  
  }

  /**
   * Computes the col spans required per row, once this is compputed, the html
   * is written out.
   */
  public static void computeSpans( Stack stack)
  {
	  // Stack.toArray gives the rows from bottom to top, and each row is written with the next
	  // row's cell count. The last row reuses the value left from the previous step, so rows of 2
	  // then 3 cells are written with 3 and then 3, and a lone row is written with 0, which adds
	  // no colspan.
	  int rows =  stack.size( );
	  RowBuilder.Row[] logicalRow = new RowBuilder.Row [ rows ];

      stack.toArray( logicalRow);

	  int nextRow = 0;
      for (int i = 0; i < rows; i++)
	  {
          if ( ( i + 1 ) < rows )
              nextRow = logicalRow[ i + 1 ].getCellCount();

          logicalRow[ i ].writeRow( nextRow );

      } //for
	  return;
  }
	
  
  /**
   * Orders components by the top, then the left of their bounds. 
   */
  public boolean test( Object o1, Object o2) 
  {
	  // When strictMode is off, the second component's coordinates are shifted by -1. With tops of
	  // 10 and 11, the shifted tops are equal, so the two components are ordered by left as if
	  // they shared one line.
	  int offset;
	  if (strictMode) {
	      offset = 0;
	  } else {
	      offset = -1;
	  }
	  Rectangle r1 = ( ( ReportComponent) (o1)).getBounds(), r2 = ( (ReportComponent) (o2)).getBounds();
	  int y1 = r1.getLocation(  ).y, y2 = r2.getLocation(  ).y + offset;
	  int x1 = r1.getLocation(  ).x, x2 = r2.getLocation(  ).x + offset;
	  
	  if ( y1 < y2) 
	  {
		  return ( true);
	  } 
	  else if ( y1 == y2) 
	  {
		  return ( x1 < x2);
	  } 
	  else 
	  {
		  return ( false);
	  }
  }

   /**
   * Tests whether the current bounds fall outside the vertical span of the last row. 
   */
  private static boolean isSeparateRow( Rectangle last, Rectangle current )
  {
    int y1 = current.y ;
    int y1a = current.y + current.height ;
    int y2 = last.y ;
    int y2a = last.y + last.height ;

    // In strict mode, a component stays in the current row only if its span lies inside the last
    // row's span. With a last row at y=100, height 20 (100 to 120), a component at 105, height 10
    // joins it, while one at 95 starts a new row.
    if (strictMode) {
	if ( (y1 >= y2) && (y1a <= y2a))
	    return false;
	return true;
    }
    else {                                         //If the new lower bound is within -1 of lastlower bound or upper bound,
      //treat them as one row by returning false to report into the same row element.
      if ( ( y1 >= ( y2 - 1 ) ) && ( y1a <= ( y2a + 1 ) ) )
        return false;
      else {
	return true;
      }
    }
  }


  /**
   * Table Row Builder "Template"
   *
   */
  public class RowBuilder
  {
      private StringBuffer out;
      private Stack rowStack;
      private Rectangle lastRect = null;

      /**
          * Constructor for the out HTML Row synthesizor
          */
      public RowBuilder( StringBuffer out , Stack rowStack )
      {
          this.out = out;
          this.rowStack = rowStack;
          // This starting rectangle spans only y=-1, so the first component normally starts a new
          // row.
          lastRect = new Rectangle( -1, -1, 0, 0 );


      }
      public void build()
      {
          ReportComponent rc;
          Rectangle rect;
          int i = 0;

          final Vector v = TableLayout.this.components;
          final int siz = v.size( );
          Row row = new Row();

          // A row left pending by an earlier layout on the same stack is resumed here, so the
          // first components can join it.
          if (!rowStack.empty())
              row=(Row)rowStack.pop();

          for (  i = 0; i < siz; i++ )
          {
              rc = ( ReportComponent ) v.elementAt( i );
              rect = rc.getBounds( );
              rc.getModel( );

              // When a new row starts, the pending row on the stack is written with the finished
              // row's cell count as its span target. The finished row then replaces it on the
              // stack, so output always lags one row behind.
              if ( TableLayout.isSeparateRow(lastRect, rect ))
              {
                  if (row.getCellCount( )!=0)
                  {
                      if(!rowStack.empty())
                      {
                          RowBuilder.Row lastRow = ( ( RowBuilder.Row)rowStack.pop( ));
                          lastRow.writeRow( row.getCellCount());
                      }
                      rowStack.push(row);
                      row=new Row();
                  }
                  // lastRect changes only when a row starts, so every later component is tested
                  // against the first component of its row, not the previous one.
                  lastRect=rect;
              }
              row.addComponent( rc );
          }
          // The final row is left on the stack unwritten until a later build or computeSpans
          // supplies its span.
          if (row.getCellCount( ) !=0)
          {
              rowStack.push( row );
          }
      }
      /**
       * A row of cells within the table.
       */
      public  class Row implements Sorter.LessThan
      {
          private Vector cells = new Vector( );

          public Row() {
              super();
          }
          public class CellEntry
          {
              private ReportComponent component;
              private Object value = null;


              public CellEntry( ReportComponent component )
              {
                  this.component = component;
              }
              public void setValue( Object value )
              {
                  this.value = value;
              }
              public Object getValue( )
              {
                  return value;
              }
              public ReportComponent getComponent( )
              {
                  return component;
              }
          }
          public boolean test( Object o1 , Object o2 )
          {
              return TableLayout.this.test( ( ( CellEntry ) ( o1 ) ).getComponent( ),
                      ( ( CellEntry ) ( o2 ) ).getComponent( ) );
          }

          /**
           * Adds a new Component into this row
           */
          public void addComponent( ReportComponent component )
          {
              CellEntry entry = new CellEntry( component );
              // A rowIndex of -1 stops ExpressionField.write from evaluating again. The value is
              // captured now, in sort order, so that is also the order in which "Hide Duplicates"
              // compares values. writeRow hands the stored value back through setValue.
              if (component instanceof ValueField)
              {
                  ( ( ValueField ) component ).setRowIndex(-1);
                  entry.setValue( ( ( ValueField ) component ).evaluate( null ) );
              }

              cells.add( entry );
          }
          /**
           * Current Cell count for this row
           */
          public int getCellCount( )
          {
              return this.cells.size( );
          }
          public CellEntry getLastCell( )
          {
              return (( CellEntry)cells.lastElement( ));
          }
          public String getNames( )
          {
              // Each cell's Name is followed by "|", so cells named a and b give "a|b|".
              StringBuffer buffer = new StringBuffer( );
              final int indices = getCellCount( );
              int i = 0;
              while ( i < indices )
              {
                  CellEntry cell = ( CellEntry ) this.cells.elementAt( i );
                  buffer.append( cell.getComponent( ).getModel( ).getPropertyValue( "Name" ) ).append( "|" );
                  i++;
              }
              return buffer.toString( );
          }
          /**
           * Writes this row, letting its last cell span the remaining columns.
           */
          public void writeRow( int totalCellCount )
          {
              int i = 0;
              final int indices = getCellCount( );
              final Vector v = this.cells;
              CellEntry cell;
              ReportComponent rc;

              out.append( "<tr>" );
              out.append( '\n' );
              String tdOpen = "<td>";
              // A single-cell row spans the whole count when it exceeds 1. With 4 cells in the
              // next row, it opens with td colspan="4"; with a count of 1 or 0, it opens with a
              // plain td.
              if ( indices == 1 )
              {
                  cell = ( CellEntry ) v.firstElement( );
                  rc = cell.getComponent( );
                  if (rc instanceof ValueField)
                  {
                      ( ( ValueField ) rc ).setValue( cell.getValue( ) );
                  }
                  if ( totalCellCount > 1 )
                      out.append( tdOpen.substring( 0, tdOpen.indexOf( '>' ) ) ).
                      append( " colspan=\"" + totalCellCount + "\"" ).append( ">" );
                  else
                      out.append( "<td>" );
                  out.append( '\n' );

                  rc.write( out );
                  out.append( '\n' );
                  out.append( "</td>" );

              }
              else
              {
                  // The last cell takes its own column plus the leftover columns. With 5 next-row
                  // cells and 3 here, it gets colspan="3"; no leftover adds no colspan.
                  totalCellCount = totalCellCount - indices + 1;
                  // In this branch indices is at least 2, so the extra condition never ends the
                  // loop early.
                  for ( i = 0; i < indices && indices > 1; i++ )
                  {
                      cell = ( CellEntry ) v.elementAt( i );
                      ReportComponent component = cell.getComponent( );
                      if ( component instanceof ValueField)
                      {
                          ( ( ValueField ) component ).setValue( cell.getValue( ) );
                      }

                      if ( ( i + 1 ) == indices && totalCellCount > 1 )
                          out.append( tdOpen.substring( 0, tdOpen.indexOf( '>' ) ) ).
                          append( " colspan=\"" + totalCellCount + "\"" ).append( ">" );
                      else
                          out.append( "<td>" );
                      out.append( '\n' );

                      component.write( out );
                      out.append( "</td>" );
                      out.append( '\n' );
                  } //for
              } //else
              out.append( "</tr>" );
              out.append( '\n' );

          }//method
      } //class 2

  }//class 1
}
