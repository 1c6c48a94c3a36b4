package com.taldatec.common.tree;

import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.ObjectID;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The <code>MIBTreePanel</code> shows the OID tree of a MIB module, optionally with the
 * definitions it imports, and lets the user select one of its objects.
 */
public class MIBTreePanel extends JPanel
{
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTree tree = new JTree(new DefaultMutableTreeNode());
  private MIBRepository rep;
  private MIBModule module;
  private boolean withImports;

  public MIBTreePanel()
  {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  void jbInit() throws Exception
  {
    this.setLayout(borderLayout1);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    jScrollPane1.getViewport().add(tree, null);
    this.add(jScrollPane1, BorderLayout.CENTER);
  }

  /**
   * Builds the tree of the module: its definitions with an OID, each below the nearest of
   * them that is a prefix of its OID.
   * @param rep
   *    the repository with the module and the definitions it imports.
   * @param withImports
   *    if <code>true</code> the definitions the module imports are shown too.
   */
  public void setTree(MIBRepository rep, MIBModule module, boolean withImports)
  {
    this.rep = rep;
    this.module = module;
    this.withImports = withImports;
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(module.getModuleName());
    Vector top = new Vector();
    for (Enumeration en = rep.objects(); en.hasMoreElements();) {
      MIBObject o = (MIBObject)en.nextElement();
      if (isShown(o)) {
        MIBObject parent = rep.getParent(o);
        while ((parent != null) && !isShown(parent)) {
          parent = rep.getParent(parent);
        }
        if (parent == null) {
          top.add(o);
        }
      }
    }
    Collections.sort(top, new Comparator() {
      public int compare(Object a, Object b) {
        return MIBTreePanel.compare(((MIBObject)a).getOid(), ((MIBObject)b).getOid());
      }
    });
    addNodes(root, top);
    tree.setModel(new DefaultTreeModel(root));
    for (int row=0; row<tree.getRowCount(); row++) {
      tree.expandRow(row);
    }
  }

  // adds the shown objects below parent, with their subtrees; the subtrees of the others are
  // added to parent directly
  private void addNodes(DefaultMutableTreeNode parent, Vector objects)
  {
    for (Iterator it = objects.iterator(); it.hasNext();) {
      MIBObject o = (MIBObject)it.next();
      DefaultMutableTreeNode node = parent;
      if (isShown(o)) {
        node = new DefaultMutableTreeNode(o);
        parent.add(node);
      }
      addNodes(node, rep.getChildren(o));
    }
  }

  // orders arc by arc, numbers by value
  private static int compare(ObjectID a, ObjectID b)
  {
    String[] x = a.toString().split("\\.");
    String[] y = b.toString().split("\\.");
    for (int i=0; i<Math.min(x.length, y.length); i++) {
      if (!x[i].equals(y[i])) {
        return (x[i].length() != y[i].length()) ?
            x[i].length() - y[i].length() : x[i].compareTo(y[i]);
      }
    }
    return x.length - y.length;
  }

  private boolean isShown(MIBObject o)
  {
    if ((o.getOid() == null) || (o.getOid().size() == 0)) {
      return false;
    }
    return module.getModuleID().equals(o.getModuleID()) ||
           (withImports && module.imports(o.getName()));
  }

  /**
   * Returns the selected object, <code>null</code> if none or the module node is selected.
   */
  public MIBObject getSelectedMIBObject()
  {
    TreePath path = tree.getSelectionPath();
    if (path == null) {
      return null;
    }
    Object userObject = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
    return (userObject instanceof MIBObject) ? (MIBObject)userObject : null;
  }
}
