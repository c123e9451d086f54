/*
 * Snapshot chooser for the What's new dialog, built on the compare panel, with an optional
 * listener passed through to it. On commit it records the chosen snapshot as a proxy in the owning
 * action. When the list is later shown for the depot with that name, it preselects the row whose
 * label matches the recorded snapshot. Otherwise it falls back to the inherited choice.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.brands.Branding;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.DepotProxy;
import com.miretra.seaview.common.SnapshotComparePanel;

import java.awt.event.ActionListener;

class WhatsNewChooser extends SnapshotComparePanel {

	final WhatsNewAction action;
	
	WhatsNewChooser(WhatsNewAction whatsNew, ActionListener bindFinishedListener) {
		super(whatsNew.browserController.getEnvironment(), bindFinishedListener);
		this.action = whatsNew;
	}

	@Override
	public String getTitle() {
		return "What's new";
	}

	@Override
	public String getDescription() {
		
		return "Please select an older version of your project from the list below and confirm with OK." +
		"<br><br>See the \"how XS changed\" column in the XS perspective to see which items got more or less complex." + 
		"(Not supported for snapshots published with older versions)." +
		"<br><br><b>" + Branding.getBrand().getAppName() + "</b> will then perform a full structural comparison between your " +
		"current model and the selected version, and highlight all new items and dependencies. This allows you to quickly " +
		"focus in on significant change and e.g. identify any areas where the structure is degrading.";

	}

	@Override
	public boolean commitTo(Object depotOrProxy) {
		
		// The proxy is recorded before the inherited commit runs, so it is kept whatever that
		// commit returns.
		action.pendingProxy = new DepotProxy(getSelectedSnapshot());
			
		return super.commitTo(depotOrProxy);
	}

	@Override
	protected int getSelectionIndexFor(Depot depot) {

		if(this.action.pendingProxy != null && depot.getName().equals(this.action.pendingProxy.depotName)) {
			// Example: if the pending proxy's label equals the third row's label, index 2 is
			// returned. When no label matches, the loop ends and the inherited index is used.
			for (int i = 0; i < model.getRowCount(); i++) {
				DepotEntry de = (DepotEntry) model.getRow(i);
				if (de.getLabel().equals(this.action.pendingProxy.getSnapshotLabel()))
					return i;
				
			}
		}
		
		return super.getSelectionIndexFor(depot);
	}

	
}
