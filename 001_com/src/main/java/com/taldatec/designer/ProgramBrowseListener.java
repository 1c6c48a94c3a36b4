/*
 * Lets the user pick a file with the editor panel's file chooser and writes the chosen path into
 * its program field; cancelling leaves the field unchanged.
 */
package com.taldatec.designer;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;

final class ProgramBrowseListener
	implements java.awt.event.ActionListener
{
	private ToolEditorPanel editorPanel;

	ProgramBrowseListener(ToolEditorPanel editorPanel)
	{
		this.editorPanel = editorPanel;
	}

	public final void actionPerformed(ActionEvent e)
	{
		ToolEditorPanel panel = editorPanel;
		// The mode is reset on each click because WorkDirBrowseListener can leave this chooser in
		// directories-only mode.
		panel.fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (panel.fileChooser.showOpenDialog(panel) ==
			JFileChooser.APPROVE_OPTION) {
			panel.programField.
				setText(panel.fileChooser.getSelectedFile().getPath());
		}
	}
}
