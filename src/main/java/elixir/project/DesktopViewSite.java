/*
 * Hosts each open document in its own internal frame on a desktop pane and keeps three records of
 * the open set in step: the documents list in opening order, the frames map from document to
 * frame, and the untitled slot list that numbers documents without a path. addDocument fills all
 * three and shows the frame. Every close ends in the frame's closed event, where
 * DocumentFrameListener removes the document and notifies listeners. The active document comes
 * only from frame activation events, so activate, selectNext and selectPrevious work by selecting
 * a frame.
 */
package elixir.project;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class DesktopViewSite extends JDesktopPane implements ViewSite {

    /**
     * Registered ViewSiteListeners, notified in registration order by the fire methods.
     */
    Vector listeners = new Vector();
    /**
     * Open documents in the order they were added; getDocuments, selectNext and selectPrevious
     * follow this order.
     */
    Vector documents = new Vector();
    Hashtable frames = new Hashtable();
    /**
     * Set when a document's frame is activated, and cleared to null when any frame is deactivated
     * or the last document closes.
     */
    ViewComponent activeDocument;
    /**
     * Top-left corner given to the most recently added frame; each new frame moves 15 pixels right
     * and down from it.
     */
    Point cascadeOffset = new Point(0, 0);
    /**
     * The index in this list is the number shown in an untitled document's title; closed documents
     * leave a null entry.
     */
    Vector untitledSlots = new Vector();

    public DesktopViewSite() {
    }

    @Override
    public void addListener(ViewSiteListener l) {
        listeners.addElement(l);
    }

    @Override
    public void removeListener(ViewSiteListener l) {
        int i = listeners.indexOf(l);
        if (i >= 0) {
            listeners.removeElementAt(i);
        }
    }

    @Override
    public void addDocument(final ViewComponent je) {
        documents.addElement(je);
        JInternalFrame frame = new JInternalFrame(getDisplayKey(je), true, true, true, true);
        // Closing goes through DocumentFrameListener.internalFrameClosing, which asks the document
        // first; otherwise Swing would dispose the frame before the document could refuse.
        frame.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
        frame.addInternalFrameListener(new DocumentFrameListener(je));
        frame.getContentPane().add(je.getComponent(), BorderLayout.CENTER);
        frames.put(je, frame);
        je.getComponent().setVisible(true);

        Dimension bounds = getSize();
        // Each frame takes three quarters of the current desktop size, for example 600 by 450 on
        // an 800 by 600 desktop.
        Dimension framesize = new Dimension((bounds.width * 3) / 4, (bounds.height * 3) / 4);
        cascadeOffset = new Point(cascadeOffset.x + 15, cascadeOffset.y + 15);
        // The step is kept only if the whole frame still fits: on 800 by 600 with a 600 by 450
        // frame, offsets up to 150 fit, so the step to 165 wraps back to 0,0. A desktop not yet
        // laid out has size 0, which gives a 0 by 0 frame at 0,0.
        if ((cascadeOffset.x + framesize.width <= bounds.width) && (cascadeOffset.y + framesize.height <= bounds.height)) {
            // can cascade
        } else {
            cascadeOffset = new Point(0, 0);
        }
        frame.setBounds(cascadeOffset.x, cascadeOffset.y, framesize.width, framesize.height);
        add(frame);
        moveToFront(frame);
        frame.setVisible(true);
        try {
            // Selecting the frame fires its activation event, so activeDocument is set and
            // documentSelected is sent before documentOpened below; a vetoed selection is ignored.
            frame.setSelected(true);
        } catch (java.beans.PropertyVetoException e) {
        }
        fireOpened(je);
    }

    @Override
    public boolean closeDocument(ViewComponent je) {
        // The document is asked here and the frame disposed directly; dispose fires only the
        // closed event, so canClose is not asked again, and cleanup happens in
        // internalFrameClosed.
        if (je.canClose()) {
            frameOf(je).dispose();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public ViewComponent getActive() {
        return activeDocument;
    }

    @Override
    public ViewComponent findDocument(String name) {
        // Matches on the title key, so an untitled document matches a name such as New File 0;
        // computing the key gives a pathless document a slot if it had none.
        ViewComponent[] alist = getDocuments();
        for (int i = 0; i < alist.length; i++) {
            if (getDisplayKey(alist[i]).equals(name)) {
                return alist[i];
            }
        }
        return null;
    }

    @Override
    public void activate(ViewComponent je) {
        JInternalFrame frame = (JInternalFrame) frames.get(je);
        if (frame != null) {
            try {
                // An iconified frame is restored first so moving it to front and selecting it
                // shows; a vetoed selection is ignored, and a document with no frame is skipped.
                if (frame.isIcon()) {
                    getDesktopManager().deiconifyFrame(frame);
                }
                moveToFront(frame);
                frame.setSelected(true);
            } catch (java.beans.PropertyVetoException e) {
            }
        }
    }

    public void saveAll()
    {
      TabbedViewSite.saveAll(getDocuments(), this);
    }

    @Override
    public boolean isAllSaved() {
        boolean flag = true;
        ViewComponent[] jec = getDocuments();
        // Every document is checked with no early exit; the result is false if any one is unsaved
        // and true for an empty site.
        for (int i = 0; i < jec.length; i++) {
            if (!jec[i].isSaved()) {
                flag = false;
            }
        }
        return flag;
    }

    @Override
    public boolean closeAll() {
        // Works on a snapshot because each dispose removes the document from documents through
        // internalFrameClosed. Stops at the first document whose canClose refuses, leaving those
        // before it closed and the rest open.
        ViewComponent[] jec = getDocuments();
        for (int i = 0; i < jec.length; i++) {
            if (!jec[i].canClose()) {
                return false;
            }
            JInternalFrame fr = frameOf(jec[i]);
            if (fr != null) {
                fr.dispose();
            }
        }
        return true;
    }

    @Override
    public boolean canCloseAll() {
        // Only asks, closing nothing; an empty site gives true.
        ViewComponent[] jec = getDocuments();
        for (int i = 0; i < jec.length; i++) {
            if (!jec[i].canClose()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ViewComponent[] getDocuments() {
        ViewComponent[] alist = new ViewComponent[documents.size()];
        documents.copyInto(alist);
        return alist;
    }

    @Override
    public void selectNext() {
        // Wraps around: with three documents and the last one active, index 2 becomes 0. With no
        // active document indexOf gives -1 and nothing happens.
        int index = documents.indexOf(activeDocument);
        if (index >= 0) {
            if (++index >= documents.size()) {
                index = 0;
            }
            activate((ViewComponent) documents.elementAt(index));
        }
    }

    @Override
    public void selectPrevious() {
        int index = documents.indexOf(activeDocument);
        if (index >= 0) {
            // From index 0 this wraps to the last document.
            if (--index < 0) {
                index = documents.size() - 1;
            }
            activate((ViewComponent) documents.elementAt(index));
        }
    }

    @Override
    public void updateTitle(ViewComponent je) {
        JInternalFrame frame = (JInternalFrame) frames.get(je);
        if (frame != null) {
            // The title becomes the file path; listeners get documentChanged even when the
            // document has no frame here.
            frame.setTitle(je.getFilePath());
        }
        fireRenamed(je);
    }

    /**
     * Get the identifying name of the file as is shown in the title.
     */
    public String getDisplayKey(ViewComponent je) {
        String path = je.getFilePath();
        if (path != null) {
            return path;
        } else {
            // Untitled documents are numbered by their slot, starting at 0, so the first is shown
            // as New File 0; repeated calls return the same number.
            int slot = assignSlot(je);
            return "New File " + slot;
        }
    }

    /**
     * One listener per frame, bound to the document shown in it, turning frame events into changes
     * of this site's state and listener notifications.
     */
    class DocumentFrameListener implements javax.swing.event.InternalFrameListener {

        private ViewComponent je;
        /**
         * Set by the first closing request. Later requests for this frame return at once, unless
         * canClose refused.
         */
        private boolean closeRequested = false;

        public DocumentFrameListener(ViewComponent je) {
            this.je = je;
        }

        public void internalFrameActivated(javax.swing.event.InternalFrameEvent e) {
            activeDocument = je;
            fireActivated(je);
        }

        public void internalFrameClosed(javax.swing.event.InternalFrameEvent e) {
            // Cleanup for every way a frame ends, whether from its close button, closeDocument or
            // closeAll.
            frames.remove(je);
            releaseSlot(je);
            int index = documents.indexOf(je);
            // documentClosed is sent only if the document was still listed, so a repeated closed
            // event for it sends nothing.
            if (index >= 0) {
                documents.removeElementAt(index);
                fireClosed(je);
            }
            // When the last document goes, listeners also get documentSelected with null.
            if (documents.size() == 0) {
                activeDocument = null;
                fireActivated(null);
            }
        }

        public void internalFrameClosing(javax.swing.event.InternalFrameEvent e) {
            if (closeRequested) {
                return;
            }
            closeRequested = true;
            if (je.canClose()) {
                ((JInternalFrame) e.getSource()).dispose();
            } else {
                closeRequested = false;
            }
        }

        public void internalFrameDeactivated(javax.swing.event.InternalFrameEvent e) {
            // Any deactivation clears the active document, so getActive returns null between one
            // frame losing selection and another gaining it.
            activeDocument = null;
            fireActivated(null);
        }

        public void internalFrameDeiconified(javax.swing.event.InternalFrameEvent e) {
        }

        public void internalFrameIconified(javax.swing.event.InternalFrameEvent e) {
        }

        public void internalFrameOpened(javax.swing.event.InternalFrameEvent e) {
        }
    }

    /**
     * Returns the documents in opening order after removing every child component from the desktop
     * pane; the documents list, frames map and slots are left as they are.
     */
    public ViewComponent[] detachAll() {
        ViewComponent[] alist = new ViewComponent[documents.size()];
        documents.copyInto(alist);
        removeAll();
        return alist;
    }

    private void fireOpened(ViewComponent je) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            ((ViewSiteListener) e.nextElement()).documentOpened(je);
        }
    }

    private void fireClosed(ViewComponent je) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            ((ViewSiteListener) e.nextElement()).documentClosed(je);
        }
    }

    private void fireActivated(ViewComponent je) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            ((ViewSiteListener) e.nextElement()).documentSelected(je);
        }
    }

    private void fireRenamed(ViewComponent je) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            ((ViewSiteListener) e.nextElement()).documentChanged(je);
        }
    }

    private JInternalFrame frameOf(ViewComponent je) {
        return (JInternalFrame) frames.get(je);
    }

    private int assignSlot(ViewComponent je) {
        // Returns the document's existing index, or appends it and returns the new last index.
        int index = untitledSlots.indexOf(je);
        if (index < 0) {
            untitledSlots.addElement(je);
            index = untitledSlots.size() - 1;
        }
        return index;
    }

    private void releaseSlot(ViewComponent je) {
        int index = untitledSlots.indexOf(je);
        if (index >= 0) {
            // The entry is nulled rather than removed so other untitled documents keep their
            // numbers; since assignSlot appends, a freed number is not handed out again. Example:
            // A and B get 0 and 1, closing A leaves [null, B], and a new C gets 2.
            untitledSlots.setElementAt(null, index);
        }
    }
}
