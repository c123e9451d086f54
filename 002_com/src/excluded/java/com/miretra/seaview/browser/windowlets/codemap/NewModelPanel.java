/*
 * Wizard page that asks how the items of a new model are first organised. Four LayoutOptions are
 * built from the configured terms. Each is shown as a LayoutOptionButton in one ButtonGroup, with
 * the first preselected, above a tidy checkbox that the buttons enable or disable. applyTo then
 * fills a restructuring plan with the chosen option's strategy, plus a tidy strategy when the
 * checkbox is enabled and ticked.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.SeaviewModel;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSeparator;

/**
 * Defines how the lowest level model is initially structured.
 *
 */
public class NewModelPanel extends com.miretra.widgets.wizard.WizardPage {

	private final String container, items, groups;

	private final ButtonGroup layoutGroup = new ButtonGroup();

	private final LayoutOption[] options;

	final JCheckBox flatten;

	LayoutOption selectedOption = null;

	public NewModelPanel(com.miretra.seaview.browser.BrowserConfig config) {
		setLayout(new BorderLayout());

		Box options = Box.createVerticalBox();
		add(options, BorderLayout.NORTH);

		// The terms come from fixed indexes of the config arrays, so each array needs at least
		// three entries. They are lowercased here for use inside sentences.
		this.container = config.getContainerTerms()[0].toLowerCase();
		this.items = config.getItemTerms()[2].toLowerCase();
		this.groups = config.getContainerTerms()[2].toLowerCase();

		flatten = new JCheckBox(new StringBuilder("<html>Tidy away ").append(items).append(".").append(" Any ").append(items).append(" at the same level as ").append(groups).append(" will be moved into a new ").append(container).append(" ")

				.append("so that all ").append(groups).append(" contain either sub-").append(groups).append(" or ").append(items).append(", never a mix of both.")

				.toString());

		// The options are: mirror (no strategy, tidy allowed), Suggest (cluster strategy, tidy
		// allowed), leaf groups (createFlattenStrategy(false), no tidy) and just items
		// (createFlattenStrategy(true), no tidy). The first title uses the container term without
		// lowercasing.
		this.options = new LayoutOption[]{new LayoutOption(this, config.getContainerTerms()[0], new StringBuilder("Mirror the current ").append(container).append(" structure.").toString(), null, true),

		new LayoutOption(this, "Suggest", "Automatically create an acyclic organization based on cohesive clusters. " + "Containers are given temporary names - you can adjust the organization and naming " + "as needed.", com.miretra.foundation.restructuring.StrategyFactory.createClusterStrategy(true), true),

		new LayoutOption(this, new StringBuilder("Leaf ").append(groups).toString(), new StringBuilder("Group ").append(items).append(" according to their ").append("current parent ").append(container).append(", but do not use higher-level packaging.").toString(),

		com.miretra.foundation.restructuring.StrategyFactory.createFlattenStrategy(false), false),

		new LayoutOption(this, new StringBuilder("Just ").append(items).toString(), new StringBuilder("Don't organize the ").append(items).append(" into containers at all.").toString(),

		com.miretra.foundation.restructuring.StrategyFactory.createFlattenStrategy(true), false)};

		for (int i = 0; i < this.options.length; i++) {
			LayoutOptionButton button = new LayoutOptionButton(this, this.options[i]);

			// The first button is both selected and recorded, so selectedOption matches what is
			// shown. Struts go only between buttons.
			if (i == 0) {
				button.setSelected(true);
				selectedOption = this.options[i];
			} else {
				options.add(Box.createVerticalStrut(2));
			}

			layoutGroup.add(button);
			options.add(button);
		}

		options.add(new JSeparator(JSeparator.HORIZONTAL));

		options.add(Box.createVerticalStrut(5));
		options.add(flatten);
		flatten.setVerticalTextPosition(JCheckBox.TOP);
		flatten.setSelected(false);
		// The checkbox starts enabled because the preselected first option allows tidying.
		flatten.setEnabled(true);

		add(new JLabel("<html><b>Note: </b>Using <b>Suggest</b> can be a little intensive for large projects as there is some pretty serious analysis involved. " + "So, if you have a large project and you select this option, please be patient."), BorderLayout.SOUTH);
	}

	@Override
	public String getTitle() {
		return "New model";
	}

	@Override
	public String getDescription() {
		return new StringBuilder("How would you like to initially organize the ").append(items).append(" in the new model?<br>").append("(You will be able to manipulate this structure once it has been initiallized)").toString();
	}

	@Override
	public void onShow(Object context) {

	}

	/**
	 * Nothing to do.
	 */
	@Override
	protected void onHide(Object context) {

	}

	/**
	 * Returns an error message if no layout is selected.
	 */
	@Override
	public String getValidationError() {
		// Because the constructor preselects the first option, this reports an error only if
		// selectedOption is later set to null.
		if (selectedOption == null) {
			return "Please select a layout to proceed.";
		} else {
			return null;
		}

	}

	@Override
	public boolean applyTo(Object modelOrMetaModel) {
		SeaviewModel model = null;
		com.miretra.foundation.restructuring.plan.RestructuringPlan plan;
		// A plan passed in is used as it is. A model instead gets a new plan from createPlan(0),
		// which is made its current plan before being filled. Any other argument type fails the
		// cast.
		if (modelOrMetaModel instanceof com.miretra.foundation.restructuring.plan.RestructuringPlan) {
			plan = (com.miretra.foundation.restructuring.plan.RestructuringPlan)modelOrMetaModel;
		} else {
			model = (SeaviewModel)modelOrMetaModel;
			plan = model.getRestructuring().createPlan(0);
			model.getRestructuring().setCurrentPlan(plan);
		}

		plan.clear();

		if (selectedOption.strategy != null) {
			plan.addStrategy(selectedOption.strategy);
		}

		// The tidy strategy goes after the layout strategy. A box ticked earlier but disabled by
		// choosing a leaf-groups or just-items option is ignored.
		if (flatten.isEnabled() && flatten.isSelected()) {
			plan.addStrategy(com.miretra.foundation.restructuring.StrategyFactory.createTidyStrategy());
		}

		// For example, Suggest with tidy ticked adds the cluster and tidy strategies. Every step
		// in the plan is then enabled, and resetIndex is called last.
		for (int i = 0; i < plan.steps.size(); i++) {
			plan.steps.get(i).setEnabled(true);
		}

		plan.resetIndex();

		return true;
	}

}
