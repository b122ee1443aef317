/*
 * Shows the data source's result tree as a tree table so the user can browse the bean's accessors
 * and pick the nodes that the fields will use. setData takes the EJBDataSource and keeps its
 * schema in constants. When the next page is valid or no result root exists yet, it calls refresh,
 * which rebuilds the root through the schema's reproducer. Otherwise it redraws the stored root.
 * buildTree wraps a root in a new EntityTreeTableModel that uses displayProcessor, restores the
 * schema's stored selection and installs a mouse listener only if none is set. A bound root gets
 * the tree's own TreeMouseHandler; an unbound root gets DoubleClickListener, which binds the root
 * to live data and then hands over to TreeMouseHandler. ButtonPanel tracks the last single-clicked
 * node so its parameters can be edited, and loadContent writes the model's selected nodes back to
 * the schema.
 */
package com.alvator.report.datasource.ejb.gui;

import com.alvator.enterprise.representation.AccessorNode;
import com.alvator.enterprise.representation.CollectiveObjectNode;
import com.alvator.enterprise.representation.ObjectNode;
import com.alvator.enterprise.representation.ParameterNode;
import com.alvator.enterprise.util.ObjectMethod;
import com.alvator.report.datasource.ejb.EJBDataSource;
import com.alvator.report.datasource.ejb.EJBDataSourceWizard;
import com.alvator.report.datasource.ejb.gui.tree.AccessorTreeBuilder;
import com.alvator.report.datasource.ejb.gui.tree.EntityTreeTable;
import com.alvator.report.datasource.ejb.gui.tree.EntityTreeTableModel;
import com.alvator.report.datasource.ejb.resultset.EJBDataSourceConstants;
import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.MarshalException;
import java.util.List;

import javax.naming.CommunicationException;
import javax.naming.InvalidNameException;
import javax.naming.NameNotFoundException;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

import org.apache.xerces.dom.ElementImpl;

/**
 *     EJBDataSourcePanel3 lets one browse through the selected EJB bean. One navigates through the EJB methods (Accessors)
 *     and chooses the accessor with which the field should be associated. On Double-clicking,  the particular method
 *     is invoked and the contents of the return object are displayed in the form of a tree. The nodes in the tree may be
 *     expanded so as to obtain the individual values/fields of a superclass, or in case it is a multi valued object or a
 *     subobject node, one may invoke a function by clicking on it so as to retrieve its values. These nodes and their values
 *     will be associated with the selected accessor
 */
public class EJBDataSourcePanel3 extends WizardPanel {

    /**
     * Replaced by every buildTree call. While it is still null, loadContent leaves the schema's
     * stored selection as it is.
     */
    private EntityTreeTableModel treeTableModel = null;
    /**
     * Created in buildContent before ButtonPanel is constructed, because ButtonPanel attaches its
     * listener to this view in its constructor.
     */
    private EntityTreeTable treeView = null;
    /**
     * Shared by the tree view and displayProcessor. In refresh it becomes the schema's reproducer
     * when none is set, and DoubleClickListener uses it to resolve the root's user data.
     */
    private AccessorTreeBuilder treeBuilder = new AccessorTreeBuilder();
    /**
     * Created with treeBuilder.new, so this processor is bound to the AccessorTreeBuilder that
     * treeBuilder holds at construction. Assigning a different treeBuilder later would not rebind it.
     */
    private AccessorTreeBuilder.NodeDisplayProcessor displayProcessor = treeBuilder.new NodeDisplayProcessor();
    private boolean loaded = false;

    /**
     * Labels the cause with the panel name "EJBDataSourcePanel3".
     */
    public static class Panel3Exception extends ChildPanelException {
        public Panel3Exception(Exception cause) {
            super("EJBDataSourcePanel3", cause);
        }
    }

    /**
     * Holds the edit button and the node picked by the last single click; EditParametersListener
     * reads that node when the button fires.
     */
    public static class ButtonPanel extends JPanel {
        JButton editButton;
        ElementImpl selectedNode;
        private final EJBDataSourcePanel3 panel;

