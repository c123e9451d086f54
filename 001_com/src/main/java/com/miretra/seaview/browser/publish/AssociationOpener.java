/*
 * Opens the repository behind a local project's associate on a background thread (via
 * RepositoryOpener) and routes the outcome back into WhatsNewAction. A found depot goes straight
 * to the What's new dialog, with this object as the bind listener. A missing depot or a failed
 * open asks the user whether to continue, and a yes restarts the association flow through
 * openAssociatedRepository. Used as a listener, any action event also restarts that flow.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.seaview.Depot;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AssociationOpener extends RepositoryOpener implements ActionListener {

	final LocalProject lp;
	final WhatsNewAction action;
	
	AssociationOpener(WhatsNewAction owner, LocalProject lp) {
		
		// The associate is read at construction, and the superclass dereferences it, so the
		// project must already have one when this opener is created.
		super(owner.browserController, lp.getAssociate());
		this.action = owner;	
		this.lp = lp;
	}
	
	@Override
	protected void onDepotOpened(Repository repository, Depot depot) {
		
		action.showWhatsNewDialog(depot, this);

	}

	@Override
	protected void onDepotNotFound(Repository repository, String name) {

		String msg = "<html>Bad association: project '" + name + "' not found<br><br>" + 
        "Continue anyway?";
		
		if(action.createMessageDialog().confirm(msg))
			action.openAssociatedRepository(lp, null);

	}

	@Override
	protected void onOpenFailed(RepositoryProxy repository, Exception error) {
		
		String msg = "<html>Bad association: failed to open the repository at " + 
			repository.getDisplayName() + ".<br><br>" + 
        "Would you like to change the association and continue?";
		
		if(action.createMessageDialog().confirm(msg))
			action.openAssociatedRepository(lp, null);

	}

	@Override
	public void actionPerformed(ActionEvent e) {

		action.openAssociatedRepository(lp, null);
	}
	
}
