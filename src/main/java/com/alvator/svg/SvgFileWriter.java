/*
 * Writes an SVG document to one file per requested output type, using transcoders shared through
 * TranscoderRegistry's cache. Each file name is the base name plus extensionSeparator plus the
 * type string, e.g. "chart" + "." + "png". SVG is written as UTF-8 text, svgz as UTF-8 text
 * through gzip, and any other type as a binary stream. Errors are printed to stderr and not
 * thrown, so one failing type does not stop the rest.
 */
package com.alvator.svg;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.zip.GZIPOutputStream;

import org.apache.batik.transcoder.AbstractTranscoder;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.TranscodingHints;
import org.w3c.dom.svg.SVGDocument;

public final class SvgFileWriter extends TranscoderRegistry
{
	public static String extensionSeparator = ".";

	/**
	 * types and hints are parallel arrays; hints must be at least as long as types or an
	 * ArrayIndexOutOfBoundsException is thrown, but its elements may be null.
	 */
	public void saveAsFiles( SVGDocument doc, String fileName, String[] types, TranscodingHints[] hints )
	{
		for( int I = 0; I < types.length; I++ )
			saveAsFile( doc, fileName, types[I], hints[I] );
	}

	public void saveAsFile( SVGDocument doc, String fileName, String type, TranscodingHints hints )
	{
		AbstractTranscoder transcoder = getTranscoder(type);
		if(transcoder == null)
		{
			System.err.println("Transcoder absent: " + type);
			return;
		}

		// Snapshot taken before any merge; the finally block uses it to put back the values that
		// the per-call hints override.
		TranscodingHints original = transcoder.getTranscodingHints();
		try
		{
			// Transcoders come from the shared cache, so per-call hints are merged here and
			// restored again after writing.
			// getTranscodingHints returns a copy, so the merged map is set back.
			if( hints != null )
			{
				TranscodingHints merged = transcoder.getTranscodingHints();
				merged.putAll(hints);
				transcoder.setTranscodingHints(merged);
			}

			TranscoderInput input = new TranscoderInput( doc );

			// Type matching is case-sensitive, so "SVG" falls through to the binary branch; a type
			// the registry does not know has already returned above.
			if(type.equals(SVG))
			{
				Writer output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName + extensionSeparator + type), "UTF-8"));
				transcode(transcoder, input, new TranscoderOutput(output));
				// transcode catches its own exceptions, so this close is still reached after a
				// failed transcode and may leave a partial file; closing flushes the buffer and,
				// for svgz, finishes the gzip stream.
				output.close();
			}
			else if(type.equals(SVGZ))
			{
				FileOutputStream fout = new FileOutputStream(fileName + extensionSeparator + type);
				GZIPOutputStream gout = new GZIPOutputStream(fout);
				Writer output = new BufferedWriter(new OutputStreamWriter(gout, "UTF-8"));
				transcode(transcoder, input, new TranscoderOutput(output));
				output.close();
			}
			else
			{
				OutputStream output = new BufferedOutputStream(new FileOutputStream(fileName + extensionSeparator + type));
				transcode(transcoder, input, new TranscoderOutput(output));
				output.close();
			}

		}
		catch( Exception e )
		{
			System.err.println("BatikTranscoderToFile saveAsFile Exception: " + e);
		}
		finally
		{
			// Restores the merged keys to their earlier values so they do not carry over to the
			// next use of the cached transcoder.
			if( hints != null )
			{
				Iterator iter = hints.keySet().iterator();
				while( iter.hasNext() )
				{
					TranscodingHints.Key key = (TranscodingHints.Key) iter.next();
					transcoder.removeTranscodingHint( key );
					if( original.containsKey( key ) ) transcoder.addTranscodingHint( key, original.get( key ) );
				}
			}
		}
	}

	/**
	 * Swallows every transcoding error after printing it with its stack trace, so saveAsFile
	 * cannot tell that the output failed.
	 */
	private void transcode( AbstractTranscoder t, TranscoderInput i, TranscoderOutput o )
	{
		try
		{
			t.transcode( i, o );
		}
		catch( Exception e )
		{
			System.err.println("BatikTranscoderToFile transcode exception: " + e);
			e.printStackTrace( System.err );
		}
	}
}