        public ButtonPanel(EJBDataSourcePanel3 panel) {
            this.panel = panel;
            this.editButton = null;
            this.selectedNode = null;
            try {
                // Components sit flush with no gaps.
                setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
                editButton = I18N.current().createButton(
                        "com.alvator.report.datasource.ejb.resources.ejbdatasource", "Edit-Parameters", "");
                // Registered on the panel's tree view, so panel.treeView must already exist when
                // this constructor runs.
                panel.treeView.addMouseListener(new NodeSelectListener(this));
                editButton.addActionListener(new EditParametersListener());
                RebuildButton rebuildButton = new RebuildButton(panel);
                rebuildButton.setText(I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                        "Reset-Tree"));
                add(rebuildButton);
            } catch (Exception e) {
                new Panel3Exception(e);
            }
        }

        public static class NodeSelectListener extends MouseAdapter {
            private final ButtonPanel buttonPanel;

            public NodeSelectListener(ButtonPanel buttonPanel) {
                this.buttonPanel = buttonPanel;
            }

            /**
             * Handles only single presses. A press outside any row gives a null path, which leaves
             * the previous node and the button state unchanged.
             */
            public void mousePressed(MouseEvent event) {
                try {
                    if (event.getClickCount() == 1) {
                        TreePath path = buttonPanel.panel.treeView.getTree().getPathForLocation(event.getX(), event.getY());
                        if (path != null) {
                            // Assumes every tree path component is an ElementImpl.
                            buttonPanel.selectedNode = ((ElementImpl) path.getLastPathComponent());
                            if (buttonPanel.selectedNode != null) {
                                // For a node that is not an AccessorNode, the button keeps the
                                // state it was given by the last accessor click.
                                if ((buttonPanel.selectedNode instanceof AccessorNode)) {
                                    AccessorNode accessor = (AccessorNode) buttonPanel.selectedNode;
                                    // An accessor with one or more parameters enables the button;
                                    // an accessor with none disables it.
                                    buttonPanel.editButton.setEnabled(accessor.hasParameters());
                                }
                            } else {
                                buttonPanel.editButton.setEnabled(false);
                            }
                        }
                    }
                } catch (Exception e) {
                    new Panel3Exception(e);
                }
            }
        }

