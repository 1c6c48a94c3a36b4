/*
 * Shows compile progress in a dialog over the owner window while a compilation runs on another
 * thread. SmiManagerBridge.compile drives it through started, then isCancelled and inputStarted
 * for each file. Every change to the widgets, including building them from the constructor, is
 * queued with invokeLater. The queue runs in order, so the dialog exists before any later update
 * or close runs. The Cancel button only sets a flag, which the compiling thread reads through
 * isCancelled before each next file.
 */
package com.talvador.smibridge;

import com.talvador.smi.CompilationMonitor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A window over its owner that shows which file is being compiled, with a button to cancel
 * the compilation. It may be created and told the progress on the compiling thread: the window
 * is built and changed on the event dispatch thread.
 */
public class CompilerProgressMonitor implements CompilationMonitor {

  JDialog dialog;
  JPanel panel1;
  JPanel jPanelButtons;
  JLabel jLabelFile;
  JProgressBar jProgressBar;
  JButton jButtonCancel;
  /**
   * Volatile because it is set on the event dispatch thread and read on the compiling thread.
   */
  private volatile boolean cancelled = false;
  private int inputCount = 0;

  public CompilerProgressMonitor(final Window owner) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        dialog = new JDialog(owner, "Compiling MIB Files");
        try {
          jbInit();
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
      }
    });
  }

  void jbInit() throws Exception {
    panel1 = new JPanel(new BorderLayout(10, 10));
    jPanelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    jLabelFile = new JLabel("Reading files...");
    jProgressBar = new JProgressBar();
    jButtonCancel = new JButton("Cancel");
    panel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    panel1.setPreferredSize(new Dimension(450, 120));
    jProgressBar.setStringPainted(true);
    jProgressBar.setString("");
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    // The window's close button does nothing, so the dialog stays until close() is called.
    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    dialog.getContentPane().add(panel1);
    panel1.add(jLabelFile, BorderLayout.NORTH);
    panel1.add(jProgressBar, BorderLayout.CENTER);
    panel1.add(jPanelButtons, BorderLayout.SOUTH);
    jPanelButtons.add(jButtonCancel, null);
  }

  void jButtonCancel_actionPerformed(ActionEvent e) {
    // Compilation stops only when the compiling thread next calls isCancelled, so the file in
    // progress still finishes.
    cancelled = true;
    jButtonCancel.setEnabled(false);
    jLabelFile.setText("Cancelling...");
  }

  public void started(final int inputCount) {
    this.inputCount = inputCount;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        jProgressBar.setMaximum(inputCount);
      }
    });
  }

  public void inputStarted(final String name, final int index) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // After a cancel, the label keeps showing Cancelling... while the updates already queued
        // run.
        if (!cancelled) {
          jLabelFile.setText(name);
        }
        // The value counts the files finished before this one: with 3 inputs, index 2 sets value 2
        // and the text "3 of 3".
        jProgressBar.setValue(index);
        jProgressBar.setString((index + 1) + " of " + inputCount);
      }
    });
  }

  public boolean isCancelled() {
    return cancelled;
  }

  /**
   * Closes the window.
   */
  public void close() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Queued after the Runnable that creates the dialog, so dialog is set by the time this
        // runs.
        dialog.dispose();
      }
    });
  }
}
