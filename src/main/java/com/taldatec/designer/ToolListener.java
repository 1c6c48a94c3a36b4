package com.taldatec.designer;

import java.util.EventListener;

/**
 * Listens for actions fired through tool menu items.
 *
 */
public interface ToolListener
	extends EventListener
{
	/**
	 * Receives the tool definition together with the menu action that triggered it.
	 */
	public void toolActionPerformed(ToolEvent e);
}
