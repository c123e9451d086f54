/*
 * Wizard dialog whose first step is the owning action's model panel. The diagram scope panel
 * follows only when the model panel's empty choice is not selected.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.widgets.wizard.SettingsPanel;
import com.miretra.widgets.wizard.WizardDialog;

import java.awt.Component;

class CreateDiagramWizard extends WizardDialog {

    final CreateNewDiagramAction owner ;

    public CreateDiagramWizard(CreateNewDiagramAction owner, Component parent) {
        super(parent) ;
        this.owner = owner ;
        setTitle("Create new diagram");
        setMargins(0, 30) ;
    }
    
    @Override
    protected SettingsPanel getFirstPanel() {
        return owner.modelPanel;
    }
    
    @Override
    protected SettingsPanel getNextPanel() {
        // From any panel other than the model panel there is no next step, so the scope panel is
        // always the last one.
        if (getCurrentPanel() == owner.modelPanel) {
			return   owner.modelPanel.isEmptySelected() ? 
                     (SettingsPanel) null : 
                     owner.diagramPanel ;
        } else {
            return null;
        }
	}    
        
	@Override
	protected boolean hasNext() {
		// hasNext follows getNextPanel, so picking an empty diagram on the first panel leaves no
		// Next step.
		if (getNextPanel() != null) {
			return true ;
		} else {
			return false ;
		}
	} 
}
