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
     * Replaced by each buildTree; it stays null until the first one.
     */
    private EntityTreeTableModel treeTableModel = null;
    private EntityTreeTable treeView = null;
    private AccessorTreeBuilder treeBuilder = new AccessorTreeBuilder();
    /**
     * Created with treeBuilder.new, so this processor is bound to the AccessorTreeBuilder that
     * treeBuilder holds at construction. Assigning a different treeBuilder later would not rebind it.
     */
    private AccessorTreeBuilder.NodeDisplayProcessor displayProcessor = treeBuilder.new NodeDisplayProcessor();
    private boolean loaded = false;

    /**
     * Wraps a failure under this panel's name.
     */
    public static class Panel3Exception extends ChildPanelException {
        public Panel3Exception(Exception paramException) {
            super("EJBDataSourcePanel3", paramException);
        }
    }

    /**
     * Holds the Reset-Tree button and tracks the node that was last single-clicked in the tree.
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
                // treeView must already exist here; buildContent creates it before constructing
                // this panel.
                panel.treeView.addMouseListener(new NodeSelectListener(this));
                editButton.addActionListener(new EditParametersListener());
                RebuildButton local_RebuildButton = new RebuildButton(panel);
                local_RebuildButton.setText(I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                        "Reset-Tree"));
                add(local_RebuildButton);
            } catch (Exception paramException) {
                new Panel3Exception(paramException);
            }
        }

        public static class NodeSelectListener extends MouseAdapter {
            private final ButtonPanel buttonPanel;

            public NodeSelectListener(ButtonPanel paramButtonPanel) {
                this.buttonPanel = paramButtonPanel;
            }

            public void mousePressed(MouseEvent paramMouseEvent) {
                try {
                    // Only single clicks update the selection, and a click outside any row keeps
                    // the previous one. Only AccessorNodes change the Edit button, which is
                    // enabled when the accessor has parameters.
                    if (paramMouseEvent.getClickCount() == 1) {
                        TreePath localTreePath = buttonPanel.panel.treeView.getTree().getPathForLocation(paramMouseEvent.getX(), paramMouseEvent.getY());
                        if (localTreePath != null) {
                            buttonPanel.selectedNode = ((ElementImpl) localTreePath.getLastPathComponent());
                            if (buttonPanel.selectedNode != null) {
                                if ((buttonPanel.selectedNode instanceof AccessorNode)) {
                                    AccessorNode localAccessorNode = (AccessorNode) buttonPanel.selectedNode;
                                    buttonPanel.editButton.setEnabled(localAccessorNode.hasParameters());
                                }
                            } else {
                                buttonPanel.editButton.setEnabled(false);
                            }
                        }
                    }
                } catch (Exception localException) {
                    new Panel3Exception(localException);
                }
            }
        }

        public class EditParametersListener implements ActionListener {
            public void actionPerformed(ActionEvent paramActionEvent) {
                try {
                    // The container is cast to JDialog, so the panel must be hosted in a dialog. A
                    // null result from the dialog leaves the accessor's parameters unchanged.
                    if ((ButtonPanel.this.selectedNode != null) && ((ButtonPanel.this.selectedNode instanceof AccessorNode))) {
                        AccessorNode localAccessorNode = (AccessorNode) ButtonPanel.this.selectedNode;
                        ParameterNode[] arrayOfParameterNode = ParameterInputDialog
                                .showAccessorParameters(
                                        (JDialog) ButtonPanel.this.panel.container,
                                        localAccessorNode);
                        if (arrayOfParameterNode != null) {
                            localAccessorNode.setParameters(arrayOfParameterNode);
                        }
                    }
                } catch (Exception localException) {
                    new Panel3Exception(localException);
                }
            }
        }
    }

    /**
     * Installed while the root node is not yet bound. The first double-click attaches the root
     * object and home object, resolves the tree, rebuilds it and invokes the clicked node. It then
     * hands over to TreeMouseHandler.
     */
    public static class DoubleClickListener extends MouseAdapter {
        private final EJBDataSourcePanel3 panel;

        public DoubleClickListener(EJBDataSourcePanel3 panel) {
            this.panel = panel;
        }

        public void mousePressed(MouseEvent paramMouseEvent) {
            try {
                if (paramMouseEvent.getClickCount() == 2) {
                    // The path is read from the tree as it was clicked, before buildTree below
                    // replaces the model. invokeNode then receives that earlier path.
                    TreePath localTreePath = panel.treeView.getTree()
                            .getPathForLocation(paramMouseEvent.getX(),
                                    paramMouseEvent.getY());

                    ElementImpl localElementImpl = panel.constants.getResultElement();
                    Object localObject = panel.constants.invokeAccessor();
                    if ((localElementImpl instanceof ObjectNode)) {
                        localElementImpl.setUserData(localObject);
                    } else if ((localElementImpl instanceof CollectiveObjectNode)) {
                        ((CollectiveObjectNode) localElementImpl).update(localObject);
                    }
                    ((AccessorNode) localElementImpl.getParentNode()).setUserData(panel.constants.lookupHome());
                    panel.treeBuilder.resolveUserData(localElementImpl);

                    // Stores the now bound root, so that setData, when nextPage is not valid,
                    // rebuilds from it instead of creating a new one.
                    panel.constants.setResultElement(localElementImpl);
                    panel.buildTree(localElementImpl);

                    panel.treeView.invokeNode(localTreePath);

                    // buildTree above kept this listener, because it installs one only when none
                    // is set, so the switch to TreeMouseHandler has to be made here. It comes
                    // after invokeNode, so a failed invocation leaves double-click binding active
                    // for another try.
                    panel.treeView.detachMouseListener(this);
                    panel.treeView.setMouseListener(new EntityTreeTable.TreeMouseHandler(panel.treeView));
                }
            } catch (ClassNotFoundException localClassNotFoundException) {
                JOptionPane
                        .showMessageDialog(
                                panel.container,
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "Cannot-Instantiate-Lookup-Class"),
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
            } catch (NameNotFoundException localNameNotFoundException) {
                JOptionPane
                        .showMessageDialog(
                                panel.container,
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "The-EJB-you-have-tried-to-look-for-does-not-exist!"),
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
            } catch (CommunicationException localCommunicationException) {
                JOptionPane
                        .showMessageDialog(
                                panel.container,
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "Unable-to-communicate-with-EJB-bean"),
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
            } catch (InvalidNameException localInvalidNameException) {
                JOptionPane
                        .showMessageDialog(
                                panel.container,
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "Invalid-Context-Name-Format!"),
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
            } catch (ObjectMethod.ObjectMethodException localObjectMethodException) {
                // Shows the exception's own localized message with an error icon.
                JOptionPane.showMessageDialog(panel.container,
                        localObjectMethodException.getLocalizedMessage(), I18N
                                .getMessage(
                                        "com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "No-Result-Found!"), JOptionPane.ERROR_MESSAGE);
            } catch (IllegalArgumentException localIllegalArgumentException) {
                // Parameter and introspection failures are shown over the wizard dialog; the other
                // failures are shown over this panel's container.
                JOptionPane
                        .showMessageDialog(
                                EJBDataSourceWizard.getCurrentDialog(),
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "Invalid-Parameter-Value!"),
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "Invocation-Exception"), JOptionPane.INFORMATION_MESSAGE);
            } catch (AccessorNode.AccessorNodeException localAccessorNodeException) {
                JOptionPane
                        .showMessageDialog(
                                EJBDataSourceWizard.getCurrentDialog(),
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "Invalid-Parameters-Introspection-Failed"),
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "Invocation-Exception"), JOptionPane.INFORMATION_MESSAGE);
            } catch (MarshalException localMarshalException) {
                JOptionPane
                        .showMessageDialog(
                                panel.container,
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "RMI-Marshalling-Error"),
                                I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                        "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
            } catch (Exception localException) {
                new Panel3Exception(localException);
            }
        }
    }

    public EJBDataSourcePanel3(Container paramContainer) {
        initPanel(paramContainer);
    }

    protected void buildContent() {
        setLayout(new BorderLayout());

        // Must be created before ButtonPanel, whose constructor registers a mouse listener on
        // treeView.
        treeView = new EntityTreeTable(treeBuilder);

        loaded = false;
        JScrollPane localJScrollPane = new JScrollPane(treeView);
        localJScrollPane.setPreferredSize(new Dimension(width, 310));
        contentPanel.add(localJScrollPane, "Center");
        ButtonPanel localButtonPanel = new ButtonPanel(this);
        localButtonPanel.setPreferredSize(new Dimension(width, 30));

        contentPanel.add(localButtonPanel, "South");
    }

    public void activate() {
        // Activates only when the child page is EJBDataSourcePanel2.
        if (childPage instanceof EJBDataSourcePanel2)
            super.activate();
    }

    public void loadContent() throws Exception {
        if (treeTableModel != null) {
            // Saves the nodes checked in the current tree into the bean context. Before the first
            // buildTree there is nothing to save.
            List localList = treeTableModel.getSelectedNodes();
            constants.setSelectedList(localList);
        }
    }

    /**
     * Walks the getNextPage chain and returns true at the first valid page.
     */
    public boolean isUnderAccessor(LinkedWizardPage paramLinkedWizardPage) {
        if (paramLinkedWizardPage.isPageValid()) {
            return true;
        }
        return isUnderAccessor(paramLinkedWizardPage.getNextPage());
    }

    /**
     * Discards the current tree: a new root is created, the selection is cleared and the tree is
     * rebuilt. The bean context is given this panel's AccessorTreeBuilder only if it has none yet.
     */
    public void refresh() {
        try {
            if (constants.getReproducer() == null) {
                constants.setReproducer(treeBuilder);
            }

            ElementImpl localElementImpl = constants.reproduce();
            constants.setResultElement(localElementImpl);
            // The rebuilt tree starts with no nodes selected.
            constants.setSelectedList(null);
            buildTree(localElementImpl);
            // Reached only when every step above succeeded. On any caught failure a dialog is
            // shown and both validity flags stay as they were.
            valid = true;
            nextPage.setValid(false);
        } catch (ClassNotFoundException localClassNotFoundException) {
            JOptionPane.showMessageDialog(
                    container,
                    I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                            "Cannot-Instantiate-Lookup-Class"), I18N
                            .getMessage(
                                    "com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                    "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
        } catch (MarshalException localMarshalException) {
            JOptionPane.showMessageDialog(container, I18N.getMessage(
                    "com.alvator.report.datasource.ejb.resources.ejbdatasource",
                    "RMI-Marshalling-Error"), I18N.getMessage(
                    "com.alvator.report.datasource.ejb.resources.ejbdatasource",
                    "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
        } catch (NameNotFoundException localNameNotFoundException) {
            JOptionPane
                    .showMessageDialog(
                            container,
                            I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                    "The-EJB-you-have-tried-to-look-for-does-not-exist!"),
                            I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                    "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
        } catch (CommunicationException localCommunicationException) {
            JOptionPane
                    .showMessageDialog(
                            container,
                            I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                    "Unable-to-communicate-with-EJB-bean"),
                            I18N.getMessage(
                                    "com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                    "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
        } catch (InvalidNameException localInvalidNameException) {
            JOptionPane
                    .showMessageDialog(
                            container,
                            I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                    "Invalid-Context-Name-Format!"),
                            I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                    "No-Result-Found!"), JOptionPane.INFORMATION_MESSAGE);
        } catch (ObjectMethod.ObjectMethodException localObjectMethodException) {
            // The hint, the CRLFError separator and the exception's message are joined into one
            // dialog text.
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

                                    + localObjectMethodException
                                            .getLocalizedMessage(),
                            I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                    "Error-In-Invoked-Method-To-Retrieve-EJB-Home-Object!"),
                            JOptionPane.ERROR_MESSAGE);
        } catch (EJBDataSourceConstants.RootNodeException localRootNodeException) {
            JOptionPane
                    .showMessageDialog(
                            container,
                            I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                    "Error-In-Creating-Root-Node.\n-The-EJB-Might-Have-Been-Offline."),
                            I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                                    "Error-In-Creating-Root-Node!"), JOptionPane.ERROR_MESSAGE);
        } catch (Exception localException) {
            new Panel3Exception(localException);
        }
    }

    public Object getData() {
        return dataSource;
    }

    public void setData(Object paramObject) {
        dataSource = ((EJBDataSource) paramObject);
        constants = dataSource.getSchema();
        valid = nextPage.isPageValid();
        try {
            ElementImpl localElementImpl = constants.getResultElement();
            // A valid nextPage or a missing root forces refresh, which creates a new root.
            // Otherwise the stored root is rebuilt with its selection kept.
            if ((valid) || (localElementImpl == null))
                refresh();
            else
                buildTree(localElementImpl);
        } catch (Exception localException) {
            new Panel3Exception(localException);
        }
    }

    private void buildTree(ElementImpl paramElementImpl) throws Exception {
        // A new model is made on every rebuild, and the selection is restored from the bean
        // context.
        treeTableModel = new EntityTreeTableModel(paramElementImpl, displayProcessor);
        treeTableModel.setSelectedNodes(constants.getSelectedList());
        treeView.initTreeGui(treeTableModel);
        // A mouse listener is installed only when none is set, so later rebuilds keep whichever
        // handler is active. A root that is already bound gets TreeMouseHandler at once. Otherwise
        // DoubleClickListener binds the root on the first double-click.
        if (treeView.getMouseListener() == null)
            if (treeTableModel.isRootBound()) {
                treeView.setMouseListener(new EntityTreeTable.TreeMouseHandler(treeView));
            } else {
                treeView.setMouseListener(new DoubleClickListener(this));
            }
    }

    public static void main(String[] paramArrayOfString) {
        JFrame localJFrame = new JFrame();
        EJBDataSourcePanel3 localEJBDataSourcePanel3 = new EJBDataSourcePanel3(
                localJFrame);
        localJFrame.getContentPane().add(localEJBDataSourcePanel3);
        localJFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        localJFrame.pack();
        localJFrame.setVisible(true);
    }
}
