/*
 * Splits the named bits of a BITS syntax between the two lists of a shuffle panel. Bits that are
 * set in the given value start on the right and all others start on the left. The right list is
 * later read back as a default value in braces.
 */
package com.taldatec.designer.editor;

import com.taldatec.common.ShufflePanel;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.smi.IEnum;
import com.klg.jclass.table.data.JCVectorDataSource;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The BITS default value editor.
 */
public class DefaultValueEditorBITS 
	extends JPanel 
{
	BorderLayout borderLayout1 = new BorderLayout();
	private MIBSyntax bitsSyntax;
	ShufflePanel shufflePanel = new ShufflePanel();
	JCVectorDataSource leftData = new JCVectorDataSource();

	/**
	 * Creates a new BITS default value editor instance.
	 * @param enums a MIBSyntax object of the type BITS.
	 * @param bits a BITS value string like: 'F0'B.
	 */
	public DefaultValueEditorBITS(MIBSyntax enums, String bits) 
	{
		this.bitsSyntax = enums;
		initializeValue(bits);
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initializeValue(String bits) 
	{
		JCVectorDataSource leftData = new JCVectorDataSource();
		JCVectorDataSource rightData = new JCVectorDataSource();
		leftData.setNumColumns(1);
		leftData.setNumRows(0);
		leftData.setColumnLabel(0, "Bit Label");

		rightData.setNumColumns(1);
		rightData.setNumRows(0);
		rightData.setColumnLabel(0, "Bit Label");

		byte[] bytes = bitsSyntax.getBitsEnum(bits);
		IEnum[] enums = bitsSyntax.getEnums();
		
		for (int i = 0; i < enums.length; i++) {
			// Enum value n is held in byte n/8 at bit 7-n%8, so bit 0 is the top bit of the first
			// byte; e.g. value 10 reads byte 1 with mask 1<<5 = 32.
			int byteIndex = (int)enums[i].getLongValue() / 8;
			if ((byteIndex >= 0) && (byteIndex < bytes.length)) {
				int bit = (int)(7-enums[i].getLongValue()%8);
				int mask = 1 << bit;
				// The byte is widened with sign extension, but masking with one bit still gives
				// either 0 or the positive mask, so the > 0 test also works for the top bit.
				if ((bytes[byteIndex] & mask) > 0) {
					rightData.addRow(Integer.MAX_VALUE, 
									enums[i].getLabel(), 
									new Vector(Arrays.asList(new String[] {enums[i].getLabel()})));
				}
				else {
					leftData.addRow(Integer.MAX_VALUE, 
									enums[i].getLabel(), 
									new Vector(Arrays.asList(new String[] {enums[i].getLabel()})));
				}
			}
			else {
				// A bit whose number lies outside the value's bytes, or is negative, is treated as
				// unset.
				leftData.addRow(Integer.MAX_VALUE, 
								enums[i].getLabel(), 
								new Vector(Arrays.asList(new String[] {enums[i].getLabel()})));
			}
		}
		shufflePanel.setLeftData(leftData);
		shufflePanel.setRightData(rightData);
	}
	
	void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		shufflePanel.setToolTipText("Select the BITS to be present in the default value from the left side");
		shufflePanel.setLeftTitle("BITS");
		shufflePanel.setRightTitle("Default Value");
		this.add(shufflePanel, BorderLayout.CENTER);
	}

	/**
	 * Gets the selected default value BITS.
	 * @return a string of the selected BITS, concatenated by ", ".
	 */
	public String getDefaultValue() 
	{
		JCVectorDataSource source = shufflePanel.getRightData();
		
		StringBuffer defaultValue = new StringBuffer(50);
		// Yields e.g. "{ up, down }"; with nothing on the right the result is "{  }".
		defaultValue.append("{ ");
		for (int i = 0; i < source.getNumRows(); i++) {
			if (i > 0) {
				defaultValue.append(", ");
			}
			defaultValue.append(source.getTableDataItem(i, 0));
		}
		defaultValue.append(" }");
		return defaultValue.toString();
	}
	
}
