package com.miretra.widgets.wizard;

/**
 * A marker interface - allows a WizardPage shown in a
 * WizardDialog to occupy all available space.
 */
public interface FullPage {

}
