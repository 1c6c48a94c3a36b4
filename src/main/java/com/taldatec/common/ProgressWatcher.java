package com.taldatec.common;

import java.awt.Component;

import javax.swing.ProgressMonitor;

/**
 * Progress window shown over its owner while a long task runs. The task reports its progress
 * with setMaximum/setProgress (from 0) and setNote; the window appears only if the task takes a
 * while and disappears on close().
 */
public class ProgressWatcher extends ProgressMonitor
{
  public ProgressWatcher(Component owner, String message)
  {
    super(owner, message, "", 0, 100);
  }
}
