/*
 * Walks the same tagged command streams as JGFPainter but writes one text line per command to a
 * PrintWriter instead of drawing. loadModel builds a JGFModel from a URL or file path. printPage
 * wraps one page level's output in start and end markers, and printCommands decodes the tags,
 * recursing into resource streams. The size and bounded-read helpers repeat the parent's, which
 * are private there.
 */
package com.alvator.report.jgf;

import java.io.DataInput;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;

public class Test_JGFPainter extends JGFPainter
{
	private PrintWriter pw;

	private String tag;

	public static void main(String[] args)
	{
	}

	/**
	 * The string is tried as a URL first; only a MalformedURLException falls back to a local file
	 * path. A missing file, any IOException or an InvalidFormatException prints a message, closes
	 * any opened stream and returns null.
	 */
	public static JGFModel loadModel(String modelFilePath)
	{
		InputStream is = null;
		try
		{

			try
			{
				is = (new URL(modelFilePath)).openStream();
			}
			catch (MalformedURLException e)
			{
				try
				{
					is = new FileInputStream(modelFilePath);
				}
				catch (FileNotFoundException fe)
				{
					System.out.println("Exception: " + fe);
				}
			}
			// is is still null here only when the file was not found.
			if (is == null) return null;
			JGFModel model = new JGFModel();
			model.read(is);
			is.close();
			return model;
		}
		catch (InvalidFormatException e)
		{
			System.out.println(e);
			try
			{
				if (is != null) is.close();
			}
			catch (IOException e1)
			{
				System.out.println("Exception: " + e1);
			}
			return null;
		}
		catch (IOException e)
		{
			System.out.println(e);
			try
			{
				if (is != null) is.close();
				return null;
			}
			catch (IOException e1)
			{
				System.out.println("Exception: " + e1);
				return null;
			}
		}
	}

	public Test_JGFPainter(JGFModel model, PrintWriter pw)
	{
		super(model);
		this.pw = pw;
	}

	/**
	 * Writes nothing, not even the markers, when no model is set or the page has no stream for the
	 * level.
	 */
	public void printPage(int pageIndex, int streamType)
	{
		if (model == null) return;

		JGFModel.Page page = model.getPage(pageIndex);
		DataInput is = page.getLevelInput((byte) streamType);
		if (is != null)
		{
			pw.println("<!--Page " + pageIndex + "-->");
			pw.println("<Page Start>");
			printCommands(is);
			pw.println("<Page End>");
		}
	}

