/*
 * Event object that carries a component, a name and an accepted flag to listeners, plus an
 * optional logger and a public user object that handlers may fill in.
 */
package com.taldatec.common;

import java.awt.Component;
import java.util.EventObject;

import org.apache.log4j.Logger;

public class ComponentLinkEvent extends EventObject {
    private String    name;
    private Component component;
    /**
     * Starts true, so the event counts as accepted unless a handler calls setAccepted(false).
     */
    private boolean            accepted = true;
    private Logger logger;
    public Object userObject = null;

    public ComponentLinkEvent(Object source, Component c, String name) {
        super(source);
        this.name = name;
        this.component = c;
    }

    public String getName() {
        return name;
    }

    public Component getComponent() {
        return component;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accept) {
        this.accepted = accept;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public Logger getLogger() {
        return logger;
    }
}
