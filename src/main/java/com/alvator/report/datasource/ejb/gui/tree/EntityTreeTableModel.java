/*
 * Adapts the accessor tree to a three-column tree table showing the node itself, its type name and
 * a selected flag. The tree's shape comes from the IDisplayProcessor, so leaves and children
 * follow its rules rather than the raw DOM structure. Editing the selected column does the main
 * work: it may prompt for parameters, invoke an accessor or add an object node. It also keeps
 * selectedNodes in step with each node's own selected flag. Exceptions are logged through
 * TreeTableModelException and otherwise swallowed.
 */
package com.alvator.report.datasource.ejb.gui.tree;

import com.alvator.enterprise.representation.AccessorNode;
import com.alvator.enterprise.representation.CollectiveObjectNode;
import com.alvator.enterprise.representation.ISelectableNode;
import com.alvator.enterprise.representation.ObjectNode;
import com.alvator.enterprise.representation.ParameterNode;
import com.alvator.enterprise.representation.gui.IDisplayProcessor;
import com.alvator.enterprise.util.DomUtils;
import com.alvator.report.datasource.ejb.EJBDataSourceWizard;
import com.alvator.report.datasource.ejb.gui.ParameterInputDialog;
import com.alvator.report.util.I18N;
import com.alvator.ui.treetable.AbstractTreeTableModel;
import com.alvator.ui.treetable.TreeTableColumn;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.apache.log4j.Category;
import org.apache.xerces.dom.ElementImpl;
import org.w3c.dom.Node;

public class EntityTreeTableModel extends AbstractTreeTableModel {
  public final TreeTableColumn[] columns = new TreeTableColumn[] {
      new EntityColumn(),
      new EntityTypeColumn(),
      new SelectedColumn()
  };

  private List selectedNodes = new ArrayList(20);
  private IDisplayProcessor displayProcessor = null;

  public EntityTreeTableModel(Object root, IDisplayProcessor processor) {
    super(root);
    displayProcessor = processor;
  }

  /**
   * Leaves give null rather than an empty array, and failures, which are logged, also give null.
   * getChildCount turns that null into 0. The child array is rebuilt on every call.
   */
  protected Object[] childrenOf(Object node) {
    try {
      ElementImpl element = (ElementImpl) node;
      Object[] result = null;
      if (!isLeaf(node)) {
        result = DomUtils.getChildList((Node) element).toArray();
      }

      return result;

    }
    catch (Exception e) {
      new TreeTableModelException(e);
    }
    return null;
  }

  /**
   * A failing hasChildren makes the node a leaf, so a node whose check throws never shows
   * children.
   */
  public boolean isLeaf(Object node) {
    try {
      ElementImpl element = (ElementImpl) node;
      return !displayProcessor.hasChildren(element);
    }
    catch (Exception e) {
      new TreeTableModelException(e);
    }
    return true;
  }

  public int getChildCount(Object node) {
    Object[] children = childrenOf(node);
    return (children == null) ? 0 : children.length;
  }

  /**
   * True only when the root is an object or collection node that already holds user data. In that
   * case selecting an accessor invokes it rather than only adding an object node.
   */
  public boolean isRootBound() {
    ElementImpl rootNode = (ElementImpl) super.root;
    if ( (rootNode instanceof ObjectNode) || (rootNode instanceof CollectiveObjectNode)) {
      return (rootNode.getUserData() != null);
    }
    return false;
  }

  public Object getChild(Object node, int i) {
    return childrenOf(node)[i];
  }

  public int getColumnCount() {
    return columns.length;
  }

  public String getColumnName(int column) {
    return columns[column].getColumnName();
  }

  public Class getColumnClass(int column) {
    return columns[column].getColumnClass();
  }

  public Object getValueAt(Object node, int column) {
    return columns[column].getValue(node);
  }

  public boolean isCellEditable(Object node, int column) {
    return columns[column].isEditable();
  }

  public void setValueAt(Object value, Object node, int column) {
    columns[column].setValue(value, node);
  }

  public void valueForPathChanged(TreePath path, Object newValue) {
  }

  public List getSelectedNodes() {
    return selectedNodes;
  }

  /**
   * A null list is ignored, so selectedNodes is never null.
   */
  public void setSelectedNodes(List list) {
    if (list != null) {
      selectedNodes = list;
    }
  }

  public static class TreeTableModelException extends Exception {
    private Category logger = Category.getInstance("EJBTreeTableModelException");

    public TreeTableModelException(Exception e) {
      logger.error("EJBTreeTableModel Exception : ", e);
    }
  }

//   #######################TreeTableColumns definition ###################
  public class EntityColumn implements TreeTableColumn {

