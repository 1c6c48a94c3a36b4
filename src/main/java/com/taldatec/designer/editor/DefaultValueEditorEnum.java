package com.taldatec.designer.editor;

import com.taldatec.smi.IEnum;
import com.klg.jclass.field.DataProperties;
import com.klg.jclass.field.JCComboField;
import com.klg.jclass.field.JCInvalidInfo;
import com.klg.jclass.field.validate.JCStringValidator;
import com.klg.jclass.util.swing.JCListModel;
import com.klg.jclass.util.value.MutableValueModel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The default value editor for ENUM syntax.
 */
public class DefaultValueEditorEnum 
	extends JPanel 
{

	JLabel jLabel1 = new JLabel();
	JCComboField jCComboField1 = new JCComboField();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JCListModel pickList;
	IEnum[] enums;

	/**
	 * Creates a new default value ENUM editor.
	 * @param enums a list of enums already defined for this enumeration type. The user 
	 * can choose one from this list for the default value.
	 */
	public DefaultValueEditorEnum(IEnum[] enums) 
	{
		// The array is kept for setDefaultValue, and jbInit needs it to be set first.
		this.enums = enums;
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		jLabel1.setText("Default Value:");
		this.setLayout(gridBagLayout1);
		// Items are built in enums order, so a list index equals an enums index. setDefaultValue
		// depends on this.
		String[] items = new String[enums.length];
		for (int i = 0; i < enums.length; i++) {
			items[i] = enums[i].getLabel();
		}
		pickList = new JCListModel(items);
		jCComboField1.setDataProperties(new DataProperties(
    		new JCStringValidator(null, "", -1, "", pickList, true, "", "", false, ""),
    		new MutableValueModel(java.lang.String.class, null),
    		new JCInvalidInfo(true, 1, new Color(0, 0, 0, 255), new Color(255, 255, 255, 255))));
		// Not editable, so the value can only be picked from the enum labels.
		jCComboField1.setEditable(false);
		this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
		this.add(jCComboField1, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
	}
	
	/**
	 * Gets the selected default value.
	 * @return a String representing one from the list of enums that was set in the constructor 
	 * that was selected by the user.
	 */
	public String getDefaultValue() 
	{
		return (String)jCComboField1.getSelectedItem();
	}
	
	/**
	 * Selects the default value.
	 * @param value a String representing an enum label that is selected by the user.
	 */
	public void setDefaultValue(String value) 
	{
		// Selects the first enum whose label equals value. An unmatched value leaves the current
		// selection unchanged.
		for (int i = 0; i < enums.length; i++) {
			if (enums[i].getLabel().equals(value)) {
				jCComboField1.setSelectedIndex(i);
				break;
			}
		}
	}
}
