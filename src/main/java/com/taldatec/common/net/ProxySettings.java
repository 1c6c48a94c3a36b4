/*
 * Keeps the HTTP proxy settings in a user config, copies them onto the Java networking system
 * properties and offers a Swing panel to edit and test them. init() reads the config into the
 * panel's widgets and then applies them, while save() writes the widgets back to the config and
 * applies them. apply() reads the widgets, not the config, so the widgets are the state both paths
 * share, and init() must run before the panel shows stored values. The Test button builds its own
 * Proxy from the current widget values and leaves the system properties alone, so unsaved values
 * can be tried.
 */
package com.taldatec.common.net;

import com.taldatec.util.UserConfigFile;
import com.taldatec.util.gui.StringField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The HTTP proxy settings of the application: stored in the user config (keys
 * &lt;prefix&gt;proxy.enabled, proxy.host, proxy.port), applied to the Java networking system
 * properties, and edited on a panel that can test the connection to a probe URL.
 */
public class ProxySettings
{
  private UserConfigFile config;
  private String prefix;
  private URL probeUrl;
  JPanel jPanelProxy = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JCheckBox jCheckBoxEnabled = new JCheckBox();
  JLabel jLabelHost = new JLabel();
  JTextField jTextFieldHost = new JTextField(30);
  JLabel jLabelPort = new JLabel();
  StringField jTextFieldPort = new StringField("0123456789", true, 6, false);
  JButton jButtonTest = new JButton();

  /**
   * @param config
   *    the config holding the settings.
   * @param prefix
   *    the prefix of the config keys.
   * @param probeUrl
   *    the URL the Test button connects to.
   */
  public ProxySettings(UserConfigFile config, String prefix, URL probeUrl)
  {
    this.config = config;
    this.prefix = prefix;
    this.probeUrl = probeUrl;
    try {
      // Any exception from jbInit is printed and swallowed, so construction always completes,
      // possibly with a partly built panel.
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception
  {
    jPanelProxy.setLayout(gridBagLayout1);
    jCheckBoxEnabled.setText("Connect to the Internet through an HTTP proxy");
    jLabelHost.setText("Proxy host:");
    jLabelPort.setText("Port:");
    jButtonTest.setText("Test Connection");
    jButtonTest.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        jButtonTest_actionPerformed(e);
      }
    });
    jPanelProxy.add(jCheckBoxEnabled, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
    jPanelProxy.add(jLabelHost, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
    jPanelProxy.add(jTextFieldHost, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
    jPanelProxy.add(jLabelPort, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
    jPanelProxy.add(jTextFieldPort, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
    jPanelProxy.add(jButtonTest, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
  }

  /**
   * Loads the settings from the config and applies them.
   */
  public void init()
  {
    jCheckBoxEnabled.setSelected(config.getBoolean(prefix + "proxy.enabled", false));
    jTextFieldHost.setText(config.get(prefix + "proxy.host", ""));
    // Without stored values the host is empty and the port is 8080.
    jTextFieldPort.setText(config.get(prefix + "proxy.port", "8080"));
    // Applying here makes a stored proxy take effect at startup, even if the panel is never shown.
    apply();
  }

  public JPanel getPanel()
  {
    return jPanelProxy;
  }

  /**
   * Stores the settings of the panel into the config and applies them.
   */
  public void save()
  {
    config.putBoolean(prefix + "proxy.enabled", jCheckBoxEnabled.isSelected());
    // The host is trimmed before storing, the port is stored as typed.
    config.put(prefix + "proxy.host", jTextFieldHost.getText().trim());
    config.put(prefix + "proxy.port", jTextFieldPort.getText());
    apply();
  }

  private void apply()
  {
    // Both protocols get the same host and port, so HTTPS traffic goes through the same proxy as
    // HTTP.
    String[] protocols = { "http", "https" };
    for (int i=0; i<protocols.length; i++) {
      if (jCheckBoxEnabled.isSelected()) {
        System.setProperty(protocols[i] + ".proxyHost", jTextFieldHost.getText().trim());
        System.setProperty(protocols[i] + ".proxyPort", jTextFieldPort.getText());
      }
      else {
        // Clearing removes the property whatever set it, including a value given at JVM startup,
        // so connections then go direct.
        System.clearProperty(protocols[i] + ".proxyHost");
        System.clearProperty(protocols[i] + ".proxyPort");
      }
    }
  }

  /**
   * Connects to the probe URL with the proxy of the panel (in the background) and reports the
   * outcome.
   */
  void jButtonTest_actionPerformed(ActionEvent e)
  {
    // The widget values are read here on the event dispatch thread before the background thread
    // starts. Disabling the button keeps a second test from starting until the result dialog
    // re-enables it.
    final boolean enabled = jCheckBoxEnabled.isSelected();
    final String host = jTextFieldHost.getText().trim();
    final String port = jTextFieldPort.getText();
    jButtonTest.setEnabled(false);
    new Thread(new Runnable() {

      public void run()
      {
        String message;
        int type = JOptionPane.INFORMATION_MESSAGE;
        try {
          // An empty port makes parseInt throw, and a port above 65535 makes InetSocketAddress
          // throw; both are caught below and reported as a failed connection.
          Proxy proxy = (enabled) ?
              new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, Integer.parseInt(port))) :
              Proxy.NO_PROXY;
          HttpURLConnection connection = (HttpURLConnection)probeUrl.openConnection(proxy);
          // The connect and read steps each wait at most 10 seconds, which bounds how long the
          // button stays disabled.
          connection.setConnectTimeout(10000);
          connection.setReadTimeout(10000);
          // getResponseCode sends the request. Any HTTP status, 404 included, counts as success,
          // since only an exception is reported as failure.
          message = "Connection succeeded: " + connection.getResponseCode() + " " +
              connection.getResponseMessage();
          connection.disconnect();
        }
        catch (Exception ex) {
          message = "Connection to " + probeUrl + " failed: " + ex.getMessage();
          type = JOptionPane.ERROR_MESSAGE;
        }
        // The results are copied into final locals so the anonymous Runnable below can capture
        // them.
        final String text = message;
        final int messageType = type;
        SwingUtilities.invokeLater(new Runnable() {

          public void run()
          {
            // Runs on the event dispatch thread after both success and failure, so the button is
            // always re-enabled.
            jButtonTest.setEnabled(true);
            JOptionPane.showMessageDialog(jPanelProxy, text, "Test Connection", messageType);
          }
        });
      }
    }).start();
  }
}
