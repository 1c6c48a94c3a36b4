package com.taldatec.common;

import java.util.EventObject;

/**
 * Tells a wizard whether the Next and Finish buttons of a step may be enabled.
 */
public class WizardEvent extends EventObject
{
  private boolean nextEnabled;
  private boolean finishEnabled;

  public WizardEvent(Object source, boolean nextEnabled, boolean finishEnabled)
  {
    super(source);
    this.nextEnabled = nextEnabled;
    this.finishEnabled = finishEnabled;
  }

  public boolean isNextEnabled()
  {
    return nextEnabled;
  }

  public boolean isFinishEnabled()
  {
    return finishEnabled;
  }
}
