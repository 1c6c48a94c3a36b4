/*
 * Places a ShufflePanel, built from the two given table data sources, in the centre of a
 * StandardDialog, and forwards each data, title and table accessor to that panel.
 */
package com.taldatec.common;

import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.data.JCVectorDataSource;

import javax.swing.JFrame;

public class ShuffleDialog extends StandardDialog
{
  private ShufflePanel shufflePanel;
  
  public ShuffleDialog(JFrame frame, String title, boolean modal, 
                       JCVectorDataSource leftData, JCVectorDataSource rightData)
  { 
    super(frame, title, modal);
    // Created after the superclass constructor has built and packed the button row; setCenterPanel
    // then installs it and packs again.
    shufflePanel = new ShufflePanel(leftData, rightData);
    setCenterPanel(shufflePanel);
  }

  public void setLeftData(JCVectorDataSource d)
  {
    shufflePanel.setLeftData(d);
  }
  
  public void setRightData(JCVectorDataSource d)
  {
    shufflePanel.setRightData(d);
  }
  
  public JCVectorDataSource getLeftData()
  {
    return shufflePanel.getLeftData();
  }
  
  public JCVectorDataSource getRightData()
  {
    return shufflePanel.getRightData();
  }

  public void setLeftTitle(String leftTitle)
  {
    shufflePanel.setLeftTitle(leftTitle);
  }

  public void setRightTitle(String rightTitle)
  {
    shufflePanel.setRightTitle(rightTitle);
  }
  
  public JCTable getLeftTable()
  {
    return shufflePanel.getLeftTable();
  }

  public JCTable getRightTable()
  {
    return shufflePanel.getRightTable();
  }

}
