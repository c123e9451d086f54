/*
 * Supplies the version-selection page for What's new. It shows the explanation text and records
 * the chosen snapshot in the owning action when applied. On the next showing it preselects that
 * snapshot if the focused series has the same name.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.brands.Branding;
import com.miretra.seaview.ModelLocator;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.seaview.repositories.SnapshotComparePanel;

import java.awt.event.ActionListener;

class WhatsNewSelectionDialog extends SnapshotComparePanel {

	final WhatsNewAction owner;

	WhatsNewSelectionDialog(WhatsNewAction a, ActionListener cancelListener) {
		// The cancel listener is handed to the inherited panel; it is null when the chooser is
		// opened for a snapshot directly.
		super(a.controller.getProjectAdapter(), cancelListener);
		this.owner = a;
	}

	@Override
	public String getTitle() {
		return "What's new";
	}

	@Override
	public String getDescription() {
		return new StringBuilder(
			"Please select an older version of your project ").append(
			"from the list below and confirm with OK.").append(
			"<br><br>").append(
			"See the \"how XS changed\" column in the XS perspective to see which items got more or ")
			.append("less complex.")
			.append(
				"(Not supported for snapshots published with older versions).").append(
				"<br><br>").append("<b>").append(
				Branding.getBrand().getAppName()).append("</b> will then perform ").append(
				"a full structural comparison between your current model and the ").append(
				"selected version, and highlight all new items and dependencies. This ").append(
				"allows you to quickly focus ").append(
				"in on significant change and e.g. identify any areas where the ").append(
				"structure is degrading.").toString();
	}

	// remember the chosen snapshot so it can be preselected next time
	@Override
	public boolean apply(Object focus) {
		// Stored before the superclass apply runs, so it is kept even if that apply returns false.
		owner.association = new ModelLocator(getSelectedSnapshot());
		return super.apply(focus);
	}

	@Override
	protected int selectedIndexFor(SnapshotSeries focus) {
		// Searches the comparison list for a snapshot whose label matches the stored one. For
		// example, with labels v1, v2, v3 and a stored v2, index 1 is returned. With no stored
		// choice, a different series or no match, the superclass decides.
		if (owner.association != null
				&& focus.getName().equals(owner.association.name))
			for (int i = 0; i < comparisonModel.getCount(); i++)
				if (((Snapshot)comparisonModel.getItem(i)).getLabel().equals(
					owner.association.getSnapshotLabel()))
					return i;
		return super.selectedIndexFor(focus);
	}

}
