/*
 * Swing text document that splits its content into lines: one TokenElement per line under a single
 * branch root, each line holding its own token array. A line tokenizes its text starting from the
 * last token of the line before. insertUpdate splits lines at inserted newlines and removeUpdate
 * merges the lines a removal touches. Both record an ElementEdit on the event so that listeners
 * and undo see the change. The tokenizer used here yields no tokens, and subclasses can return
 * another from getTokenizer.
 */
package elixir.ide.editor;

import elixir.project.FrameManager;
import elixir.util.ReaderGuard;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.StringContent;

public class TokenDocument extends AbstractDocument
{
	/**
	 * Leaf element for one line. Its bounds are Positions, so they shift with edits made before
	 * it, and its tokens stay as they are until retokenize runs again.
	 */
	public static class TokenElement extends AbstractElement
	{

		public int getStartOffset()
		{
			return startPosition.getOffset();
		}

		public int getEndOffset()
		{
			return endPosition.getOffset();
		}

		public String getName()
		{
			String superName = super.getName();
			if(superName == null)
				superName = "content";
			return superName;
		}

		public int getElementIndex(int pos)
		{
			return -1;
		}

		public Element getElement(int index)
		{
			return null;
		}

		public int getElementCount()
		{
			return 0;
		}

		public boolean isLeaf()
		{
			return true;
		}

		public void setRange(int p0, int p1)
		{
			try
			{
				// Both positions are recreated before retokenizing; if either cannot be made, both
				// are cleared and an unchecked exception is thrown.
				startPosition = document.createPosition(p0);
				endPosition = document.createPosition(p1);
				retokenize();
			}
			catch(BadLocationException ble)
			{
				startPosition = null;
				endPosition = null;
				throw new RuntimeException("Can't create Position references");
			}
		}

		public boolean getAllowsChildren()
		{
			return false;
		}

		public Enumeration children()
		{
			return null;
		}

		public Token[] getTokens()
		{
			return tokens;
		}

		public void retokenize()
		{
			int startOffset = startPosition.getOffset();
			int endOffset = endPosition.getOffset();
			Token initialToken = null;
			// continue from the state of the previous line's last token
			if(startOffset > 0)
			{
				BranchElement root = (BranchElement)document.getDefaultRootElement();
				int prevElementIndex = root.getElementIndex(startOffset - 1);
				TokenElement prevElement = (TokenElement)root.getElement(prevElementIndex);
				initialToken = prevElement.getLastToken();
			}
			Segment segment = new Segment();
			try
			{
				document.getText(startOffset, endOffset - startOffset, segment);
			}
			catch(BadLocationException ex)
			{
				System.out.println("Failed to build keywords");
				return;
			}
			Tokenizer tokenizer = document.getTokenizer();
			ReaderGuard.assertNotNull(tokenizer);
			tokens = tokenizer.tokenize(segment, initialToken);
		}

		public Token getLastToken()
		{
			// A line without tokens returns null, so the next line starts from a null token.
			return tokens.length != 0 ? tokens[tokens.length - 1] : null;
		}

		public String toString()
		{
			return super.toString() + "(" + startPosition + "," + endPosition + ")";
		}

		private void writeObject(ObjectOutputStream stream)
			throws IOException
		{
			writePositions(stream);
		}

		private void readObject(ObjectInputStream stream)
			throws ClassNotFoundException, IOException
		{
			readPositions(stream);
		}

		private void writePositions(ObjectOutputStream stream)
			throws IOException
		{
			// Positions are transient because they belong to live content; the default fields are
			// written first and the two offsets after them, and readPositions reads them back in
			// that order.
			stream.defaultWriteObject();
			stream.writeInt(startPosition.getOffset());
			stream.writeInt(endPosition.getOffset());
		}

