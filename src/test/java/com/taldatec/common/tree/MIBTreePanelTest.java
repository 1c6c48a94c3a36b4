/*
 * Tests the OID tree panel built from a repository that holds a module's own definitions plus the
 * ones it imports. shape renders the tree as nested names, so a whole tree is compared as one
 * string. The tests cover the tree with and without imported parent nodes, selection of a
 * definition, and the order of sibling nodes.
 */
package com.taldatec.common.tree;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.common.TestRepository;
import com.taldatec.mib.MIBRepository;
import com.taldatec.repository.DefaultRepositoryManager;

import java.io.File;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The OID tree the object-type editor shows to pick an OBJECT IDENTIFIER default value.
 */
public class MIBTreePanelTest {

  /**
   * JUnit creates a fresh directory for each test, so every test builds its own repository.
   */
  @TempDir
  File dir;

  // the tree below the node as "name(children...)"
  private static String shape(DefaultMutableTreeNode node) {
    // A leaf renders as its name alone. A node with children renders as name(child child ...),
    // built in preorder by recursion.
    StringBuilder s = new StringBuilder(node.toString());
    if (node.getChildCount() > 0) {
      s.append("(");
      for (int i = 0; i < node.getChildCount(); i++) {
        s.append(i > 0 ? " " : "").append(shape((DefaultMutableTreeNode)node.getChildAt(i)));
      }
      s.append(")");
    }
    return s.toString();
  }

  @Test
  void showsTheOidTreeOfTheModuleWithItsImports() throws Exception {
    DefaultRepositoryManager repMan = TestRepository.create(dir);
    MIBRepository rep = new MIBRepository(repMan.getObjects("TEST-MIB"));
    // The imported definitions let enterprises, the parent of testMIB, take its place in the tree.
    rep.addAllObjects(repMan.getImportedObjects("TEST-MIB"));
    MIBTreePanel panel = new MIBTreePanel();
    // With true, the imported parent enterprises appears between the module node and testMIB.
    panel.setTree(rep, rep.getModule("TEST-MIB"), true);
    JTree tree = panel.tree;
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
    assertEquals("TEST-MIB(enterprises(testMIB(testNotifications(testEvent) "
                 + "testObjects(testCount testTable(testEntry(testIndex testFlags))) "
                 + "testConformance(testGroup testEvents testCompliance))))", shape(root));
    // Nothing is selected yet, so no definition is returned.
    assertNull(panel.getSelectedMIBObject());
    // Walks root, enterprises, testMIB, testObjects (child 1) and finally testCount (child 0).
    DefaultMutableTreeNode count = (DefaultMutableTreeNode)root.getChildAt(0).getChildAt(0)
        .getChildAt(1).getChildAt(0);
    tree.setSelectionPath(new TreePath(count.getPath()));
    assertEquals("testCount", panel.getSelectedMIBObject().getName());
    panel.setTree(rep, rep.getModule("TEST-MIB"), false);
    // With false, the tree starts at testMIB directly under the module node.
    assertTrue(shape((DefaultMutableTreeNode)tree.getModel().getRoot()).startsWith("TEST-MIB(testMIB("));
  }

  @Test
  void ordersSeveralTopLevelDefinitionsByOid() throws Exception {
    DefaultRepositoryManager repMan = TestRepository.create(dir);
    // Declares the higher arc first. By name, twoTen would also sort first.
    repMan.storeModule("TWO-MIB", """
        TWO-MIB DEFINITIONS ::= BEGIN
        IMPORTS enterprises FROM RFC1155-SMI;
        twoTen OBJECT IDENTIFIER ::= { enterprises 10 }
        twoTwo OBJECT IDENTIFIER ::= { enterprises 2 }
        END
        """);
    MIBRepository rep = new MIBRepository(repMan.getObjects("TWO-MIB"));
    rep.addAllObjects(repMan.getImportedObjects("TWO-MIB"));
    MIBTreePanel panel = new MIBTreePanel();
    panel.setTree(rep, rep.getModule("TWO-MIB"), false);
    // twoTwo (arc 2) comes before twoTen (arc 10), so siblings are ordered numerically by OID, not
    // by declaration or by name.
    assertEquals("TWO-MIB(twoTwo twoTen)",
                 shape((DefaultMutableTreeNode)panel.tree.getModel().getRoot()));
  }
}
