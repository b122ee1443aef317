package elixir.ide.editor;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import elixir.project.KeyBindings;

/**
 * A caret drawn as a simple vertical bar. It tracks the dot and mark,
 * highlights the selection, and listens to the component's focus and
 * mouse events as well as to document changes.
 */
public class TextCaret implements Caret, Serializable, FocusListener, MouseListener, MouseMotionListener {

	/**
	 * Event listener list
	 */
	protected EventListenerList listeners = new EventListenerList();

	/**
	 * Reusable change event
	 */
	protected ChangeEvent changeEvent = null;

	/**
	 * The associated text component.
	 */
	protected JTextComponent component;

	/** Whether the caret is currently visible. */
	protected boolean visible;

	/**
	 * Position of the caret.
	 */
	protected int dot;

	/**
	 * Position of the mark.
	 */
	protected int mark;

	/**
	 * The highlight tag of the current selection, or null if none.
	 */
	Object selectionHighlight;

	/**
	 * Timer that makes the caret blink; null when blinking is off.
	 */
	Timer blinkTimer;

	/**
	 * The magic caret position. It is reset to null when the caret
	 * is positioned with the mouse.
	 *
	 * @see #getMagicCaretPosition
	 * @see #setMagicCaretPosition
	 */
	Point magicCaretPosition;

	/**
	 * Listener for property, document and blink timer events.
	 */
	transient UpdateHandler handler = new UpdateHandler();

	/**
	 * Constructs a caret.
	 */
	public TextCaret() {
	}

	/**
	 * Gets the text editor component that this caret is
	 * is bound to.
	 *
	 * @return the component
	 */
	protected final JTextComponent getComponent() {
		return component;
	}

	/**
	 * Damages the area surrounding the caret to cause
	 * it to be repainted in a new location.  If paint()
	 * is reimplemented, this method should be re-implemented
	 * to damage the area in which the caret is rendered.
	 *
	 * @param r the current location of the caret
	 * @see #paint
	 */
	protected void repaintCaret(Rectangle r) {
        if (r != null) {
        	// The bar is drawn one pixel wide at r.x, so this repaints a 3-pixel strip from r.x-1
        	// to r.x+1. If paint draws anything wider, this must be widened too, or old pixels
        	// stay on screen.
        	component.repaint(r.x - 1, r.y, 3, r.height);
        }
	}

	/**
	 * This is called when a scroll is required to make the
	 * caret visible.  This implementation schedules a call to
	 * the scrollRectToVisible method of the associated text
	 * component on the event dispatch thread.
	 *
	 * @param r the current location of the caret
	 */
	protected void scrollToRect(Rectangle r) {
		SwingUtilities.invokeLater(new ScrollTask(r));
	}

	/**
	 * Creates the highlighter to be used for text selection.
	 * @return the highlighter for text selection
	 */
	protected Highlighter.HighlightPainter createHighlightPainter() {
		return new DefaultHighlighter.DefaultHighlightPainter(component.getSelectionColor());
	}

	/**
	 * Move the caret to a new position, and mark the old position for later use
	 * by the <code>moveDot</code> method.  This moves the logical end
	 * of selection (which is where the caret is rendered) as well as the
	 * logical start of selection, the place where the selection anchor is
	 * maintained.
	 *
	 * @param e the mouse event
	 * @see     #moveDot
	 */
	protected void positionCaret(MouseEvent e) {
		Point pt = new Point(e.getX(), e.getY());
		// viewToModel gives a negative offset when the point maps to no position, so the guard
		// below leaves the caret where it is.
		int offset = component.viewToModel(pt);

		// Position the caret and reset our magic caret position (this method
		// is only ever called when the mouse button is initially pressed).
		//
		if (offset >= 0) {
			setDot(offset);
			setMagicCaretPosition(null);
		}
	}

	/**
	 * Move the caret toward the new position, leaving the current mark
	 * unchanged.  This moves the logical end of selection, which is where
	 * the caret is rendered.
	 *
	 * @param e the mouse event
	 * @see   #positionCaret
	 */
	protected void extendSelection(MouseEvent e) {
		Point pt = new Point(e.getX(), e.getY());
		int offset = component.viewToModel(pt);

		// Extend the selection and leave the magic caret position alone.
		//
        if (offset >= 0) {
        	moveDot(offset);
        }
	}

