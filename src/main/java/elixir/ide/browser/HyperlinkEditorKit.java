/*
 * Handles links in read-only HTML panes with a mouse handler that turns moves and clicks over
 * anchors into HyperlinkEvents fired on the pane. install and deinstall add and remove only this
 * handler, without the superclass versions. For each position the handler finds the anchor's href
 * and resolves it against the document base. It keeps the link under the mouse in lastUrl, so
 * ENTERED fires once per link and EXITED fires on leaving it or after a click.
 */
package elixir.ide.browser;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class HyperlinkEditorKit extends HTMLEditorKit {
	public static final int CLICK = 0;
	public static final int MOVE = 1;
	HyperlinkMouseHandler mouseHandler;
	
	public HyperlinkEditorKit() {
		mouseHandler = new HyperlinkMouseHandler();
	}
	public void install(JEditorPane c) {
		c.addMouseListener(mouseHandler);
		c.addMouseMotionListener(mouseHandler);
	}
	public void deinstall(JEditorPane c) {
		c.removeMouseListener(mouseHandler);
		c.removeMouseMotionListener(mouseHandler);
	}
	public static class HyperlinkMouseHandler extends MouseInputAdapter {
		URL lastUrl = null;
		public HyperlinkMouseHandler() {
		}
		public void mouseClicked(MouseEvent e) {
			JEditorPane c = (JEditorPane)e.getSource();
			if (!c.isEditable()) {
				Point pt = new Point(e.getX(), e.getY());
				int pos = c.viewToModel(pt);
				// viewToModel gives -1 when the point maps to no text, and such positions are
				// skipped.
				if (pos>=0) {
					dispatchHyperlink(pos, c, CLICK);
				}
			}
		}
		public void mouseMoved(MouseEvent e) {
			JEditorPane c = (JEditorPane)e.getSource();
			if (!c.isEditable()) {
				Point pt = new Point(e.getX(), e.getY());
				int pos = c.viewToModel(pt);
				if (pos>=0) {
					dispatchHyperlink(pos, c, MOVE);
				}
			}
		}
		protected void dispatchHyperlink(int pos, JEditorPane c, int type) {
			Document doc = c.getDocument();
			if (doc instanceof HTMLDocument) {
				HTMLDocument htmlDoc = (HTMLDocument)doc;
				// HTMLDocument stores an anchor as an attribute set under HTML.Tag.A on its
				// characters; a missing anchor or href, or an href that cannot be resolved, counts
				// as no link.
				AttributeSet anchor = (AttributeSet)htmlDoc.getCharacterElement(pos).getAttributes().getAttribute(HTML.Tag.A);
				String href = (anchor!=null) ? (String)anchor.getAttribute(HTML.Attribute.HREF) : null;
				boolean exited = false;
				HyperlinkEvent ev = null;
				URL url = null;
				if (href!=null) {
					try {
						url = new URL(htmlDoc.getBase(), href);
					}
					catch (MalformedURLException ex) {
					}
				}
				if (url!=null) {
					// Moving within the same link returns early with no event; moving straight
					// from one link to another fires ENTERED for the new link but no EXITED for
					// the old one.
					if (type == MOVE && !url.equals(lastUrl)) {
						ev = new HyperlinkEvent(c, HyperlinkEvent.EventType.ENTERED, url, href);
						lastUrl = url;
					}
					else if (type == CLICK) {
						ev = new HyperlinkEvent(c, HyperlinkEvent.EventType.ACTIVATED, url, href);
						exited = true;
					}
					else {
						return;
					}
					c.fireHyperlinkUpdate(ev);
				}
				else if (lastUrl!=null) {
					exited = true;
				}
				if (exited) {
					c.fireHyperlinkUpdate(new HyperlinkEvent(c, HyperlinkEvent.EventType.EXITED, lastUrl, null));
					lastUrl = null;
				}
			}
		}
	}
}