		private void readPositions(ObjectInputStream stream)
			throws ClassNotFoundException, IOException
		{
			stream.defaultReadObject();
			int startOffset = stream.readInt();
			int endOffset = stream.readInt();
			try
			{
				startPosition = document.createPosition(startOffset);
				endPosition = document.createPosition(endOffset);
			}
			catch(BadLocationException ble)
			{
				startPosition = null;
				endPosition = null;
				throw new IOException("Can't restore Position references");
			}
		}

		protected transient Position startPosition;
		protected transient Position endPosition;
		protected transient Token tokens[];
		private final TokenDocument document;

		public TokenElement(TokenDocument document, Element parent, AttributeSet a, int p0,
				int p1)
		{
			// AbstractElement is an inner class of AbstractDocument, so this static nested class
			// must name its enclosing document when it calls the super constructor.
			document.super(parent, a);
			this.document = document;
			try
			{
				startPosition = document.createPosition(p0);
				endPosition = document.createPosition(p1);
				retokenize();
			} catch(BadLocationException ble)
			{
				startPosition = null;
				endPosition = null;
				throw new RuntimeException("Can't create Position references");
			}
		}
	}

	/**
	 * Yields an empty array for any line, so a plain TokenDocument has no tokens.
	 */
	public static class NullTokenizer implements Tokenizer
	{

		public Token[] tokenizeWithState(Segment segment, boolean state)
		{
			return new Token[0];
		}

		public Token[] tokenize(Segment segment, Token initialToken)
		{
			return new Token[0];
		}

		public NullTokenizer()
		{
		}
	}


	public TokenDocument()
	{
		this(new StringContent());
	}

	protected TokenDocument(AbstractDocument.Content content)
	{
		super(content);
		applyTabSize();
		rootElement = createRootElement();
	}

	public void applyTabSize()
	{
		// The configured "TabSize" text is read, and a missing or unparsable value gives 4, while
		// " 8 " gives 8 after trimming; the result is stored under "tabSize", the property
		// PlainView reads for tab stops.
		String sTabSize = FrameManager.current().getConfigManager().getString("TabSize");
		if(sTabSize == null)
			sTabSize = "4";
		int tabSize = 4;
		try
		{
			tabSize = Integer.parseInt(sTabSize.trim());
		}
		catch(NumberFormatException ex) { }
		putProperty("tabSize", new Integer(tabSize));
	}

	/**
	 * The lines are tokenized only once the root is restored, because each line starts from the
	 * state of the line before.
	 */
	private void readObject(ObjectInputStream stream)
		throws ClassNotFoundException, IOException
	{
		stream.defaultReadObject();
		for(int i = 0; i < rootElement.getElementCount(); i++)
			((TokenElement)rootElement.getElement(i)).retokenize();
	}

	public Tokenizer getTokenizer()
	{
		ReaderGuard.assertNotNull(nullTokenizer);
		return nullTokenizer;
	}

	public Element getDefaultRootElement()
	{
		return rootElement;
	}

	public Element getParagraphElement(int pos)
	{
		Element root = getDefaultRootElement();
		int index = root.getElementIndex(pos);
		return root.getElement(index);
	}

	protected AbstractElement createRootElement()
	{
		// Starts with one line covering [0,1), the single newline that new Swing content holds.
		BranchElement element = new BranchElement(null, null);
		Element element0[] = {
			createTokenElement(element, null, 0, 1)
		};
		element.replace(0, 0, element0);
		return element;
	}

