/*
 * Event that ToolDefinition sends to its tool listeners. It carries the source of the triggering
 * action, the ToolDefinition itself and that original ActionEvent.
 */
package com.taldatec.designer;

import java.awt.event.ActionEvent;
import java.util.EventObject;

public class ToolEvent extends EventObject {

    private ToolDefinition toolDefinition;
    private ActionEvent action;

    public ToolEvent(Object source, ToolDefinition toolDef, ActionEvent action) {
	super(source);
	this.toolDefinition = toolDef;
	this.action = action;
    }

    public ToolDefinition getToolDefinition() {
	return toolDefinition;
    }

    public ActionEvent getAction() {
	return action;
    }
}
