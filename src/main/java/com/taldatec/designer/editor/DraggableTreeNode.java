package com.taldatec.designer.editor;

import com.taldatec.mib.MIBObject;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.SystemFlavorMap;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The DraggableTreeNode is a wrapper around a tree node that allows drag&drop tree nodes.
 */
public class DraggableTreeNode 
	implements Serializable, Transferable 
{
	/**
	 * Index 0 is always the JVM-local object reference flavor. getTransferData tests that position
	 * to hand back the node itself.
	 */
	public static DataFlavor[] supported;
	private DefaultMutableTreeNode object = null;

	static {
		String natives[] = { "STRING", "TEXT", "COMPOUND_TEXT" };
		Vector vector = new Vector();
		vector.addElement(new DataFlavor(DefaultMutableTreeNode.class, 
			"application/x-java-jvm-local-objectref"));
		for (int j = 0; j < natives.length; j++) {
			// Maps each platform native name to its flavor. Natives with no mapping are skipped.
			java.util.Map fe = SystemFlavorMap.getDefaultFlavorMap().getFlavorsForNatives(natives);
			DataFlavor tmp = (DataFlavor)fe.get(natives[j]);
			if (tmp != null) {
				vector.addElement(tmp);
			}
		}
		// stringFlavor is always offered last, so text drops work even when no native flavor is
		// mapped.
		vector.addElement(DataFlavor.stringFlavor);
		supported = new DataFlavor[vector.size()];
		vector.copyInto(supported);
	}

	/**
	 * Creates a new DraggableTreeNode instance from a JTree TreeNode.
	 * @param node a DefaultMutableTreeNode.
	 */
	public DraggableTreeNode(DefaultMutableTreeNode node) 
	{
			this.object = node;
	}

	/**
	 * Retrieves the supported DataFlavor(s).
	 * @return the list of supported flavors (JVM local objects, Strings).
	 */
	public DataFlavor[] getTransferDataFlavors() 
	{
		return supported;
	}

	/**
	 * Checks if a specified data flavor is supported.
	 * @param flavor a DataFlavor.
	 * @return boolean true - if the data flavor is supported, false - otherwise.
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) 
	{
		for (int i = 0; i < supported.length; i++) {
			if (flavor.equals(supported[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets the drag&drop objects.
	 * @param flavor the data flavor (JVM local, String) acceptable for the target.
	 * @throws UnsupportedFlavorException if the data flavor is not supported.
	 * @throws IOException if the data could not be transferred.
	 * @return a object of the provided flavor type.
	 */
	public Object getTransferData(DataFlavor flavor) 
		throws UnsupportedFlavorException, IOException 
	{
		Object userObject = this.object.getUserObject();
		if (flavor.equals(supported[0])) {
			return this.object;
		}
		// Stream flavors are checked before plain String ones. The bytes use the platform default
		// charset.
		if (flavor.isRepresentationClassInputStream()) {
			if (userObject instanceof MIBObject) {
				// MIB objects are transferred as their OID, and other user objects as their
				// toString() text.
				String oidString = ((MIBObject)userObject).getOid().toString();
				return new ByteArrayInputStream(oidString.getBytes());
			}
			return new ByteArrayInputStream(
						this.object.getUserObject().toString().getBytes());
		}
		if (flavor.getRepresentationClass().equals(String.class)) {
			if (userObject instanceof MIBObject) {
				MIBObject mibo = (MIBObject)userObject;
				return mibo.getPrintableOid();
			}
			return this.object.getUserObject().toString();
		}
		// Reached for flavors that are neither the local reference, nor a stream, nor a String.
		throw new UnsupportedFlavorException(flavor);
	}
}
