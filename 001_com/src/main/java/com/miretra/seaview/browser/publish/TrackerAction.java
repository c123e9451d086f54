/*
 * Opens a tracker page that sits next to the current model's repository. The repository comes from
 * a local project's associate or from a repository entry's depot. Both enabling and perform
 * require a repository that exists and is not local.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ModeAction;
import com.miretra.util.HelpDialogs;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.actions.TooltipProvider;

import javax.swing.JComponent;

public class TrackerAction extends ModeAction implements TooltipProvider {

	public TrackerAction(BrowserController controller, CommandAction dac) {
		super(controller, dac, 1);
	}

	@Override
	protected boolean isEnabledForMode() {
		
		if(super.isEnabledForMode()) {
			RepositoryProxy rp = getRepositoryProxy();
			return rp != null && !rp.isLocal();
		}
		
		return false;
	}
	
	@Override
	protected void perform() {
		
		RepositoryProxy rp = getRepositoryProxy();
		if(rp == null || rp.isLocal())
			return;
		String base = rp.getURL().toString();
		// Example: for a URL ending in /repos/main the last segment is dropped and
		// /tracker/home.html is appended, giving .../repos/tracker/home.html. A URL with no slash
		// keeps its whole text.
		int i = base.lastIndexOf('/');
		if(i != -1)
			base = base.substring(0,i);
		
		HelpDialogs.openLink(browserController.getApplication().getFrame(),
				base + "/tracker/home.html");	
	}
	
	private RepositoryProxy getRepositoryProxy() {
		
		if(browserController.getCurrentModel() == null)
			return null;
		
		if(browserController.getCurrentModel() instanceof LocalProject) {
			LocalProject lp = (LocalProject)browserController.getCurrentModel();
			return lp.getAssociate() != null ? lp.getAssociate().rp : null; 
		}
		
		// Any current model that is not a LocalProject is cast to DepotEntry.
		DepotEntry de = (DepotEntry)browserController.getCurrentModel();
		// A new proxy is built from the repository URL on each call.
		return new RepositoryProxy(de.getDepot().getRepository().getURL());
		
	}

	@Override
	public String getTooltip(JComponent comp) {

		return null;
	}
	
}
