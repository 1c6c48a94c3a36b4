package com.taldatec.util.gui;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Rectangle;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A window showing HTML help pages, following the links between them. It can instead hand the
 * page to the system's browser.
 */
public class HelpViewer extends JFrame implements HyperlinkListener {

  private URL[] urls;
  private boolean externalBrowser;
  JScrollPane jScrollPane1 = new JScrollPane();
  JEditorPane jEditorPane1 = new JEditorPane();

  /**
   * Creates a help viewer.
   * @param urls the help page to show, followed by other locations of the same page tried in
   *    turn if one cannot be read.
   * @param bounds the window bounds, or <code>null</code> for a default size.
   * @param externalBrowser <code>true</code> to show the page in the system's browser when
   *    there is one.
   */
  public HelpViewer(URL[] urls, Rectangle bounds, boolean externalBrowser) {
    this.urls = urls;
    this.externalBrowser = externalBrowser;
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    if (bounds != null) {
      setBounds(bounds);
    }
  }

  void jbInit() throws Exception {
    setTitle("MIB Designer Help");
    setSize(800, 600);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    jEditorPane1.setEditable(false);
    jEditorPane1.addHyperlinkListener(this);
    jScrollPane1.getViewport().add(jEditorPane1);
    getContentPane().add(jScrollPane1, BorderLayout.CENTER);
  }

  /**
   * Shows the help page, in the system's browser or in this window.
   * @param closeListener informed when the help window is closed.
   */
  public void initAndShowGUI(WindowListener closeListener) {
    if (externalBrowser && Desktop.isDesktopSupported() &&
        Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
      for (URL url : urls) {
        try {
          Desktop.getDesktop().browse(url.toURI());
          return;
        }
        catch (Exception ex) {
          // try the next location, then this window
        }
      }
    }
    addWindowListener(closeListener);
    for (URL url : urls) {
      try {
        jEditorPane1.setPage(url);
        break;
      }
      catch (IOException ex) {
        jEditorPane1.setText("Help page not found: "+url);
      }
    }
    setVisible(true);
  }

  public void hyperlinkUpdate(HyperlinkEvent e) {
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      try {
        jEditorPane1.setPage(e.getURL());
      }
      catch (IOException ex) {
        jEditorPane1.setText("Help page not found: "+e.getURL());
      }
    }
  }
}
