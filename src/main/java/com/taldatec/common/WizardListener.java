package com.taldatec.common;

import java.util.EventListener;

/**
 * Notified by the step panels of a wizard when their state or their layout changed.
 */
public interface WizardListener extends EventListener
{
  public void updateWizardState(WizardEvent e);

  public void pack();
}
