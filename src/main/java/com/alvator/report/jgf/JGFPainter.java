/*
 * Replays a page's recorded drawing commands onto an AWT Graphics. paint picks one level stream of
 * a page from the JGFModel and passes it to renderStream. renderStream reads a tag with readUTF,
 * then that command's operands in a fixed order, and makes the matching Graphics call, until the
 * stream ends. A resource-key tag recurses into a stream the model supplies, using the same
 * Graphics and the same cached color and font fields. The bounded readers grow arrays only as data
 * actually arrives, and createImage blocks until an in-memory image is built.
 */
package com.alvator.report.jgf;

import com.alvator.pdf.PDFGraphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

public class JGFPainter implements JGFConstant
{
	private String lastTag;
	/**
	 * The last color and font set by a stream; they live on the painter, so they carry over
	 * between pages and into nested resource streams.
	 */
	private int color = 0;
	private String fontName = "";
	private int fontStyle = 0;
	private int fontSize = 0;

	protected JGFModel model;

	public JGFPainter()
	{
		this(null);
	}

	public JGFPainter(JGFModel model)
	{
		setModel(model);
	}

	public void setModel(JGFModel model)
	{
		this.model = model;
	}

	/**
	 * Draws nothing when no model is set or the page has no stream for that level; streamType is
	 * narrowed to a byte to select the level.
	 */
	public void paint(Graphics g, int pageIndex, int streamType)
	{
		if (model == null) return;

		JGFModel.Page page = model.getPage(pageIndex);
		DataInput is = page.getLevelInput((byte) streamType);
		if (is != null)
			renderStream(g, is);
	}

