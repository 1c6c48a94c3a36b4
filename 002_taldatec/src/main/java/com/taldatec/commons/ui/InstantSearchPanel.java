package com.taldatec.commons.ui;

import com.taldatec.commons.util.LimitedHistory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.DefaultCaret;

public class InstantSearchPanel {
  private JPanel          panel;
  private JButton         buttonHistory;
  private JTextField      textFieldSearch;
  private JButton         buttonClear;
  private JButton         buttonUp;
  private JButton         buttonDown;
  private JPanel          searchTextPanel;
  private JCheckBox       checkBoxCaseSensitive;

  private InstantSearchListener searchListener;
  private ThreadPoolExecutor searcher;
  private BlockingQueue<Runnable> searchQueue;
  private Color           textFieldBackground;
  private LimitedHistory<String> searchHistory;
  private Popup           searchHistoryPopup;

  public InstantSearchPanel(InstantSearchListener searchListener, int searchHistoryLimit) {
    searchHistory           = new LimitedHistory<>(searchHistoryLimit);
    textFieldBackground     = textFieldSearch.getBackground();
    this.searchListener     = searchListener;
    searchQueue             = new LinkedBlockingQueue<>();
    searcher                = new ThreadPoolExecutor(1, 1, 10l, TimeUnit.SECONDS, searchQueue);
    searcher.allowCoreThreadTimeOut(true);
    textFieldSearch.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent e) {
        final String searchString = textFieldSearch.getText();
        if (searchString != null && !searchString.trim().isEmpty()) {
          final boolean caseSensitive = checkBoxCaseSensitive.isSelected();
          final Runnable task = new Runnable() {
            public void run() {
                final boolean found = searchListener.search(searchString, InstantSearchListener.Direction.down, caseSensitive);
                SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                    if (found) {
                      textFieldSearch.setBackground(textFieldBackground);
                    }
                    else {
                      textFieldSearch.setBackground(Color.pink);
                    }
                  }
                });
            }
          };
          searchQueue.clear();
          searcher.execute(task);
        }
      }
    });
    buttonDown.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        final String searchString = textFieldSearch.getText();
        searchHistory.add(searchString);
        if (searchListener.searchAgain(searchString, InstantSearchListener.Direction.down, checkBoxCaseSensitive.isSelected())) {
          textFieldSearch.setBackground(textFieldBackground);
        }
        else {
          textFieldSearch.setBackground(Color.pink);
        }
      }
    });
    buttonUp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        final String searchString = textFieldSearch.getText();
        searchHistory.add(searchString);
        if (searchListener.searchAgain(searchString, InstantSearchListener.Direction.up, checkBoxCaseSensitive.isSelected())) {
          textFieldSearch.setBackground(textFieldBackground);
        }
        else {
          textFieldSearch.setBackground(Color.pink);
        }
      }
    });
    buttonClear.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        textFieldSearch.setText("");
        textFieldSearch.setBackground(textFieldBackground);
      }
    });
    checkBoxCaseSensitive.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      }
    });
    buttonHistory.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (searchHistoryPopup != null) {
          searchHistoryPopup.hide();
          searchHistoryPopup = null;
        }
        Point popupLocation = buttonHistory.getPopupLocation(e);
        if (popupLocation == null) {
          popupLocation = e.getLocationOnScreen();
        }
        final ListSelectionPanel   listSelectionPanel = new ListSelectionPanel();
        listSelectionPanel.setListData(searchHistory);
        searchHistoryPopup = PopupFactory.getSharedInstance().getPopup(panel, listSelectionPanel.getPanel(),
                                                                                      popupLocation.x, popupLocation.y);
        listSelectionPanel.setListSelectionListener(new ListSelectionListener() {
          @Override
          public void valueChanged(ListSelectionEvent e) {
            if (!e.getValueIsAdjusting()) {
              Popup popup = searchHistoryPopup;
              if (popup != null) {
                popup.hide();
              }
              textFieldSearch.setText(String.valueOf(listSelectionPanel.getSelectedItem()));
            }
          }
        });
        listSelectionPanel.getPanel().setFocusable(true);
        listSelectionPanel.setKeyListener(new KeyAdapter() {
          public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
              Popup popup = searchHistoryPopup;
              if (popup != null) {
                popup.hide();
              }
            }
          }
        });
        textFieldSearch.setCaret(new DefaultCaret());
        searchHistoryPopup.show();
      }
    });
  }

  public void setSearchHistory(List<String> searchHistory) {
    this.searchHistory.addAll(searchHistory);
  }

  public List<String> getSearchHistory() {
    return searchHistory;
  }

  public void setText(String text) {
    textFieldSearch.setText(text);
  }

  public String getText() {
    return textFieldSearch.getText();
  }

  public void setMatchCase(boolean matchCase) {
    checkBoxCaseSensitive.setSelected(matchCase);
  }

  public boolean isMatchCase() {
    return checkBoxCaseSensitive.isSelected();
  }

  public JPanel getPanel() {
    return panel;
  }

  {
// GUI initializer generated by IntelliJ IDEA GUI Designer
// >>> IMPORTANT!! <<<
// DO NOT EDIT OR ADD ANY CODE HERE!
    $$$setupUI$$$();
  }

  /**
   * Method generated by IntelliJ IDEA GUI Designer
   * >>> IMPORTANT!! <<<
   * DO NOT edit this method OR call it in your code!
   *
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(2, 10, 2, 10), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
    searchTextPanel = new JPanel();
    searchTextPanel.setLayout(new GridBagLayout());
    searchTextPanel.setBackground(UIManager.getColor("Button.background"));
    GridBagConstraints gbc;
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    panel.add(searchTextPanel, gbc);
    buttonHistory = new JButton();
    buttonHistory.setBorderPainted(false);
    buttonHistory.setContentAreaFilled(false);
    buttonHistory.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/FindAgain16.gif")));
    buttonHistory.setText("");
    buttonHistory.setToolTipText("Search History");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    searchTextPanel.add(buttonHistory, gbc);
    textFieldSearch = new JTextField();
    textFieldSearch.setColumns(12);
    textFieldSearch.setDropMode(DropMode.INSERT);
    textFieldSearch.setFocusAccelerator('F');
    textFieldSearch.setInheritsPopupMenu(false);
    textFieldSearch.setMargin(new Insets(2, 6, 2, 6));
    textFieldSearch.setMinimumSize(new Dimension(100, 20));
    textFieldSearch.setOpaque(true);
    textFieldSearch.setToolTipText("Enter search string");
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    searchTextPanel.add(textFieldSearch, gbc);
    buttonClear = new JButton();
    buttonClear.setBorderPainted(false);
    buttonClear.setContentAreaFilled(false);
    buttonClear.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Delete16.gif")));
    buttonClear.setText("");
    buttonClear.setToolTipText("Clear Search Text");
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    searchTextPanel.add(buttonClear, gbc);
    buttonUp = new JButton();
    buttonUp.setBorderPainted(false);
    buttonUp.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/navigation/Up16.gif")));
    buttonUp.setMargin(new Insets(2, 2, 2, 2));
    buttonUp.setText("");
    buttonUp.setToolTipText("Next Occurrence");
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(buttonUp, gbc);
    buttonDown = new JButton();
    buttonDown.setBorderPainted(false);
    buttonDown.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/navigation/Down16.gif")));
    buttonDown.setMargin(new Insets(2, 2, 2, 2));
    buttonDown.setText("");
    buttonDown.setToolTipText("Previous Occurrence");
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(buttonDown, gbc);
    checkBoxCaseSensitive = new JCheckBox();
    checkBoxCaseSensitive.setActionCommand("MatchCase");
    checkBoxCaseSensitive.setLabel("Match Case");
    checkBoxCaseSensitive.setText("Match Case");
    gbc = new GridBagConstraints();
    gbc.gridx = 3;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    panel.add(checkBoxCaseSensitive, gbc);
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    return panel;
  }
}