	/** Invoked when the editor gains focus. */
	@Override
	public void focusGained(FocusEvent e) {
        if (component.isEditable()) {
        	setVisible(true);
        }
	}

	/** Invoked when the text editor loses focus. */
	@Override
	public void focusLost(FocusEvent e) {
		setVisible(false);
	}

	/** Invoked when the user clicks a mouse button. */
	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			// AWT delivers the press before the click, so mousePressed has already moved the dot
			// for this click. Only counts 2 and 3 are acted on.
			KeyBindings.findAction("select-word").actionPerformed(null);
		} else if (e.getClickCount() == 3) {
			KeyBindings.findAction("select-line").actionPerformed(null);
		}
	}

	/** Invoked when a mouse button is pressed. */
	@Override
	public void mousePressed(MouseEvent e) {
		// The caret moves even when the component is disabled; only showing it and taking focus
		// depend on isEnabled.
		positionCaret(e);
        if (component.isEnabled()) {
	        // Show the caret and give the component the focus.
        	setVisible(true);
	        component.requestFocus();
		}
	}

	/** Invoked when a mouse button is released. */
	@Override
	public void mouseReleased(MouseEvent e) {
	}

	/** Invoked when the mouse is moved onto the text editor. */
	@Override
	public void mouseEntered(MouseEvent e) {
	}

	/** Invoked when the mouse exits the text editor. */
	@Override
	public void mouseExited(MouseEvent e) {
	}

	/** Invoked when the mouse is dragged inside the text editor. */
	@Override
	public void mouseDragged(MouseEvent e) {
		extendSelection(e);
	}

	/** Invoked when the mouse is moved inside the text editor. */
	@Override
	public void mouseMoved(MouseEvent e) {
	}

	// ----- Caret implementation -----

	/**
	 * Renders the caret as a simple vertical bar.
	 * If you want to render something more interesting,
	 * reimplement this method.  If you need to change the
	 * size of the caret or change the dot location in order to call
	 * <code>repaint</code>, reimplement the
	 * repaintCaret method as well.
	 *
	 * @param g the graphics context
	 * @see #repaintCaret
	 */
	public void paint(Graphics g) {
		if (isVisible()) {
		    try {
		        Rectangle loc = component.getUI().modelToView(component, dot);

		        g.setColor(component.getCaretColor());
		        // The line ends at height - 1 so it stays inside the line's rectangle: height 16
		        // from y=40 gives pixels 40 to 55.
		        g.drawLine(loc.x, loc.y, loc.x, loc.y + loc.height - 1);
			} catch (BadLocationException e) {
				System.err.println("Can't render caret");
			}
		}
	}

	/**
	 * Installs the caret onto a component. This will cause messages
	 * to be emitted to the caret as the component changes as well as
	 * listeners to be attached to the component that fire messages
	 * to the caret.
	 *
	 * @param c the component
	 */
	public void install(JTextComponent c) {
		component = c;
        Document doc = c.getDocument();
        // Dot and mark are reset to zero without firing a change event.
        mark = dot = 0;
        if (doc != null) {
            doc.addDocumentListener(handler);
        }
        c.addPropertyChangeListener(handler);
        c.addFocusListener(this);
        c.addMouseListener(this);
        c.addMouseMotionListener(this);
	}

	/**
	 * Deinstalls the caret from a component.  This will cause
	 * all listeners that were added in the <code>install</code>
	 * method to be removed, as well as stop the blinkTimer if
	 * it was started.
	 *
	 * @param c the component
	 */
	public void deinstall(JTextComponent c) {
        c.removeMouseListener(this);
        c.removeMouseMotionListener(this);
        c.removeFocusListener(this);
        c.removePropertyChangeListener(handler);
        Document doc = c.getDocument();
        if (doc != null) {
            doc.removeDocumentListener(handler);
        }
        component = null;
		if (blinkTimer != null) {
			blinkTimer.stop();
		}
	}

	/**
	 * Adds a listener to track whenever the caret position has been changed.
	 *
	 * @param l the listener
	 */
	public void addChangeListener(ChangeListener l) {
		listeners.add(ChangeListener.class, l);
	}

	/**
	 * Removes a listener that was tracking caret position changes.
	 *
	 * @param l the listener
	 */
	public void removeChangeListener(ChangeListener l) {
		listeners.remove(ChangeListener.class, l);
	}

	/**
	 * Notify all listeners that have registered interest for
	 * notification on this event type.
	 *
	 * @see javax.swing.event.EventListenerList
	 */
	protected void fireStateChanged() {
		Object[] listenerList = listeners.getListenerList();

		// EventListenerList stores (class, listener) pairs, so the loop steps by two from the last
		// pair. Listeners are notified in reverse order of registration and share one lazily
		// created event.
		for (int i = listenerList.length - 2; i >= 0; i -= 2) {
			if (listenerList[i] == ChangeListener.class) {
				if (changeEvent == null) {
					changeEvent = new ChangeEvent(this);
				}
				((ChangeListener) listenerList[i + 1]).stateChanged(changeEvent);
			}
		}
	}

	/**
	 * Sets the visibility of the selection indicator.
	 * @param vis when <code>true</code> highlights the selection
	 */
	public void setSelectionVisible(boolean vis) {
		if (vis) {
			// A highlight is added only for a non-empty selection, and only when none exists yet.
			if (selectionHighlight == null && dot != mark) {
				Highlighter h = component.getHighlighter();
				int p0 = Math.min(dot, mark);
				int p1 = Math.max(dot, mark);
				Highlighter.HighlightPainter p = createHighlightPainter();
				try {
					selectionHighlight = h.addHighlight(p0, p1, p);
				} catch (BadLocationException bl) {
					// An out-of-range selection is simply left unhighlighted.
					selectionHighlight = null;
				}
			}
		} else {
			if (selectionHighlight != null) {
				Highlighter h = component.getHighlighter();
				h.removeHighlight(selectionHighlight);
				selectionHighlight = null;
			}
		}
	}

	/**
	 * Checks of  the selection visibility.
	 * @return true if selection is visible
	 */
	public boolean isSelectionVisible() {
		return selectionHighlight != null;
	}

	/**
	 * Returns the visibility of the caret.
	 *
	 * @return true if visible else false
	 * @see Caret#isVisible
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Sets the visibility of the caret.
	 *
	 * @param e true to set it visible else false
	 * @see Caret#setVisible
	 */
	public void setVisible(boolean e) {
		TextUI mapper = component.getUI();
		Document doc = component.getDocument();
		// repaint the previous caret location here since visibility has changed
		
		if (visible != e && doc != null && mapper != null) {
			try {
				Rectangle loc = mapper.modelToView(component, dot);
				repaintCaret(loc);
			} catch (BadLocationException e2) {
				System.out.println("Caret setVisible failed");
			}
		}

		visible = e;
		// Blinking runs only while the caret is visible. With no timer (blink rate 0) the caret
		// stays steadily on or off.
		if (blinkTimer != null) {
			if (visible) {
				blinkTimer.start();
			} else {
				blinkTimer.stop();
			}
		}
	}

	/**
	 * Sets the caret blinking rate in milliseconds.
	 *
	 * @param ms the blink rate in milliseconds, 0 to stop blinking.
	 * @see Caret#setBlinkRate
	 */
	public void setBlinkRate(int ms) {
		if (ms != 0) {
			if (blinkTimer == null) {
				// The timer is created once with the handler as its listener; later calls only
				// change its delay. A negative rate is rejected by Timer.setDelay.
				blinkTimer = new Timer(ms, handler);
			}
			blinkTimer.setDelay(ms);
		} else if (blinkTimer != null) {
			blinkTimer.stop();
			blinkTimer.removeActionListener(handler);
			blinkTimer = null;
		}
	}

	/**
	 * Gets the caret blinking rate in milliseconds.
	 *
	 * @return the delay in milliseconds
	 * @see Caret#getBlinkRate
	 */
	public int getBlinkRate() {
		// Zero means the caret does not blink.
		return (blinkTimer == null) ? 0 : blinkTimer.getDelay();
	}

	/**
	 * Fetches the current position of the caret.
	 *
	 * @return the position  >= zero
	 * @see Caret#getDot
	 */
	public int getDot() {
		return dot;
	}

	/**
	 * Fetches the current position of the mark.  If there is a selection,
	 * the dot and mark will not be the same.
	 *
	 * @return the position &gt;= 0
	 * @see Caret#getMark
	 */
	public int getMark() {
		return mark;
	}

	/**
	 * Sets the caret position to some absolute value.  This
	 * sets the selection anchor and causes the old selection
	 * to be unselected if the selection is currently visible.
	 *
	 * @param dot the position &gt;= 0
	 */
	public void setDot(int dot) {
		Document doc = component.getDocument();
		if (doc != null) {
			// Clamps the dot to [0, length]. With length 10, setDot(15) gives 10 and setDot(-3)
			// gives 0.
			dot = Math.min(dot, doc.getLength());
		}
		dot = Math.max(dot, 0);

		// move dot, if it changed
		mark = dot;
		// Mark now equals dot. The update also runs when the dot is unchanged but a selection was
		// highlighted, so listeners learn the selection collapsed.
		if (this.dot != dot || selectionHighlight != null) {
			updateDot(dot);
		}
        if (selectionHighlight != null) {
            Highlighter h = component.getHighlighter();
            h.removeHighlight(selectionHighlight);
            selectionHighlight = null;
        }
	}

	/**
	 * Moves the caret position (dot) to some other position, leaving behind the mark.
	 *
	 * @param dot the position &gt;= 0
	 */
	public void moveDot(int dot) {
		// Unlike setDot, the position is not clamped. An offset the highlighter rejects ends in a
		// RuntimeException after the dot has already moved.
		if (dot != this.dot) {
			updateDot(dot);
			
			Highlighter h = component.getHighlighter();

			// The highlight always spans low to high: mark 8 and dot 3 highlight 3 to 8.
			int p0 = Math.min(dot, mark);
			int p1 = Math.max(dot, mark);

			try {
				if (selectionHighlight != null) {
					h.changeHighlight(selectionHighlight, p0, p1);
				} else {
					Highlighter.HighlightPainter p = createHighlightPainter();
					selectionHighlight = h.addHighlight(p0, p1, p);
				}
			} catch (BadLocationException bl) {
				throw new RuntimeException("Bad caret position");
			}
		}
	}

	/**
	 * Updates the caret appearance to reflect a new location,
	 * and ensure the new location is visible.
	 *
	 * @param dot new caret position
	 */
	void updateDot(int dot) {
		// Get the rectangle of the where the caret is currently drawn.
		//
		TextUI mapper = component.getUI();
		Document doc = component.getDocument();
		// Without a UI or a document, the dot is not changed at all and no event fires.
		if (mapper != null && doc != null) {
			try {
				// The old rectangle is repainted before the dot changes, so the old bar is erased.
				Rectangle r = mapper.modelToView(component, this.dot);
				repaintCaret(r);
			} catch (BadLocationException e) {
				// the old location cannot be repainted
			}

			this.dot = dot;

			Rectangle r;
			try {
				r = mapper.modelToView(component, this.dot);
			} catch (BadLocationException e) {
				r = null;
			}
			// Scrolling is skipped when the new offset has no view location; the repaint below
			// ignores a null rectangle.
			if (r != null) {
				scrollToRect(r);
			}

			// Repaint the caret in it new location.
			//
			repaintCaret(r);
			// Every change of the dot, including ones caused by document edits, reaches the change
			// listeners.
			fireStateChanged();
		}
	}

	/**
	 * Changes the current magic caret position without
	 * changing the visual location of the caret.
	 *
	 * @param p position to set the magic to, null will force the
	 *  magic to be reset.
	 * @see #getMagicCaretPosition
	 */
	public void setMagicCaretPosition(Point p) {
		magicCaretPosition = p;
	}

	/**
	 * Gets the current magic caret position.
	 *
	 * @return current magic caret position, null if no magic
	 *  position has been established
	 * @see #setMagicCaretPosition
	 */
	public Point getMagicCaretPosition() {
		return magicCaretPosition;
	}

	/**
	 * De-serializes the object, and initializes <code>handler</code>. This is
	 * necessary as <code>handler</code> is transient.
	 */
	private void readObject(ObjectInputStream s) throws ClassNotFoundException, IOException {
		s.defaultReadObject();
		// The handler is transient, so without this it would be null after deserialization.
		// Listeners registered on a component are not restored.
		this.handler = new UpdateHandler();
	}

	/**
	 * Handles property and document changes and the blinking of the caret.
	 */
	class UpdateHandler implements PropertyChangeListener, DocumentListener, ActionListener {
		//
		// implements the ActionListener interface
		//
		public void actionPerformed(ActionEvent e) {
            // Each tick flips visibility and repaints; paint draws only while visible, which makes
            // the blink. Stopping the timer can leave the caret in either state until setVisible
            // is called.
            visible = !visible;
            // repaint the caret
        	try {
            	Rectangle loc = component.getUI().modelToView(component, dot);
            	repaintCaret(loc);
            } catch (BadLocationException e1) {
            	System.out.println("Caret UpdateHandler failed");
            }
		}

		//
		// implementation of PropertyChangeListener interface
		//
		/**
		 * This method gets called when a bound property is changed on the
		 * associated JTextComponent. When the document is replaced, the dot
		 * is reset and this listener moves from the old document to the new one.
		 * 
		 * @param evt the property change event 
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			Object oldValue = evt.getOldValue();
			Object newValue = evt.getNewValue();
            // This reacts to any property whose old or new value is a Document. The dot is reset
            // first, and then the listener moves from the old document to the new one.
            if ((oldValue instanceof Document) || (newValue instanceof Document)) {
				setDot(0);
				if (oldValue != null) {
					((Document) oldValue).removeDocumentListener(this);
				}
				if (newValue != null) {
					((Document) newValue).addDocumentListener(this);
                }
			}
		}

		//
		// implementation of the DocumentListener interface
		//

		/**
		 * Updates the dot and mark when an insert occurs.
		 * 
		 * @param e the document event
		 */
		public void insertUpdate(DocumentEvent e) {
			int adj = 0;
			int offs = e.getOffset();
			int len = e.getLength();
			// Text inserted exactly at the dot or mark pushes it right. With dot 5, inserting 3
			// characters at 5 gives 8.
			if (dot >= offs) {
				adj += len;
			}
			if (mark >= offs) {
				mark += len;
			}
			if (adj != 0) {
				updateDot(dot + adj);
			}
		}

		/**
		 * Updates the dot and mark when a removal occurs.
		 * 
		 * @param e the document event 
		 */
		public void removeUpdate(DocumentEvent e) {
			int adj = 0;
            int offs0 = e.getOffset();
            int offs1 = offs0 + e.getLength();
			// A dot after the removed range shifts left by its length; a dot inside the range
			// moves to its start. Removing 4..7 moves dot 10 to 7 and dot 5 to 4.
			if (dot >= offs1) {
				adj = offs1 - offs0;
            } else if (dot >= offs0) {
				adj = dot - offs0;
			}
			if (mark >= offs1) {
				mark -= (offs1 - offs0);
            } else if (mark >= offs0) {
				mark = offs0;
			}
			// When the removal leaves mark and dot equal, setDot clears the now empty highlight.
			// Otherwise the selection is kept.
			if (mark == dot - adj) {
				setDot(dot - adj);
			} else {
				updateDot(dot - adj);
			}
		}

		/**
		 * Attribute changes do not move the caret.
		 * 
		 * @param e the document event 
		 */
		public void changedUpdate(DocumentEvent e) {
		}
	}

	/**
	 * Scroll dot to visible position in a Swing thread.
	 */
	class ScrollTask implements Runnable {
		/**
		 * The rectangle is the one computed when the scroll was scheduled, not when it runs.
		 */
		Rectangle r;

		ScrollTask(Rectangle r) {
			this.r = r;
		}

		@Override
		public void run() {
			component.scrollRectToVisible(r);
		}
	}
}
