/*
 * Places a JJGFPanel above an annotation editor in a vertical split pane and keeps a list of text
 * notes stored inside the model itself. The notes are read from the model's resource under
 * ANNOTATION_KEY whenever a model is set. They are shown in a single-selection JList and edited
 * through a text area and four buttons. After each add, insert, update or delete, the whole list
 * is written back to the same resource. Selecting a list entry copies its text into the text area,
 * whose contents Add, Insert and Update then use.
 */
package com.alvator.report.jgf.swingviewer;

import com.alvator.report.jgf.JGFModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*
 * GUI viewer component compatible to Swing component which supports scroll pane, navigation and annotation.
 */
public class JJGFPanelEx extends JPanel {
    /**
     * Loading and saving both use this exact key, so a different spelling would not find notes
     * already stored in a model.
     */
    final static String ANNOTATION_KEY = "Anotation";
    private JJGFPanel panel;
    private JGFModel model;
    private Vector annotations;
    private JList annotationList;
    private JTextArea textArea;

    public JJGFPanelEx() {
        this(null);
    }

    public JJGFPanelEx(JGFModel model) {
        panel = new JJGFPanel(model);
        this.model = model;
        // The model field must be assigned before loadAnnotations runs, because that method reads
        // from it.
        annotations = loadAnnotations();
        buildUi();
    }

    public void setModel(JGFModel model) {
        panel.setModel(model);
        this.model = model;
        annotations = loadAnnotations();
        annotationList.setListData(annotations);
    }

    /**
     * Expects an int count followed by that many modified-UTF strings, which is the layout
     * saveAnnotations writes. A null model, a missing resource, or an IOException part way through
     * all yield an empty list, and any strings already read are discarded.
     */
    private Vector loadAnnotations() {
        Vector a;
        DataInput in;
        if(model != null) {
            try {
                in = model.getResourceReader(ANNOTATION_KEY);
                if(in != null) {
                    int sz = in.readInt();
                    a = new Vector();
                    for(int i = 0; i < sz; i++) {
                        a.addElement(in.readUTF());
                    }
                    return a;
                }
            } catch(IOException ex) {
                System.out.println(ex);
            }
        }
        return new Vector();
    }

    /**
     * Rewrites the whole list on every call rather than appending, so the stored resource mirrors
     * the in-memory Vector after each edit.
     */
    private void saveAnnotations() {
        if(model == null) {
            return;
        }
        DataOutputStream out;
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            out = new DataOutputStream(bout);
            out.writeInt(annotations.size());
            for(Enumeration e = annotations.elements(); e.hasMoreElements();) {
                out.writeUTF(e.nextElement().toString());
            }
            model.setResource(ANNOTATION_KEY, bout.toByteArray());
        } catch(IOException ex) {
            System.out.println("Exception: " + ex);
        }
    }

    void addAnnotation() {
        annotations.addElement(textArea.getText());
        annotationList.setListData(annotations);
        // Selecting the new last entry fires the selection listener, which copies the same text
        // back into the text area.
        annotationList.setSelectedIndex(annotations.size() - 1);
        saveAnnotations();
    }

    void insertAnnotation() {
        int idx = annotationList.getSelectedIndex();
        // With nothing selected the index is -1, and insert, update and delete then do nothing.
        if(idx > -1) {
            // The new note goes before the selected one: with entry 2 selected, the new text
            // becomes entry 2 and the old entry moves to 3, which is then selected, so the same
            // note stays selected.
            annotations.insertElementAt(textArea.getText(), idx);
            annotationList.setListData(annotations);
            annotationList.setSelectedIndex(++idx);
            saveAnnotations();
        }
    }

    void updateAnnotation() {
        int idx = annotationList.getSelectedIndex();
        if(idx > -1) {
            annotations.setElementAt(textArea.getText(), idx);
            annotationList.setListData(annotations);
            annotationList.setSelectedIndex(idx);
            saveAnnotations();
        }
    }

    void deleteAnnotation() {
        int idx = annotationList.getSelectedIndex();
        if(idx > -1) {
            annotations.removeElementAt(idx);
            annotationList.setListData(annotations);
            // If an entry slid into the removed slot, that entry is selected. Removing index 2
            // from three entries leaves two, so index 1 is selected instead, and a list emptied by
            // the delete keeps no selection.
            if(idx < annotations.size()) {
                annotationList.setSelectedIndex(idx);
            } else if(annotations.size() > 0) {
                // select the last annotation
                annotationList.setSelectedIndex(annotations.size() - 1);
            }
            // Saving happens even when the list has become empty, which stores a count of 0.
            saveAnnotations();
        }
    }

    private void buildUi() {
        setLayout(new BorderLayout());
        JPanel p = new JPanel(new BorderLayout());
        p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
            "Anotations"));
        annotationList = new JList(annotations);
        annotationList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The listener reads textArea, which is created a few statements later; the listener runs
        // only when an entry is selected, and no entry can be selected until buildUi has finished.
        annotationList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int ix = annotationList.getSelectedIndex();
                if(ix > -1) {
                    textArea.setText((String) annotations.elementAt(ix));
                }
            }
        });

        p.add(new JScrollPane(annotationList), BorderLayout.CENTER);
        textArea = new JTextArea(3, 30);
        p.add(new JScrollPane(textArea), BorderLayout.EAST);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        // This local panel holds the buttons and shadows the field; the split pane below uses
        // this.panel, which is the viewer.
        JPanel panel = new JPanel(new GridLayout(1, 3));
        ActionListener al = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String cmd = e.getActionCommand();
                // Dispatches on the action command, which createButton sets equal to each button's
                // label.
                if(cmd.equals("Add")) {
                    addAnnotation();
                } else if(cmd.equals("Insert")) {
                    insertAnnotation();
                } else if(cmd.equals("Update")) {
                    updateAnnotation();
                } else if(cmd.equals("Delete")) {
                    deleteAnnotation();
                }
            }
        };
        panel.add(createButton("Add", al));
        panel.add(createButton("Insert", al));
        panel.add(createButton("Update", al));
        panel.add(createButton("Delete", al));
        buttonPanel.add(panel);
        p.add(buttonPanel, BorderLayout.SOUTH);

        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, this.panel, p);
        // Places the divider 500 pixels from the top, which gives the viewer most of the space.
        split.setDividerLocation(500);
        add(split, BorderLayout.CENTER);
    }

    private JButton createButton(String name, ActionListener al) {
        JButton button = new JButton(name);
        button.setActionCommand(name);
        button.addActionListener(al);
        return button;
    }
}
