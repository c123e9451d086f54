package com.miretra.widgets.wizard;

/**
 * Notified by wizard panels. validityChanged() is fired only when a panel's
 * validity changes; panelUpdated() is fired on every validity check.
 */

public interface WizardListener {


  /**
   * Called only when a panel's valid flag flips.
   */
  void validityChanged(WizardPanel source);


  /**
   * Called on every checkValidity, before validity is compared.
   */
  void panelUpdated(WizardPanel source);


}
