/*
 * Replays a recorded drawing stream onto an AWT Graphics. The stream is a sequence of records,
 * each a UTF tag followed by its arguments in DataInputStream form; render reads them in order
 * until no bytes remain, mapping each tag to one Graphics call. Colour, font and the current
 * resource key live in fields, so they carry across records, across nested replays of stored
 * resources and across later render calls. Image pixels are either passed to a GraphicsRecorder as
 * raw data or turned into an AWT Image by createImage.
 */
package sg.com.telmezo.reportwriter.engine;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import com.alvator.report.jgf.GraphicsRecorder;

public final class PagePainter implements PrintStrings {
  
  /**
   * Current colour as an RGB int; render starts each call by setting it, so a new stream begins
   * with the last colour drawn.
   */
  private int color=0;
  private String fontName="";
  private int fontStyle=0;
  private int fontSize=0;
  /**
   * Key of the resource being replayed; only a dI record reads it.
   */
  private String imageKey;

  private RenderContext store;
  public PagePainter(RenderContext store) {
      this.store = store;
  }
  
  public void render(Graphics graph,byte[] data){
    graph.setColor(new Color(color));
    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
    try{
     // available() on a byte-array stream is the exact number of unread bytes, so the loop ends at
     // the end of the data.
     while (dis.available()>0){
      String opTag = dis.readUTF();
      
      if(opTag.equals("rK")){
        // cached resource: replay its stored data, otherwise let the store draw it
        imageKey = dis.readUTF();
        // A stored resource is replayed recursively with the same Graphics and shared fields;
        // imageKey is cleared after every record, so a dI record gets the key only when it is the
        // first record of the replayed data.
        byte[] storedData = this.store.load(imageKey);
        if (storedData != null) {
          render(graph,storedData);
        } else {
         this.store.drawResource(graph, imageKey);
        }
      } 
      // A tag not listed in this chain is skipped without consuming its arguments, so every record
      // type needs its own branch that reads all of its arguments.
      if(opTag.equals("sC")){
        graph.setClip(dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt());
      }else if(opTag.equals("sL")){
       int nColor = dis.readInt();
       if(color != nColor )color = nColor;
       graph.setColor(new Color(color));
      }else if(opTag.equals("sF")){
        String nFontName = dis.readUTF();
        int nFontStyle=dis.readInt();
        int nFontSize=dis.readInt();
        if(fontName != nFontName ||
          fontStyle != nFontStyle ||
          fontSize != nFontSize){
          fontName=nFontName;
          fontStyle=nFontStyle;
          fontSize=nFontSize;
          graph.setFont(new Font(fontName,fontStyle,fontSize));
        }
      }else if (opTag.equals("cR")){
         graph.clearRect(dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt());
      }else if (opTag.equals("CR")){
        graph.clipRect(dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt());
      }else if (opTag.equals("dL")){
        graph.drawLine(dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt());
      }else if (opTag.equals("dR")){
        graph.drawRect(dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt());
      }else if (opTag.equals("fR")){
        graph.fillRect(dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt());
      }else if (opTag.equals("dS")){
        graph.drawString(dis.readUTF(),dis.readInt(),dis.readInt());
      }else if (opTag.equals("dI")){
        int dx1=dis.readInt();
        int dy1=dis.readInt();
        int dx2=dis.readInt();
        int dy2=dis.readInt();
        int sx1=dis.readInt();
        int sy1=dis.readInt();
        int sx2=dis.readInt();
        int sy2=dis.readInt();
        int width = dis.readInt();
        int height = dis.readInt();
        // Width and height give the pixel count; the long product in checkCount means a 100 by 50
        // image needs 5000 pixels and so 20000 remaining bytes, with no int overflow for large
        // sizes.
        if (width < 0 || height < 0) {
          throw new EOFException("Invalid image size");
        }
        int[] pixels = new int[checkCount(dis, (long) width * height, 4)];
        for (int i = 0; i < pixels.length; i++) {
          pixels[i] = dis.readInt();
        }

        // The recorder keeps the source coordinates; the plain AWT path draws that source area.
        if ((graph instanceof GraphicsRecorder)) {
          ((GraphicsRecorder)graph).drawNamedPixelsColor(imageKey, pixels,
              dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, width, height,
              null, null);
        } else {
          Image image = createImage(width,height,pixels);
          graph.drawImage(image, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2,  null);
        }
      }else if (opTag.equals("dP")){
        // Points are stored as interleaved x,y pairs, so each one needs 8 bytes.
        int count = checkCount(dis, dis.readInt(), 8);
        int[] x = new int[count];
        int[] y = new int[count];
        for (int i = 0; i < count; i++) {
          x[i] = dis.readInt();
          y[i] = dis.readInt();
        }
        graph.drawPolygon(x,y,count);
      }else if (opTag.equals("fP")){
        int count = checkCount(dis, dis.readInt(), 8);
        int[] x = new int[count];
        int[] y = new int[count];
        for (int i = 0; i < count; i++) {
          x[i] = dis.readInt();
          y[i] = dis.readInt();
        }
        graph.fillPolygon(x,y,count);
      }else if (opTag.equals("dp")){
        int count = checkCount(dis, dis.readInt(), 8);
        int[] x = new int[count];
        int[] y = new int[count];
        for (int i = 0; i < count; i++) {
          x[i] = dis.readInt();
          y[i] = dis.readInt();
        }
        graph.drawPolyline(x,y,count);
      }else if (opTag.equals("tL")){
        graph.translate(dis.readInt(),dis.readInt());
      }else if (opTag.equals("cA")){
        graph.copyArea(dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt());
      }else if (opTag.equals("dr")){
        graph.draw3DRect(dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt(),dis.readBoolean());
      }else if (opTag.equals("fr")){
        graph.fill3DRect(dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt(),dis.readBoolean());
      }else if (opTag.equals("dA")){
        graph.drawArc(dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt());
      }else if (opTag.equals("fA")){
        graph.fillArc(dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt());
      }else if (opTag.equals("dB")){
        // The bytes come before the offset, length and position arguments of drawBytes.
        int count = checkCount(dis, dis.readInt(), 1);
        byte[] b = new byte[count];
        for (int i = 0; i < count; i++) b[i] = dis.readByte();
        graph.drawBytes(b,dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt());
      }else if (opTag.equals("dC")){
        int count = checkCount(dis, dis.readInt(), 2);
        char[] c = new char[count];
        for (int i = 0; i < count; i++) c[i] = dis.readChar();
        graph.drawChars(c,dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt());
      }else if (opTag.equals("dO")){
        graph.drawOval(dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt());
      }else if (opTag.equals("fO")){
        graph.fillOval(dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt());
      }else if (opTag.equals("rU")){
        graph.drawRoundRect(dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt());
      }else if (opTag.equals("fU")){
        graph.fillRoundRect(dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt(),dis.readInt());
      }
      imageKey = null;
     }//while
     dis.close();
   }catch(Exception exp){
        System.err.println(exp);
        exp.printStackTrace(System.err);
   }
    
  }

  
  /**
   * Rejects a negative count, or one whose total byte size exceeds what is left, before any array
   * is allocated; the result fits an int because it is at most available().
   */
  private static int checkCount(DataInputStream dis, long count, int unitSize) throws IOException {
    if (count < 0 || count * unitSize > dis.available()) {
      throw new EOFException("Element count exceeds remaining data: " + count);
    }
    return (int) count;
  }

  /**
   * Builds the image from ARGB ints with the default colour model, one row of w pixels per scan
   * line, then blocks until loading finishes; an interrupt ends the wait and returns the image as
   * it is.
   */
  public Image createImage(int w,int h, int[] px){
    MemoryImageSource mis = new MemoryImageSource(w, h, px, 0, w);
    Image img = Toolkit.getDefaultToolkit().createImage(mis);
    MediaTracker tracker = new MediaTracker(new ImageLoadObserver(this));
    tracker.addImage(img,0);
    try {
      tracker.waitForID(0);
    } catch (InterruptedException e) {
    }
    return img;
  }

 /**
  * MediaTracker needs a Component, so this minimal one serves; imageUpdate returns false once all
  * bits have arrived or loading has aborted, asking for no further updates.
  */
 static final class ImageLoadObserver extends Component {
  private final PagePainter owner;

  ImageLoadObserver(PagePainter owner) {
    super();
    this.owner = owner;
  }

  public boolean imageUpdate(Image img, int infoflags, int x, int y,
                             int width, int height) {
    if ((infoflags & (ImageObserver.ALLBITS | ImageObserver.ABORT)) != 0) {
      return false;
    } else {
      return true;
    }
  }
 }

}
