/*
 * Shows pages in a read-only HTML pane under an editable combo box that serves as both address
 * field and history list, with the newest entry at index 0. addHistoryEntry puts a URL on top and
 * selects it. Selection changes reach SelectionListener, which loads entries already in the list
 * through navigateTo and showPage. Link events from HyperlinkEditorKit go to HyperlinkHandler,
 * which updates the cursor and status bar or adds a clicked URL to the history. PreviousAction and
 * NextAction step the selected index along the list, and refreshActions runs after history
 * changes.
 */
package elixir.ide.browser;

import elixir.project.FrameManager;
import elixir.project.DocumentType;
import elixir.project.MenuManager;
import elixir.project.ViewComponent;
import elixir.ui.MenuAction;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class BrowserPanel implements ViewComponent {
	JInternalFrame frame;
	JComponent panel;
	JComboBox urlBox;
	DefaultComboBoxModel urlModel;
	JEditorPane pageView;
	/**
	 * Starts as a single space so the status bar keeps its height before any text arrives; the
	 * EXITED case puts the same space back.
	 */
	JLabel statusLabel = new JLabel(" ");
	public BrowserPanel(String sourceFile) {
		buildUi(sourceFile);
	}
	public String getFilePath() {
		return (String)urlBox.getSelectedItem();
	}
	public JComponent getComponent() {
		return panel;
	}
	public MenuAction[] getActions() {
		return new MenuAction[] {
			new PreviousAction(this),
			new NextAction(this)
		};
	}
	/**
	 * Turns backslashes into slashes and keeps only the text after the last slash, so
	 * file:C:\docs\a.html gives a.html; a string with no slash is returned whole.
	 */
	public String getFileName() {
		String fn = ((String)urlBox.getSelectedItem()).replace('\\', '/');
		int i = fn.lastIndexOf('/');
		if (i>=0) {
			fn = fn.substring(i+1);
		}
		return fn;
	}
	public boolean isSaved() {
		return true;
	}
	public boolean canClose() {
		return true;
	}
	/** A page is read, never made new. */
	public boolean isNew() {
		return false;
	}
	/** A page belongs to no document type of the frame. */
	public DocumentType getType() {
		return null;
	}
	public boolean isActivatable() {
		return true;
	}
	public MenuManager getMenuBuilder() {
		return null;
	}
	private void buildUi(String initSpec) {
		JPanel content = new JPanel(new BorderLayout());
		
		JPanel controls = new JPanel(new BorderLayout());
		controls.add(new JLabel("URL: "), BorderLayout.WEST);
		urlModel = new DefaultComboBoxModel();
		urlBox = new JComboBox(urlModel);
		urlBox.setEditable(true);
		SelectionListener listener = new SelectionListener();
		urlBox.addItemListener(listener);
		controls.add(urlBox, BorderLayout.CENTER);
		content.add(controls, BorderLayout.NORTH);
		
		statusLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
		content.add(statusLabel, BorderLayout.SOUTH);
		
		pageView = new JEditorPane();
		// Registering the kit for text/html gives HTML pages its mouse handler, which is the
		// source of the link events handled below.
		pageView.setEditorKitForContentType("text/html", new HyperlinkEditorKit());
		pageView.setEditable(false);
		pageView.addHyperlinkListener(new HyperlinkHandler());
		JScrollPane pageHolder = new JScrollPane(pageView);
		content.add(pageHolder, BorderLayout.CENTER);
		
		panel = content;
		// Comes last because the selection it makes can start loading into pageView; the file:
		// prefix turns the given path into a URL.
		addHistoryEntry("file:" + initSpec);
	}
	
	private String readSelectedFile() {
		try {
			StringBuffer sb = new StringBuffer();
			FileReader fr = new FileReader((String)urlBox.getSelectedItem());
			BufferedReader r = new BufferedReader(fr);
			while (r.ready()) {
				sb.append(r.readLine());
				sb.append("\n");
			}
			fr.close();
			return sb.toString();
		}
		catch (IOException e) {
			return "<Error>\n" + e.toString();
		}
	}
	
	class HyperlinkHandler implements HyperlinkListener {
		public HyperlinkHandler() {
		}
		/**
		 * ENTERED and EXITED only change the cursor and status text; any other type, which from
		 * HyperlinkEditorKit is ACTIVATED, records the link's URL as the newest history entry.
		 */
		public void hyperlinkUpdate(HyperlinkEvent ev) {
			HyperlinkEvent.EventType t = ev.getEventType();
			if (t == HyperlinkEvent.EventType.ENTERED) {
				pageView.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				statusLabel.setText(ev.getURL().toString());
			}
			else if (t == HyperlinkEvent.EventType.EXITED) {
				pageView.setCursor(Cursor.getDefaultCursor());
				statusLabel.setText(" ");
			}
			else {
				addHistoryEntry(ev.getURL().toString());
				refreshActions();
			}
		}
	}
	class SelectionListener implements ActionListener, ItemListener {
		public void actionPerformed(ActionEvent e) {
			String url = (String)urlBox.getSelectedItem();
			addHistoryEntry(url);
			refreshActions();
		}
		/**
		 * An entry already in the list, such as one picked from the drop-down or reached by
		 * Previous or Next, is loaded; typed text not yet listed is added as the newest entry
		 * instead.
		 */
		public void itemStateChanged(ItemEvent e) {
			String url = (String)urlBox.getSelectedItem();
			if (urlModel.getIndexOf(url)>=0) {
				navigateTo(url);
			}
			else {
				addHistoryEntry(url);
			}
			refreshActions();
		}
	}
	
	private void navigateTo(String url) {
		try {
			URL u = new URL(url);
			showPage(u);
		}
		catch (MalformedURLException e) {
			statusLabel.setText(e.toString());
		}
	}
	private void showPage(final URL url) {
		// setPage runs inside the Runnable handed to FrameManager.invokeFuture, and any Throwable
		// it raises becomes status text.
		FrameManager.current().invokeFuture(new Runnable() {
			public void run() {
				try {
					pageView.setPage(url);
				}
				catch (Throwable t) {
					statusLabel.setText(t.toString());
				}
			}
		});
	}
	/**
	 * Drops every entry newer than the current one before inserting: with [c, b, a] and b selected
	 * at index 1, adding d removes c and leaves [d, b, a] with d selected. With no selection
	 * (index -1), nothing is removed.
	 */
	private void addHistoryEntry(String url) {
		int now = urlBox.getSelectedIndex();
		for (int i=0; i<now; i++) {
			urlModel.removeElementAt(0);
		}
		urlBox.insertItemAt(url, 0);
		urlBox.setSelectedIndex(0);
	}
	/**
	 * Older entries sit at higher indexes; Previous stays enabled until the last entry is
	 * selected, for example index 2 of 3 entries.
	 */
	static class PreviousAction extends MenuAction {
		private final BrowserPanel owner;
		PreviousAction(BrowserPanel p) {
			super("Browser|Previous", FrameManager.current().getIcon("Previous"));
			owner = p;
		}
		public void actionPerformed(ActionEvent e) {
			int n = owner.urlBox.getSelectedIndex();
			owner.urlBox.setSelectedIndex(n+1);
		}
		public boolean isEnabled() {
			return (owner.urlBox.getSelectedIndex() < owner.urlModel.getSize()-1);
		}
	}
	/**
	 * Moves toward newer entries and is enabled whenever the selected index is above 0.
	 */
	static class NextAction extends MenuAction {
		private final BrowserPanel owner;
		NextAction(BrowserPanel p) {
			super("Browser|Next", FrameManager.current().getIcon("Next"));
			owner = p;
		}
		public void actionPerformed(ActionEvent e) {
			int n = owner.urlBox.getSelectedIndex();
			owner.urlBox.setSelectedIndex(n-1);
		}
		public boolean isEnabled() {
			return (owner.urlBox.getSelectedIndex() > 0);
		}
	}
	/**
	 * Called after each history change; asks the current FrameManager to rebuild actions and to
	 * update the title shown for this view.
	 */
	private void refreshActions() {
		FrameManager.current().buildActions();
		FrameManager.current().getViewSite().updateTitle(this);
	}
}
