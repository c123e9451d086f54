/*
 * Edits the current model's transformation rules in a settings dialog built from the language
 * pack's rules panel. The existing rules are loaded into the panel's table. After a confirmed
 * dialog the new list is compared with the old one. Only a real change is saved; it also marks the
 * holder (modified for a local project, pinned otherwise) and reloads the model.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.ModelSettings;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ModeAction;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.application.MessageDialog;
import com.miretra.widgets.rules.RulesPanel;
import com.miretra.widgets.rules.TwoPatternEditor;
import com.miretra.widgets.wizard.SettingsDialog;

import javax.swing.WindowConstants;
import java.util.List;

public class TransformationsAction extends ModeAction {

    private final MessageDialog messagePanel;
    
	public TransformationsAction(BrowserController controller,
			CommandAction dac) {
		super(controller, dac, 1);
		messagePanel = new MessageDialog("Transformations", controller.getApplication().getFrame());
		
	}

	@Override
	protected void perform() {
		
		RulesPanel panel = browserController.getSettings().getLanguagePack().getProjectFactory().createRulesPanel();
		
		try {
			
			// Relabels the editor's two pattern labels. Any exception, such as a failed cast,
			// leaves the default labels in place.
			TwoPatternEditor editor = (TwoPatternEditor) panel.ruleTable.getEditor();
			editor.getLabel(0).setText("<html>Pattern to match:");
			editor.getLabel(1).setText("<html>Output pattern to apply to matches:");
			
		} catch(Exception x) {
			
			
		}
		
		ModelHolder holder = browserController.getCurrentModel();
		ModelSettings settings = null;
		
		// A failure to read the settings is handled like null settings and ends in the error
		// message below.
		try {

			settings = holder.getSettings();

		}catch(Exception e) {
			
		}
		
		if(settings == null) {
			
			messagePanel.showError("Error retrieving model settings");
			return;
			
		}
		
		List oldRules = settings.getTransformations();
		panel.ruleTable.getRuleModel().replaceAll(oldRules);
		
		SettingsDialog dlg = new SettingsDialog(browserController.getApplication().getFrame(), panel);
		dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dlg.load(null);
		
		if(!dlg.isCancelled()) {
			
			List rules = panel.ruleTable.getRuleModel().getRules();
			// List equality depends on order, so reordering the rules counts as a change, while
			// confirming unchanged rules triggers no reload.
			if(!rules.equals(oldRules)) {
				settings.setTransformations(rules);
				// Any holder that is not a LocalProject is cast to DepotEntry.
				if(holder instanceof LocalProject)
					holder.setModified(true);
				else
					((DepotEntry)holder).setPinned(true);
				browserController.reloadModel(0, true);
			}
		}
	}

}
