/*
 * A button action that proposes transformation rules for the panel's moved items. It fills a rules
 * editor with the model's existing transformations plus one rule per moved item, mapping the moved
 * pattern to the target pattern, passed through the layering view and skipping duplicates. The
 * rules are shown in a settings dialog. If the user confirms and the rule list differs from the
 * original, the rules are saved to the model settings, the holder is marked modified or pinned,
 * and the model reloads.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.ModelSettings;
import com.miretra.util.StringUtils;
import com.miretra.util.pattern.RuleEntry;
import com.miretra.util.pattern.RuleFormat;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.wizard.SettingsDialog;
import com.miretra.widgets.rules.RulesPanel;
import com.miretra.widgets.rules.TwoPatternEditor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JDialog;

public class TransformationsAction extends ButtonAction {

	public TransformationsAction(final MovedItemsPanel owner) {
		super(owner.actionFactory.createAction("Create transformations...", "transforms.gif"));
		this.owner = owner;
	}

	@Override
	public void performAction(Action action) {

		final RulesPanel rulesPanel = owner.controller.getBrowserController().getSettings().getLanguagePack().getProjectFactory()
				.createRulesPanel();

		try {
			// The two pattern fields are relabeled only when the editor is a TwoPatternEditor; any
			// failure leaves the default labels.
			final TwoPatternEditor patternEditor = (TwoPatternEditor) rulesPanel.ruleTable.getEditor();
			patternEditor.getLabel(0).setText("<html>Pattern to match:");
			patternEditor.getLabel(1).setText("<html>Output pattern to apply to matches:");
		} catch (Exception ex) {
		}

		ModelHolder holder = owner.controller.getBrowserController().getCurrentModel();

		ModelSettings settings = null;
		try {
			// A failure here leaves settings null, and the action then does nothing more.
			settings = holder.getSettings();
		} catch (Exception ex) {
		}

		if (settings != null) {

			List existingTransformations = settings.getTransformations();
			rulesPanel.ruleTable.getRuleModel().replaceAll(existingTransformations);

			// add all the moved items
			List transformations = new ArrayList(existingTransformations);
			RuleFormat format = owner.controller.getBrowserController().getSettings().getLanguagePack().getTransformationsFormat();

			Iterator it = owner.currentItems().iterator();
			while (it.hasNext()) {

				MovedItem item = (MovedItem) it.next();

				RuleEntry newEntry = new RuleEntry(format, item.getMovedName(), item.getTargetName());

				// The layering view may drop an entry by returning null.
				newEntry = owner.layeringView.transform(newEntry);

				if (newEntry != null) {

					// duplicate?
					if (!containsTransformation(transformations, newEntry)) {
						rulesPanel.ruleTable.getRuleModel().addRule(newEntry);
						transformations.add(newEntry);
					}

				}

			}

			SettingsDialog dialog = new SettingsDialog(owner.controller.getBrowserController().getApplication().getFrame(),
					rulesPanel);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.load((Object) null);
			if (!dialog.isCancelled()) {

				List result = rulesPanel.ruleTable.getRuleModel().getRules();

				// update model?
				if (!result.equals(existingTransformations)) {

					settings.setTransformations(result);

					// Local projects are marked modified; any other holder is treated as a
					// DepotEntry and pinned.
					if (holder instanceof LocalProject) {
						holder.setModified(true);
					} else {
						((DepotEntry) holder).setPinned(true);
					}

					owner.controller.getBrowserController().reloadModel(0, true);
				}

			}

		}

	}

	/**
	 * Returns whether list of transformations already contains given new transformation.
	 * 
	 * @param list list of transformations
	 * @param newEntry the transformation to check
	 */
	private boolean containsTransformation(List list, RuleEntry newEntry) {
		// The scan matches on input and output text only; other fields of the entries are not
		// compared.
		for (int i = 0; i < list.size(); i++) {

			RuleEntry entry = (RuleEntry) list.get(i);

			if (StringUtils.equal(newEntry.getInput(), entry.getInput())
					&& StringUtils.equal(newEntry.getOutput(), entry.getOutput())) {

				return true;

			}

		}

		return false;
	}

	final MovedItemsPanel owner;

}
