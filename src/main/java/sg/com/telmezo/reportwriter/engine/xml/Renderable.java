package sg.com.telmezo.reportwriter.engine.xml;

import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * The contract for everything a section can contain. write emits one element built from these
 * tags, for example <Name>value</Name>.
 */
interface Renderable
		{
	static final String OPEN_TAG = "<";
	static final String CLOSE_TAG = ">";
	static final String END_TAG = "</";

	/**
	 * Answers whether or not this <code>Renderable</code> is visible.
	 * 
	 * @return A <code>boolean</code> representing visibility.
	 */
	boolean isVisible();

	/**
	 * Answers the bounds of this <code>Renderable</code>.
	 * 
	 * @return A <code>Rectangle</code> describing the bounds.
	 */
	Rectangle getBounds();

	/**
	 * Writes the <code>Renderable</code>'s XML contents to the specified
	 * <code>BufferedWriter</code>.
	 * 
	 * @param bw
	 *          The <code>BufferedWriter</code> to write the control's contents
	 *          to.
	 * 
	 * @throws IOException
	 *           If an IO error has occurred.
	 */
	void write(BufferedWriter bw) throws IOException;
}
