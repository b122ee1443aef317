/*
 * Shows the accessor tree in a tree table and lets a double click invoke an accessor node.
 * TreeMouseHandler turns a double click on a row into a call to invokeNode. invokeNode asks for
 * parameters when the node needs them. It then either expands the node's value through the
 * IReproduce given at construction, or writes the node back into the model and rebuilds the tree
 * view, and finally expands the path. Failures appear as localized message dialogs or are logged
 * through TreeTableException.
 */
package com.alvator.report.datasource.ejb.gui.tree;

import com.alvator.enterprise.representation.AccessorNode;
import com.alvator.enterprise.representation.CollectiveObjectNode;
import com.alvator.enterprise.representation.IRepresentationNode;
import com.alvator.enterprise.representation.IReproduce;
import com.alvator.enterprise.representation.ParameterNode;
import com.alvator.report.datasource.ejb.EJBDataSourceWizard;
import com.alvator.report.datasource.ejb.gui.ParameterInputDialog;
import com.alvator.report.util.I18N;
import com.alvator.ui.treetable.JTreeTable;
import com.alvator.ui.treetable.TreeTableModel;
import com.alvator.ui.treetable.TreeTableModelAdapter;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Method;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import org.apache.log4j.Category;
import org.apache.xerces.dom.ElementImpl;

public class EntityTreeTable extends JTreeTable {

  private IReproduce reproducer = null;
  private EntityCellRenderer cellRenderer = new EntityCellRenderer(this);
  private MouseListener mouseListener = null;

  public EntityTreeTable(IReproduce reproducer) {
    super();
    this.reproducer = reproducer;
  }

  /**
   * The custom renderer is applied again on every call, including the rebuild that invokeNode
   * performs.
   */
  public void initTreeGui(TreeTableModel model) {
    super.initTreeGui(model);
    tree.setCellRenderer(cellRenderer);
  }

  public JTree getTree() {
    return tree;
  }

  public void setMouseListener(MouseListener listener) {
    mouseListener = listener;
    this.addMouseListener(listener);
  }

  /**
   * Clears the stored listener whichever listener is passed in.
   */
  public void detachMouseListener(MouseListener listener) {
    mouseListener = null;
    this.removeMouseListener(listener);
  }

  public MouseListener getMouseListener() {
    return mouseListener;
  }

  /**
   * The node's user data must already be a Method, as set by resolveUserData. A cancelled
   * parameter dialog returns before anything changes. Parameters that canInvoke rejects raise
   * IllegalArgumentException, which the mouse handler shows as an invalid value message. A
   * non-container node with a reproducible return type expands in place. Otherwise the node is
   * written into column 0 of its row and the tree view is rebuilt. Paths that end in other nodes
   * are only validated and expanded.
   */
  public void invokeNode(TreePath path) throws Exception {
    ElementImpl element = (ElementImpl) path.getLastPathComponent();
    if (element instanceof AccessorNode) {
      AccessorNode node = (AccessorNode) element;
      ParameterNode[] params = null;
      Object retValue = null;

      if (node.hasParameters()) {
        params = ParameterInputDialog.showAccessorParameters(EJBDataSourceWizard.getCurrentDialog(), node);
        if (params == null) {
          return;
        }

        if (node.canInvoke(params)) {
          node.setParameters(params);
        } else {
          throw new IllegalArgumentException();
        }
      }

      Class returnClass = ((Method) node.getUserData()).getReturnType();
      boolean reproducible = reproducer.isReproducible(returnClass);
      if (!node.isContainer() && reproducible) {
        node.reproduceValue(reproducer);
      }
      else {
        TreeTableModelAdapter model = (TreeTableModelAdapter) this.getModel();
        int row = tree.getRowForPath(path);
        model.setValueAt(node, row, 0);
        this.initTreeGui(model.getTreeTableModel());
      }
    }
    tree.validate();
    tree.expandPath(path);
  }

  /**
   * Constructing it logs the cause. The mouse handler creates one without throwing it, only to
   * log.
   */
  public static class TreeTableException extends Exception {
    private Category logger = Category.getInstance("EJBTreeTable");

    public TreeTableException(Exception e) {
      logger.error("EJBTreeTable Exception : ", e);
    }
  }

  public static class EntityCellRenderer extends DefaultTreeCellRenderer {

    private final EntityTreeTable owner;

    public EntityCellRenderer(EntityTreeTable p_owner) {
      super();
      this.owner = p_owner;
    }

    /**
     * Keeps the default label and colours and replaces only the icon for representation nodes.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
        boolean expanded, boolean leaf, int row, boolean hasFocus) {

      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
      if (value instanceof IRepresentationNode) {
        this.setIcon(((IRepresentationNode) value).getIcon());
      }
      return this;
    }
  }

  public static class TreeMouseHandler extends MouseAdapter {
    private final EntityTreeTable owner;

    public TreeMouseHandler(EntityTreeTable owner) {
      this.owner = owner;
    }

    /**
     * Acts only on a double click that lands on a row, since getRowForLocation gives -1 anywhere
     * else. The specific catches must stay before the Exception catch. Each one maps a known
     * failure to a localized dialog, and any other exception is only logged.
     */
    public void mousePressed(MouseEvent evt) {
      try {
        JTree tree = owner.getTree();
        if ( (tree.getRowForLocation(evt.getX(), evt.getY()) != -1) && (evt.getClickCount() == 2)) {

          TreePath path = tree.getPathForLocation(evt.getX(), evt.getY());

          owner.invokeNode(path);
        }
      }
      catch (IllegalArgumentException e) {
        JOptionPane.showMessageDialog(EJBDataSourceWizard.getCurrentDialog(),
                                      (I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
            "Invalid-Parameter-Value!")),
                                      (I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
            "Invocation-Exception")),
                                      JOptionPane.INFORMATION_MESSAGE);
      }
      catch (AccessorNode.AccessorNodeException ae) {
        JOptionPane.showMessageDialog(EJBDataSourceWizard.getCurrentDialog(),
                                      (I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
            "Invalid-Parameters-Introspection-Failed")),
                                      (I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
            "Invocation-Exception")),
                                      JOptionPane.INFORMATION_MESSAGE);
      }
      catch (CollectiveObjectNode.CollectiveObjectNodeException coe) {
        JOptionPane.showMessageDialog(EJBDataSourceWizard.getCurrentDialog(),
                                      (I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
            "Invalid-Collection-Introspection-Failed")),
                                      (I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
            "Invocation-Exception")),
                                      JOptionPane.INFORMATION_MESSAGE);
      }
      catch (Exception e) {
        new EntityTreeTable.TreeTableException(e);
      }
    }
  }
}