	/**
	 * String concatenation evaluates its operands left to right, so each printed line reads
	 * operands in stream order. The end of the stream stops quietly through EOFException; any
	 * other error prints the stack trace and the tag being processed.
	 */
	public void printCommands(DataInput dis)
	{
		String tag = "";
		try
		{
			while (true)
			{
				tag = dis.readUTF ();
				if (tag.equals("rky"))
				{
					String resourceKey = dis.readUTF();
					DataInput resourceReader = model.getResourceReader(resourceKey);
					if (resourceReader != null)
						printCommands(resourceReader);
				}
				else if (tag.equals("scp"))
					pw.println("Set Clip:" + dis.readInt() + "," +	dis.readInt() + "," +dis.readInt() + "," + dis.readInt());
				else if (tag.equals("scl"))
					pw.println("Set Color:" + dis.readInt());
				else if (tag.equals("sfn"))
					pw.println("Set Font:" + dis.readUTF() + "," +	dis.readInt() + "," + dis.readInt());
				else if (tag.equals("crr"))
					pw.println("Clear Rect:" + dis.readInt() + "," + dis.readInt() + "," + dis.readInt() + "," + dis.readInt());
				else if (tag.equals("clr"))
					pw.println("Clip Rect:" + dis.readInt() + "," +	dis.readInt() + "," + dis.readInt() + "," + dis.readInt());
				else if (tag.equals("dln"))
					pw.println("Draw Line:" + dis.readInt() + "," +	dis.readInt() + "," + dis.readInt() + "," + dis.readInt());
				else if (tag.equals("drt"))
					pw.println("Draw Rect:" + dis.readInt() + "," +	dis.readInt() + "," + dis.readInt() + "," + dis.readInt());
				else if (tag.equals("frt"))
					pw.println("Fill Rect:" + dis.readInt() + "," +	dis.readInt() + "," + dis.readInt() + "," + dis.readInt());
				else if (tag.equals("dst"))
					pw.println("Draw String:" + dis.readUTF() + "," +	dis.readInt() + "," + dis.readInt());
				else if (tag.equals("dim"))
				{
					int dx1 = dis.readInt(), dy1 = dis.readInt(), dx2 = dis.readInt(), dy2 = dis.readInt();
					int sx1 = dis.readInt(), sy1 = dis.readInt(), sx2 = dis.readInt(), sy2 = dis.readInt();
					int w = dis.readInt(), h = dis.readInt();
					// The pixels are read only to move past them so the next tag starts in the
					// right place; only the header values are printed.
					int pixels[] = readInts(dis, checkedSize(w, h));
					pw.println("Draw Image:" + dx1 + "," + dy1 + "," + dx2 + "," + dy2 + "," + sx1 + "," + sy1 + "," + sx2 + "," + sy2 + "," + w + "," + h);
				}
				else if (tag.equals("dic"))
				{
					int x = dis.readInt();
					int y = dis.readInt();
					int w = dis.readInt();
					int h = dis.readInt();
					int l = dis.readInt();
					// The encoded bytes are skipped the same way; the line reports their count l,
					// not their content.
					byte[] imageData = readBytes(dis, l);
					pw.println("Draw Image Compressed:" + x + "," + y + "," + w + "," + h + "," + l);
				}
				else if (tag.equals("dpg"))
				{
					int nu = dis.readInt();
					// Points are interleaved x, y, so nu points take 2*nu ints, printed as
					// pt1:x,y, numbered from 1.
					int[] points = readInts(dis, checkedSize(nu, 2));
					int[] xp = new int[nu];
					int[] yp = new int[nu];
					for (int i = 0; i < nu; ++i)
					{
						xp[i] = points[2 * i];
						yp[i] = points[2 * i + 1];
					}
					pw.print("Draw Polygon:");
					for (int i = 0; i < nu; ++i)
					{
						pw.print("pt" + (i + 1) + ":" + xp[i] + "," + yp[i] + " ");
					}
					pw.println();
				}
				else if (tag.equals("fpg"))
				{
					// These progress lines go to standard output, apart from the PrintWriter
					// report.
					System.out.println("Fill Polygon Begins");
					int nu = dis.readInt();
					System.out.println("Points:" + nu);
					int[] points = readInts(dis, checkedSize(nu, 2));
					int[] xp = new int[nu];
					int[] yp = new int[nu];
					for (int i = 0; i < nu; ++i)
					{
						xp[i] = points[2 * i];
						yp[i] = points[2 * i + 1];
					}
					pw.print("Fill Polygon:");
					for (int i = 0; i < nu; ++i)
					{
						pw.print("pt" + (i + 1) + ":" + xp[i] + "," + yp[i] + " ");
					}
					pw.println();
					System.out.println("Fill Polygon Ends");
				}
				else if (tag.equals("dpl"))
				{
					System.out.println("Draw Polygon Begins");
					int nu = dis.readInt();
					int[] points = readInts(dis, checkedSize(nu, 2));
					int[] xp = new int[nu];
					int[] yp = new int[nu];
					for (int i = 0; i < nu; ++i)
					{
						xp[i] = points[2 * i];
						yp[i] = points[2 * i + 1];
					}
					pw.print("Draw Polyline:");
					for (int i = 0; i < nu; ++i)
					{
						pw.print("pt" + (i + 1) + ":" + xp[i] + "," + yp[i] + " ");
					}
					pw.println();
					System.out.println("Draw Polygon Ends");
				}
				else if (tag.equals("tsl"))
					pw.println("Translate:" + dis.readInt() + "," +	dis.readInt());
				else if (tag.equals("car"))
					pw.println("Copy Area:" + dis.readInt() + "," +	dis.readInt() + "," + dis.readInt() + "," + dis.readInt() + "," + dis.readInt() + "," + dis.readInt());
				else if (tag.equals("d3r"))
					pw.println("Draw 3DRect:" + dis.readInt() + "," +	dis.readInt() + "," + dis.readInt() + "," + dis.readInt() + "," + dis.readBoolean());
				else if (tag.equals("f3r"))
					pw.println("Fill 3DRect:" + dis.readInt() + "," +	dis.readInt() + "," + dis.readInt() + "," + dis.readInt() + "," + dis.readBoolean());
				else if (tag.equals("dar"))
					pw.println("Draw Arc:" + dis.readInt() + "," +	dis.readInt() + "," + dis.readInt() + "," + dis.readInt() + "," + dis.readInt() + "," + dis.readInt());
				else if (tag.equals("far"))
					pw.println("Fill Arc:" + dis.readInt() + "," +	dis.readInt() + "," + dis.readInt() + "," + dis.readInt() + "," + dis.readInt() + "," + dis.readInt());
				else if (tag.equals("dbs"))
				{
					int l = dis.readInt();
					// The payload is consumed first; the four ints printed after l are the offset,
					// length, x and y that follow it.
					byte[] data = readBytes(dis, l);
					pw.println("Draw Bytes:" + l + "," + dis.readInt() + "," + dis.readInt() + "," + dis.readInt() + "," + dis.readInt());
				}
				else if (tag.equals("dcs"))
				{
					int l = dis.readInt();
					char[] data = readChars(dis, l);
					pw.println("Draw Chars:" + l + "," + dis.readInt() + "," + dis.readInt() + "," + dis.readInt() + "," + dis.readInt());
				}
				else if (tag.equals("dol"))
					pw.println("Draw Oval:" + dis.readInt() + "," +	dis.readInt() + "," + dis.readInt() + "," + dis.readInt());
				else if (tag.equals("fol"))
					pw.println("Fill Oval:" + dis.readInt() + "," +	dis.readInt() + "," + dis.readInt() + "," + dis.readInt());
				else if (tag.equals("drr"))
					pw.println("Draw Round Rect:" + dis.readInt() + "," + dis.readInt() + "," + dis.readInt() + "," + dis.readInt() + "," + dis.readInt() + "," + dis.readInt());
				else if (tag.equals("frr"))
					pw.println("Fill Round Rect:" + dis.readInt() + "," + dis.readInt() + "," + dis.readInt() + "," + dis.readInt() + "," + dis.readInt() + "," + dis.readInt());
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
			System.out.println("Last Tag:" + tag);
		}
	}

	/**
	 * A negative operand or a product above Integer.MAX_VALUE throws, such as -1 by 2 or 50000 by
	 * 50000.
	 */
	private static int checkedSize(int a, int b) throws IOException
	{
		long n = (long) a * b;
		if (a < 0 || b < 0 || n > Integer.MAX_VALUE)
			throw new IOException("Invalid size: " + a + "x" + b);
		return (int) n;
	}

	/**
	 * Grows from no more than 4096 slots by doubling up to count, so a bad count does not allocate
	 * its full size before the data exists.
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
	 * Reads in readFully blocks that follow the array's growth; running out of input throws
	 * EOFException, which printCommands treats as the end.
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

	/**
	 * Char counterpart of readInts, two bytes per char.
	 */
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
}