    /**
     * The tree column reports TreeTableModel as its class, which is loaded once and cached in a
     * static field.
     */
    public Class getColumnClass() {
      return treeTableModelClass == null ? treeTableModelClass = loadClass(
          "com.alvator.ui.treetable.TreeTableModel")
          : treeTableModelClass;
    }

    public String getColumnName() {
      return I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                             "Entity");
    }

    public Object getValue(Object node) {
      return (ElementImpl) node;
    }

    public void setValue(Object value, Object node) {
      Object o1 = value;
    }

    public boolean isEditable() {
      return true;
    }
  }

  public class EntityTypeColumn implements TreeTableColumn {

    public Class getColumnClass() {
      return stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass;
    }

    public String getColumnName() {
      return I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                             "Entity-Type");
    }

    /**
     * An accessor shows its return type name and a parameter shows its type name. Any other node
     * shows an empty string.
     */
    public Object getValue(Object node) {
      String className = "";
      if (node instanceof AccessorNode) {
        className = ( (AccessorNode) node).getReturnType();
      }
      else if (node instanceof ParameterNode) {
        className = ( (ParameterNode) node).getTypeName();
      }

      return className;
    }

    public void setValue(Object value, Object node) {

    }

    public boolean isEditable() {
      return false;
    }
  }

  public class SelectedColumn implements TreeTableColumn {

    public Class getColumnClass() {
      return booleanClass == null ? booleanClass = loadClass("java.lang.Boolean") : booleanClass;
    }

    public String getColumnName() {
      return I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                             "Selected");
    }

    /**
     * Nodes that are not ISelectableNode always read as unselected.
     */
    public Object getValue(Object node) {
      Boolean selected = new Boolean(false);
      if (node instanceof ISelectableNode) {
        ISelectableNode isSelectable = (ISelectableNode) node;
        selected = new Boolean(isSelectable.isSelected());
      }

      return selected;
    }

    /**
     * Nodes that are not selectable are ignored. Selecting adds the node to selectedNodes only if
     * it is absent, so the list holds no duplicates. Deselecting removes the node and clears the
     * field name on its Object child, or on the node itself for an object node. The node's flag is
     * set last, so a prompt that ends in an invalid value leaves both the list and the flag
     * unchanged.
     */
    public void setValue(Object value, Object node) {
      try {
        Boolean selected = (Boolean) value;
        ElementImpl element = (ElementImpl) node;

        if (!displayProcessor.isSelectable(element)) {
          return;
        }

        int index = selectedNodes.indexOf(node);

        if (selected.booleanValue()) {
          if (node instanceof AccessorNode) {
            AccessorNode accessorNode = (AccessorNode) node;

            // Prompts only in a bound tree, for an accessor with parameters, when
            // canInvokeWithChildParameters is false. Cancelling the dialog keeps the current
            // parameters and still goes on to select the node.
            if (isRootBound() && accessorNode.hasParameters() &&
                !accessorNode.canInvokeWithChildParameters()) {

              ParameterNode[] params =
                  ParameterInputDialog.showAccessorParameters(EJBDataSourceWizard.getCurrentDialog(),
                  accessorNode);
              if (params != null) {
                if (accessorNode.canInvoke(params)) {
                  accessorNode.setParameters(params);
                }
                else {
                  JOptionPane.showMessageDialog(EJBDataSourceWizard.getCurrentDialog(),
                                                (I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                      "Invalid-Parameter-Value!")),
                                                (I18N.getMessage("com.alvator.report.datasource.ejb.resources.ejbdatasource",
                      "Invocation-Exception")),
                                                JOptionPane.INFORMATION_MESSAGE);

                  return;
                }
              }
            }
            // A bound tree invokes the accessor and appends the result, while an unbound tree only
            // appends an object node.
            if (isRootBound()) {
              accessorNode.appendValue(accessorNode.invokeMethod());
            }
            else {
              accessorNode.appendObjectNode();
            }
          }
          if (index == -1) {
            EntityTreeTableModel.this.selectedNodes.add(node);
          }
        }
        else {
          // A node that is not in the list skips removal but still has its flag cleared below.
          if (index != -1) {
            ObjectNode rootNode = null;
            if (node instanceof AccessorNode) {
              AccessorNode accessorNode = (AccessorNode) node;
              rootNode = (ObjectNode) DomUtils.findChild(accessorNode, "Object");
            }
            else if (node instanceof ObjectNode) {
              rootNode = (ObjectNode) node;
            }
            rootNode.removeFieldName();
            EntityTreeTableModel.this.selectedNodes.remove(node);
          }
        }
        ( (ISelectableNode) node).setSelected(selected.booleanValue());
      }
      catch (Exception e) {
        new TreeTableModelException(e);
      }
    }

    public boolean isEditable() {
      return true;
    }
  }

  //loads a class by name, used for the cached column classes
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class treeTableModelClass;
  static Class stringClass;
  static Class booleanClass;
}
