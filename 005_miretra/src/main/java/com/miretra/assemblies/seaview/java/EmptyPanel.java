package com.miretra.assemblies.seaview.java;

import com.miretra.widgets.wizard.WizardPanel;

/**
 * Empty placeholder wizard panel.
 */
public class EmptyPanel extends WizardPanel {

	/**
	 * Placeholder page with no title, no content and no errors.
	 */
	public EmptyPanel() {
	}

	public EmptyPanel(boolean withSkipButton) {
		super(withSkipButton);
	}

	/* (non-Javadoc)
	 * @see com.miretra.widgets.wizard.WizardPanel#getTitle()
	 */
	@Override
	public String getTitle() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.miretra.widgets.wizard.WizardPanel#getDescription()
	 */
	@Override
	public String getDescription() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.miretra.widgets.wizard.WizardPanel#init(java.lang.Object)
	 */
	@Override
	public void init(Object o) {
	}

	/* (non-Javadoc)
	 * @see com.miretra.widgets.wizard.WizardPanel#checkSettings()
	 */
	@Override
	public String checkSettings() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.miretra.widgets.wizard.WizardPanel#commitTo(java.lang.Object)
	 */
	@Override
	public boolean commitTo(Object o) {
		// Always returns false, so this page never reports a successful save.
		return false;
	}

}
