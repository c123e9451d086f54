/*
 * Two-step wizard over the owning action's panels, starting on the type panel.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.widgets.wizard.WizardDialog;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.Component;

class CreateDiagramWizard extends WizardDialog {

	final CreateDiagramAction owner;

	public CreateDiagramWizard(CreateDiagramAction owner, Component c) {
		super(c);
		this.owner = owner;
		setTitle("Create new diagram");
		setGap(0, 30);
	}

	protected WizardPanel createFirstPanel() {
		return owner.typePanel;
	}

	protected boolean hasNext() {
		return nextPanel() != null;
	}

	protected WizardPanel nextPanel() {

		if (getCurrentPanel() == owner.typePanel) {
			// The scope panel follows only from the type panel and only when the empty choice is
			// off; because hasNext just asks nextPanel, both the empty choice and the scope panel
			// end the wizard.
			if (owner.typePanel.isEmptySelected()) {
				return null;
			} else {
				return owner.scopePanel;
			}
		} else {
			return null;
		}

	}

}