	// splits the affected line into one element per inserted line break
	protected void insertUpdate(javax.swing.text.AbstractDocument.DefaultDocumentEvent event, AttributeSet attr)
	{
		oldElements.removeAllElements();
		newElements.removeAllElements();
		BranchElement root = (BranchElement)getDefaultRootElement();
		int start = event.getOffset();
		int length = event.getLength();
		// Positions at the insertion offset move with the insert, so a line that ended there has
		// stretched over the new text; stepping back one character finds that line and rescans its
		// newline so the split is kept.
		if(start > 0)
		{
			start--;
			length++;
		}
		int index = root.getElementIndex(start);
		Element rootElement = root.getElement(index);
		int lastEnd = rootElement.getStartOffset();
		int rootEnd = rootElement.getEndOffset();
		boolean newLine = false;
		try
		{
			String string = getText(start, length);
			int next = lastEnd;
			// Each newline closes an element from lastEnd to just past it: inserting "x\ny" at 1
			// into line [0,3) "ab\n" stretches that line to [0,6), scans "ax\ny" and cuts [0,3),
			// leaving [3,6) for the rest.
			for(int i = 0; i < length; i++)
				if(string.charAt(i) == '\n')
				{
					newLine = true;
					next = start + i + 1;
					newElements.addElement(createTokenElement(root, null, lastEnd, next));
					lastEnd = next;
				}

			if(newLine)
			{
				int removedOld = 1;
				oldElements.addElement(rootElement);
				// Text inserted at a line's end with no final newline belongs to the next line, so
				// both lines are replaced: with lines [0,3) and [3,6), inserting "x" at 3 cuts
				// [0,3) and yields [3,7).
				if(start + length == rootEnd && lastEnd != rootEnd && index + 1 < root.getElementCount())
				{
					removedOld++;
					Element next1 = root.getElement(index + 1);
					oldElements.addElement(next1);
					rootEnd = next1.getEndOffset();
				}
				if(lastEnd < rootEnd)
					newElements.addElement(createTokenElement(root, null, lastEnd, rootEnd));
				Element removedNewChildren[] = new Element[newElements.size()];
				newElements.copyInto(removedNewChildren);
				Element removedOldChildren[] = new Element[oldElements.size()];
				oldElements.copyInto(removedOldChildren);
				// Recording the edit lets undo restore the old children and shows listeners which
				// lines were replaced.
				ElementEdit edit = new ElementEdit(root, index, removedOldChildren, removedNewChildren);
				event.addEdit(edit);
				root.replace(index, removedOldChildren.length, removedNewChildren);
			}
		}
		catch(BadLocationException ble)
		{
			throw new Error("Internal error: " + ble.toString());
		}
	}

	// merges the lines touched by the removal into a single element
	protected void removeUpdate(javax.swing.text.AbstractDocument.DefaultDocumentEvent event)
	{
		oldElements.removeAllElements();
		BranchElement root = (BranchElement)getDefaultRootElement();
		// Runs before the text is removed, so these offsets still refer to the old content.
		int curOffset = event.getOffset();
		int curLength = event.getLength();
		int index0 = root.getElementIndex(curOffset);
		// curOffset + curLength is the first character kept; on the start's line nothing merges,
		// while removing the newline at 2 from lines [0,3) and [3,6) merges them into [0,6).
		int index1 = root.getElementIndex(curOffset + curLength);
		if(index0 != index1)
		{
			for(int i = index0; i <= index1; i++)
				oldElements.addElement(root.getElement(i));

			int start = root.getElement(index0).getStartOffset();
			int end = root.getElement(index1).getEndOffset();
			Element newChildren[] = {
				createTokenElement(root, null, start, end)
			};
			Element oldChildren[] = new Element[oldElements.size()];
			oldElements.copyInto(oldChildren);
			ElementEdit edit = new ElementEdit(root, index0, oldChildren, newChildren);
			event.addEdit(edit);
			root.replace(index0, oldChildren.length, newChildren);
		}
	}

	protected TokenElement createTokenElement(Element parent, AttributeSet a, int p0, int p1)
	{
		// Every line element is made here, so subclasses can supply their own element type.
		return new TokenElement(this, parent, a, p0, p1);
	}

	public static final String TAB_SIZE_KEY = "tabSize";
	public static final String LINE_LIMIT_KEY = "lineLimit";
	private AbstractElement rootElement;
	private Vector newElements = new Vector();
	private Vector oldElements = new Vector();
	protected static NullTokenizer nullTokenizer = new NullTokenizer();

}