	/**
	 * Commands carry no length prefix, so each tag's operands must be read exactly in the order
	 * written; one missed or extra read would misalign every later tag. Reaching the end raises
	 * EOFException, the normal exit; any other exception, including those from the size checks, is
	 * printed and also ends this stream.
	 */
	protected void renderStream(Graphics g, DataInput dis)
	{
		try
		{
			while (true)
			{
				String tag = dis.readUTF ();
				if (tag.equals("rky"))
				{
					// The nested call catches its own exceptions, so a failing resource stream
					// ends only itself and the outer loop goes on with its next tag.
					String resourceKey = dis.readUTF();
					DataInput resourceReader = model.getResourceReader(resourceKey);
					if (resourceReader != null)
						renderStream(g, resourceReader);
				}
				else if (tag.equals("scp"))
					g.setClip (dis.readInt(), dis.readInt(), dis.readInt() + 10, dis.readInt() + 1);
				else if (tag.equals("scl"))
				{
					int newColor = dis.readInt();
					if (color != newColor) color = newColor;
					g.setColor(new Color(color));
				}
				else if (tag.equals("sfn"))
				{
					String newFontName = dis.readUTF();
					int newFontStyle = dis.readInt();
					int newFontSize = dis.readInt();

					if (fontName != newFontName ||
					    fontStyle != newFontStyle ||
					    fontSize != newFontSize)
					{
				    	fontName = newFontName;
				    	fontStyle = newFontStyle;
				    	fontSize = newFontSize;
				    	g.setFont(new Font(fontName, fontStyle, fontSize));
					}
				}
				else if (tag.equals("crr"))
					g.clearRect(dis.readInt(), dis.readInt(), dis.readInt(), dis.readInt());
				else if (tag.equals("clr"))
					g.clipRect(dis.readInt(), dis.readInt(), dis.readInt(), dis.readInt());
				else if (tag.equals("dln"))
					g.drawLine(dis.readInt(), dis.readInt(), dis.readInt(), dis.readInt());
				else if (tag.equals("drt"))
					g.drawRect(dis.readInt(), dis.readInt(), dis.readInt(), dis.readInt());
				else if (tag.equals("frt"))
					g.fillRect(dis.readInt(), dis.readInt(), dis.readInt(), dis.readInt());
				else if (tag.equals("dst"))
					g.drawString(dis.readUTF(), dis.readInt(), dis.readInt());
				else if (tag.equals("dim"))
				{
					int dx1 = dis.readInt();
					int dy1 = dis.readInt();
					int dx2 = dis.readInt();
					int dy2 = dis.readInt();
					int sx1 = dis.readInt();
					int sy1 = dis.readInt();
					int sx2 = dis.readInt();
					int sy2 = dis.readInt();
					int w = dis.readInt();
					int h = dis.readInt();
					// Pixels are w*h ints; checkedSize rejects negative or overflowing sizes, so
					// 70000 by 70000 (about 4.9 billion) throws instead of wrapping to a wrong
					// int.
					int pixels[] = readInts(dis, checkedSize(w, h));
					Image img = createImage (w, h, pixels);
					g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null);
				}
				else if (tag.equals("dsim")) // special to be used with PDF generation
				{
					// Same operands as dim after a leading key. A PDFGraphics receives the key,
					// the raw pixels and w, h directly; any other Graphics builds an AWT image and
					// draws it as dim does.
					String key = dis.readUTF();
					int dx1 = dis.readInt();
					int dy1 = dis.readInt();
					int dx2 = dis.readInt();
					int dy2 = dis.readInt();
					int sx1 = dis.readInt();
					int sy1 = dis.readInt();
					int sx2 = dis.readInt();
					int sy2 = dis.readInt();
					int w = dis.readInt();
					int h = dis.readInt();
					int pixels[] = readInts(dis, checkedSize(w, h));

					if (g instanceof com.alvator.pdf.PDFGraphics)
					{
						com.alvator.pdf.PDFGraphics pdf_g = (com.alvator.pdf.PDFGraphics) g;
						pdf_g.drawImage(key, pixels, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, w, h, null);
					}
					else
					{
						Image img = createImage (w, h, pixels);
						g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null);
					}
				}
				else if (tag.equals("dic"))
				{
					int x = dis.readInt();
					int y = dis.readInt();
					int w = dis.readInt();
					int h = dis.readInt();
					int l = dis.readInt();
					// The l bytes are an encoded image that the Toolkit decodes; the tracker wait
					// lets loading finish before getWidth and getHeight give the source size, and
					// the whole image is scaled into the w by h box at x, y.
					byte[] imageData = readBytes(dis, l);
					Toolkit tk = Toolkit.getDefaultToolkit();
					Image img = tk.createImage(imageData);
					MediaTracker tracker = new MediaTracker(new ImageTrackerComponent(this));
					tracker.addImage(img, 0);
					try
					{
						tracker.waitForID(0);
					}
					catch (InterruptedException e)
					{
						// Ignore
					}
					g.drawImage(img, x, y, w, h, 0, 0, img.getWidth(null), img.getHeight(null), null);
				}
				else if (tag.equals("dpg"))
				{
					int nu = dis.readInt();
					// Coordinates arrive interleaved as x0, y0, x1, y1, so nu points need 2*nu
					// ints; for 3 points six ints are read, and point 1 sits at indexes 2 and 3.
					int[] points = readInts(dis, checkedSize(nu, 2));
					int[] xp = new int[nu];
					int[] yp = new int[nu];
					for (int i = 0; i < nu; ++i)
					{
						xp[i] = points[2 * i];
						yp[i] = points[2 * i + 1];
					}
					g.drawPolygon(xp, yp, nu);
				}
				else if (tag.equals("fpg"))
				{
					int nu = dis.readInt();
					int[] points = readInts(dis, checkedSize(nu, 2));
					int[] xp = new int[nu];
					int[] yp = new int[nu];
					for (int i = 0; i < nu; ++i)
					{
						xp[i] = points[2 * i];
						yp[i] = points[2 * i + 1];
					}
					g.fillPolygon(xp, yp, nu);
				}
				else if (tag.equals("dpl"))
				{
					int nu = dis.readInt();
					int[] points = readInts(dis, checkedSize(nu, 2));
					int[] xp = new int[nu];
					int[] yp = new int[nu];
					for (int i = 0; i < nu; ++i)
					{
						xp[i] = points[2 * i];
						yp[i] = points[2 * i + 1];
					}
					g.drawPolyline(xp, yp, nu);
				}
				else if (tag.equals("tsl"))
					g.translate(dis.readInt(), dis.readInt());
				else if (tag.equals("car"))
					g.copyArea(dis.readInt(), dis.readInt(), dis.readInt(), dis.readInt(), dis.readInt(), dis.readInt());
				else if (tag.equals("d3r"))
				{
					int x = dis.readInt();
					int y = dis.readInt();
					int width = dis.readInt();
					int height = dis.readInt();
					boolean raised = dis.readBoolean();
					g.draw3DRect(x, y, width, height, raised);
				}
				else if (tag.equals("f3r"))
				{
					int x = dis.readInt();
					int y = dis.readInt();
					int width = dis.readInt();
					int height = dis.readInt();
					boolean raised = dis.readBoolean();
					g.fill3DRect(x, y, width, height, raised);
				}
				else if (tag.equals("dar"))
				{
					int x = dis.readInt();
					int y = dis.readInt();
					int width = dis.readInt();
					int height = dis.readInt();
					int startAngle = dis.readInt();
					int arcAngle = dis.readInt();
					g.drawArc(x, y, width, height, startAngle, arcAngle);
				}
				else if (tag.equals("far"))
				{
					int x = dis.readInt();
					int y = dis.readInt();
					int width = dis.readInt();
					int height = dis.readInt();
					int startAngle = dis.readInt();
					int arcAngle = dis.readInt();
					g.fillArc(x, y, width, height, startAngle, arcAngle);
				}
				else if (tag.equals("dbs"))
				{
					int l = dis.readInt();
					// The whole length-prefixed array is read before offset and length, which then
					// pick a slice of it for drawBytes.
					byte[] data = readBytes(dis, l);
					int offset = dis.readInt();
					int length = dis.readInt();
					int x = dis.readInt();
					int y = dis.readInt();
					g.drawBytes(data, offset, length, x, y);
				}
				else if (tag.equals("dcs"))
				{
					int l = dis.readInt();
					char[] data = readChars(dis, l);
					int offset = dis.readInt();
					int length = dis.readInt();
					int x = dis.readInt();
					int y = dis.readInt();
					g.drawChars(data, offset, length, x, y);
				}
				else if (tag.equals("dol"))
					g.drawOval(dis.readInt(), dis.readInt(), dis.readInt(), dis.readInt());
				else if (tag.equals("fol"))
					g.fillOval(dis.readInt(), dis.readInt(), dis.readInt(), dis.readInt());
				else if (tag.equals("drr"))
				{
					int x = dis.readInt();
					int y = dis.readInt();
					int width = dis.readInt();
					int height = dis.readInt();
					int arcWidth = dis.readInt();
					int arcHeight = dis.readInt();
					g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
				}
				else if (tag.equals("frr"))
				{
					int x = dis.readInt();
					int y = dis.readInt();
					int width = dis.readInt();
					int height = dis.readInt();
					int arcWidth = dis.readInt();
					int arcHeight = dis.readInt();
					g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
				}
				lastTag = tag;
			}
		}
		catch (EOFException e)
		{
			// Do nothing
		}
		catch (Exception e)
		{
			System.err.println("Exception: " + e);
			e.printStackTrace(System.err);
		}
	}

	/**
	 * Multiplies in long so the product cannot wrap before the check; a zero operand is allowed
	 * and yields an empty array.
	 */
	private static int checkedSize(int a, int b) throws IOException
	{
		long n = (long) a * b;
		if (a < 0 || b < 0 || n > Integer.MAX_VALUE)
			throw new IOException("Invalid size: " + a + "x" + b);
		return (int) n;
	}

	/**
	 * Starts at no more than 4096 slots and doubles up to count, so a huge count costs memory only
	 * as ints arrive: for 10000 the array goes 4096, 8192, 10000. A short stream throws
	 * EOFException, which renderStream treats as the end.
	 */
	private static int[] readInts(DataInput dis, int count) throws IOException
	{
		if (count < 0) throw new IOException("Invalid length: " + count);
		int[] values = new int[Math.min(count, 4096)];
		for (int i = 0; i < count; ++i)
		{
			if (i == values.length)
			{
				int[] grown = new int[(int) Math.min((long) count, 2L * values.length)];
				System.arraycopy(values, 0, grown, 0, i);
				values = grown;
			}
			values[i] = dis.readInt();
		}
		return values;
	}

	/**
	 * Grows like readInts but fills in readFully blocks: for 10000 it reads 4096, grows to 8192
	 * and reads 4096 more, then grows to 10000 and reads the last 1808.
	 */
	private static byte[] readBytes(DataInput dis, int length) throws IOException
	{
		if (length < 0) throw new IOException("Invalid length: " + length);
		byte[] data = new byte[Math.min(length, 4096)];
		int read = 0;
		while (read < length)
		{
			if (read == data.length)
			{
				byte[] grown = new byte[(int) Math.min((long) length, 2L * data.length)];
				System.arraycopy(data, 0, grown, 0, read);
				data = grown;
			}
			dis.readFully(data, read, data.length - read);
			read = data.length;
		}
		return data;
	}

	private static char[] readChars(DataInput dis, int length) throws IOException
	{
		if (length < 0) throw new IOException("Invalid length: " + length);
		char[] data = new char[Math.min(length, 4096)];
		for (int i = 0; i < length; ++i)
		{
			if (i == data.length)
			{
				char[] grown = new char[(int) Math.min((long) length, 2L * data.length)];
				System.arraycopy(data, 0, grown, 0, i);
				data = grown;
			}
			data[i] = dis.readChar();
		}
		return data;
	}

	/**
	 * With offset 0 and scan width, pixel (x, y) is at index y*width + x in the default ARGB color
	 * model; the MediaTracker wait returns once the Toolkit has produced the image.
	 */
	public Image createImage(int width, int height, int pixels[])
	{
		MemoryImageSource imageProducerSource = new MemoryImageSource(width, height, pixels, 0, width);
		Toolkit tk = Toolkit.getDefaultToolkit();
		Image img = tk.createImage(imageProducerSource);
		MediaTracker tracker = new MediaTracker(new ImageTrackerComponent(this));
		tracker.addImage(img, 0);
		try
		{
			tracker.waitForID(0);
		}
		catch (InterruptedException e)
		{
			// Ignore
		}
		return img;
	}

	/**
	 * MediaTracker needs a Component to watch loading; imageUpdate asks for more updates until
	 * ALLBITS or ABORT is set, then returns false to stop them.
	 */
	static final class ImageTrackerComponent extends Component
	{
		private final JGFPainter owner;

		ImageTrackerComponent(JGFPainter painter)
		{
			this.owner = painter;
		}

		public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
		{
			return ((infoflags & (ALLBITS | ABORT)) == 0);
		}
	}
}
