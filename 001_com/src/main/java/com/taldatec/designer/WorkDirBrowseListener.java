/*
 * Lets the user pick a directory with the editor panel's file chooser and writes its path into the
 * work directory field; cancelling changes nothing.
 */
package com.taldatec.designer;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;

final class WorkDirBrowseListener
	implements java.awt.event.ActionListener
{
	private ToolEditorPanel editorPanel;

	WorkDirBrowseListener(ToolEditorPanel editorPanel)
	{
		this.editorPanel = editorPanel;
	}

	public final void actionPerformed(ActionEvent e)
	{
		ToolEditorPanel panel = editorPanel;
		// The mode is set on each click because ProgramBrowseListener can leave this chooser in
		// files-only mode.
		panel.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (panel.fileChooser.showOpenDialog(panel) ==
			JFileChooser.APPROVE_OPTION) {
			panel.workDirField.
				setText(panel.fileChooser.getSelectedFile().getPath());
		}
	}
}