        /**
         * A non-static inner class, so it can read selectedNode of the enclosing ButtonPanel.
         */
        public class EditParametersListener implements ActionListener {
            public void actionPerformed(ActionEvent event) {
                try {
                    if ((ButtonPanel.this.selectedNode != null) && ((ButtonPanel.this.selectedNode instanceof AccessorNode))) {
                        AccessorNode accessor = (AccessorNode) ButtonPanel.this.selectedNode;
                        // The dialog's owner is the panel's container cast to JDialog, so the
                        // container must be a JDialog here. A null result leaves the accessor's
                        // parameters as they were.
                        ParameterNode[] parameters = ParameterInputDialog
                                .showAccessorParameters(
                                        (JDialog) ButtonPanel.this.panel.container,
                                        accessor);
                        if (parameters != null) {
                            accessor.setParameters(parameters);
                        }
                    }
                } catch (Exception e) {
                    new Panel3Exception(e);
                }
            }
        }
    }

    /**
     * buildTree installs this listener only while the root is unbound. A successful double-click
     * binds the root and then replaces this listener with the tree's TreeMouseHandler, so the
     * binding happens once.
     */
    public static class DoubleClickListener extends MouseAdapter {
        private final EJBDataSourcePanel3 panel;

        public DoubleClickListener(EJBDataSourcePanel3 panel) {
            this.panel = panel;
        }

        public void mousePressed(MouseEvent event) {
            try {
                if (event.getClickCount() == 2) {
                    // The clicked path is taken before the tree is rebuilt, so the same location
                    // can be invoked on the rebuilt tree afterwards.
                    TreePath path = panel.treeView.getTree()
                            .getPathForLocation(event.getX(),
                                    event.getY());

                    // The accessor result goes onto the schema's result root. An ObjectNode stores
                    // it as user data, while a CollectiveObjectNode is updated with it. The root's
                    // parent is then cast to AccessorNode and given the looked-up home object.
                    ElementImpl root = panel.constants.getResultElement();
                    Object accessorResult = panel.constants.invokeAccessor();
                    if ((root instanceof ObjectNode)) {
                        root.setUserData(accessorResult);
                    } else if ((root instanceof CollectiveObjectNode)) {
                        ((CollectiveObjectNode) root).update(accessorResult);
                    }
                    ((AccessorNode) root.getParentNode()).setUserData(panel.constants.lookupHome());
                    // Called only after both the root and its parent carry the new user data.
                    panel.treeBuilder.resolveUserData(root);

                    // The bound root is written back to the schema and shown in a fresh model,
                    // which restores the stored selection.
                    panel.constants.setResultElement(root);
                    panel.buildTree(root);

                    // Uses the path recorded before the rebuild.
                    panel.treeView.invokeNode(path);

                    // The listeners are swapped last. If any step above throws, this listener
                    // stays in place and a later double-click retries the whole binding.
                    panel.treeView.detachMouseListener(this);
                    panel.treeView.setMouseListener(new EntityTreeTable.TreeMouseHandler(panel.treeView));
                }
            } catch (ClassNotFoundException e) {
                // Each known lookup or invocation failure maps to a localized message. Naming,
                // class-loading, communication and marshalling errors are shown as information
                // dialogs over the panel's container.
                JOptionPane
                        .showMessageDialog(
                                panel.container,
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "Cannot-Instantiate-Lookup-Class"),
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
            } catch (NameNotFoundException e) {
                JOptionPane
                        .showMessageDialog(
                                panel.container,
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "The-EJB-you-have-tried-to-look-for-does-not-exist!"),
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
            } catch (CommunicationException e) {
                JOptionPane
                        .showMessageDialog(
                                panel.container,
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "Unable-to-communicate-with-EJB-bean"),
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
            } catch (InvalidNameException e) {
                JOptionPane
                        .showMessageDialog(
                                panel.container,
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "Invalid-Context-Name-Format!"),
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
            } catch (ObjectMethod.ObjectMethodException e) {
                // Shows the exception's own localized message, as an error.
                JOptionPane.showMessageDialog(panel.container,
                        e.getLocalizedMessage(), I18N
                                .getMessage(
                                        "com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "No-Result-Found!"), JOptionPane.ERROR_MESSAGE);
            } catch (IllegalArgumentException e) {
                // This dialog and the AccessorNodeException dialog are owned by the wizard's
                // current dialog, not the panel's container.
                JOptionPane
                        .showMessageDialog(
                                EJBDataSourceWizard.getCurrentDialog(),
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "Invalid-Parameter-Value!"),
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "Invocation-Exception"), JOptionPane.INFORMATION_MESSAGE);
            } catch (AccessorNode.AccessorNodeException e) {
                JOptionPane
                        .showMessageDialog(
                                EJBDataSourceWizard.getCurrentDialog(),
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "Invalid-Parameters-Introspection-Failed"),
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "Invocation-Exception"), JOptionPane.INFORMATION_MESSAGE);
            } catch (MarshalException e) {
                JOptionPane
                        .showMessageDialog(
                                panel.container,
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "RMI-Marshalling-Error"),
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
            } catch (Exception e) {
                new Panel3Exception(e);
            }
        }
    }

    public EJBDataSourcePanel3(Container container) {
        // Setup is delegated to initPanel with the given container.
        initPanel(container);
    }

    protected void buildContent() {
        setLayout(new BorderLayout());

        // Built before ButtonPanel below, which reads panel.treeView in its constructor.
        treeView = new EntityTreeTable(treeBuilder);

        loaded = false;
        JScrollPane scrollPane = new JScrollPane(treeView);
        // The tree area is 310 pixels high and the button row 30, both at the inherited width.
        scrollPane.setPreferredSize(new Dimension(width, 310));
        contentPanel.add(scrollPane, "Center");
        ButtonPanel buttonPanel = new ButtonPanel(this);
        buttonPanel.setPreferredSize(new Dimension(width, 30));

        contentPanel.add(buttonPanel, "South");
    }

    public void activate() {
        // Delegates to the superclass only when the child page is an EJBDataSourcePanel2; in every
        // other case it does nothing.
        if (childPage instanceof EJBDataSourcePanel2)
            super.activate();
    }

    public void loadContent() throws Exception {
        // Until buildTree has created a model there is nothing to read, so the schema keeps its
        // earlier selection.
        if (treeTableModel != null) {
            List selectedNodes = treeTableModel.getSelectedNodes();
            constants.setSelectedList(selectedNodes);
        }
    }

    /**
     * Recursively follows getNextPage from the given page and returns true at the first page that
     * reports itself valid.
     */
    public boolean isUnderAccessor(LinkedWizardPage page) {
        if (page.isPageValid()) {
            return true;
        }
        return isUnderAccessor(page.getNextPage());
    }

    public void refresh() {
        try {
            // The tree builder is set as the reproducer only when none exists, so a reproducer
            // already on the schema is kept.
            if (constants.getReproducer() == null) {
                constants.setReproducer(treeBuilder);
            }

            // reproduce rebuilds the result root. The stored selection is cleared, so buildTree
            // starts the new tree with none applied.
            ElementImpl root = constants.reproduce();
            constants.setResultElement(root);
            constants.setSelectedList(null);
            buildTree(root);
            // Marks this page valid and the next page invalid. setData checks the next page's
            // validity to choose between refreshing and redrawing.
            valid = true;
            nextPage.setValid(false);
        } catch (ClassNotFoundException e) {
            JOptionPane.showMessageDialog(
                    container,
                    I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                            "Cannot-Instantiate-Lookup-Class"), I18N
                            .getMessage(
                                    "com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                    "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
        } catch (MarshalException e) {
            JOptionPane.showMessageDialog(container, I18N.getMessage(
                    "com.alvator.report.datasource.ejb.resources.ejbdatasource",
                    "RMI-Marshalling-Error"), I18N.getMessage(
                    "com.alvator.report.datasource.ejb.resources.ejbdatasource",
                    "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
        } catch (NameNotFoundException e) {
            JOptionPane
                    .showMessageDialog(
                            container,
                            I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                    "The-EJB-you-have-tried-to-look-for-does-not-exist!"),
                            I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                    "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
        } catch (CommunicationException e) {
            JOptionPane
                    .showMessageDialog(
                            container,
                            I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                    "Unable-to-communicate-with-EJB-bean"),
                            I18N.getMessage(
                                    "com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                    "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
        } catch (InvalidNameException e) {
            JOptionPane
                    .showMessageDialog(
                            container,
                            I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                    "Invalid-Context-Name-Format!"),
                            I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                    "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
        } catch (ObjectMethod.ObjectMethodException e) {
            // The message joins the localized hint, the localized CRLFError text and the
            // exception's own message.
            JOptionPane
                    .showMessageDialog(
                            container,
                            I18N.getMessage(
                                    "com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                    "Please-Check-If-The-Parameter-Values-Were-Entered-Correctly-Or-If-The-Previous-Page-Needs-To-Be-Refreshed")

                                    + I18N
                                            .getMessage(
                                                    "com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                                    "CRLFError")

                                    + e
                                            .getLocalizedMessage(),
                            I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                    "Error-In-Invoked-Method-To-Retrieve-EJB-Home-Object!"),
                            JOptionPane.ERROR_MESSAGE);
        } catch (EJBDataSourceConstants.RootNodeException e) {
            // A failure to create the root node gets its own error title rather than
            // No-Result-Found.
            JOptionPane
                    .showMessageDialog(
                            container,
                            I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                    "Error-In-Creating-Root-Node.\n-The-EJB-Might-Have-Been-Offline."),
                            I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                    "Error-In-Creating-Root-Node!"), JOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            new Panel3Exception(e);
        }
    }

    public Object getData() {
        return dataSource;
    }

    public void setData(Object data) {
        // The cast requires an EJBDataSource; constants then refers to that data source's schema.
        dataSource = ((EJBDataSource) data);
        constants = dataSource.getSchema();
        // valid copies the next page's validity. If it is true, or the schema has no result root
        // yet, refresh rebuilds everything; otherwise the stored root is drawn with its stored
        // selection.
        valid = nextPage.isPageValid();
        try {
            ElementImpl root = constants.getResultElement();
            if ((valid) || (root == null))
                refresh();
            else
                buildTree(root);
        } catch (Exception e) {
            new Panel3Exception(e);
        }
    }

    private void buildTree(ElementImpl root) throws Exception {
        // Each call replaces the model. Reapplying the schema's selected list keeps the user's
        // selection across rebuilds.
        treeTableModel = new EntityTreeTableModel(root, displayProcessor);
        treeTableModel.setSelectedNodes(constants.getSelectedList());
        treeView.initTreeGui(treeTableModel);
        // A listener that is already installed is kept. Otherwise a bound root gets the tree's
        // handler, and an unbound root gets DoubleClickListener, which binds it on the first
        // double-click.
        if (treeView.getMouseListener() == null)
            if (treeTableModel.isRootBound()) {
                treeView.setMouseListener(new EntityTreeTable.TreeMouseHandler(treeView));
            } else {
                treeView.setMouseListener(new DoubleClickListener(this));
            }
    }

    /**
     * Launcher that places the panel in an exit-on-close frame, with the frame as its container.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        EJBDataSourcePanel3 panel = new EJBDataSourcePanel3(
                frame);
        frame.getContentPane().add(panel);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }
}
