/*
 * Dialog panel that lets the user turn a local project's repository association on or off and pick
 * the snapshot to associate with. A check box drives whether the inherited depot chooser is
 * enabled. The box starts ticked when the project already has an associate. Both the constructor
 * and each toggle of the box call refreshSnapshots. The current associate, if there is one, is
 * selected once the list has first been filled.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.brands.Branding;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.common.DepotChooserPanel;

import javax.swing.Box;
import javax.swing.JCheckBox;
import java.awt.BorderLayout;

class AssociatePanel extends DepotChooserPanel {

	final JCheckBox associateBox; 
	final AssociateRepositoryAction owner;
	
	AssociatePanel(AssociateRepositoryAction owner, LocalProject lp) {
		super(owner.browserController.getEnvironment());
		this.owner = owner;
		
		associateBox = new JCheckBox("Associate with repository project", lp.getAssociate() != null);
		associateBox.addActionListener(new AssociateListener(this, owner));

		Box box = Box.createVerticalBox();
		
		addRow(box, new Object[] {associateBox, null}, 10);
		
		add(box, BorderLayout.NORTH);
				
		// This must run after associateBox is assigned, because refreshSnapshots reads the box's
		// state; it also fills the list before the select below looks for the associate.
		refreshSnapshots();
		
		super.select(lp.getAssociate());
	}

	@Override
	public String getTitle() {
		
		return "Associate local project with repository project";
	}

	@Override
	public String getDescription() {

		return "When you associate a local project with a repository project, you are telling " + 
			Branding.getBrand().getAppName() + " that they both basically represent the <b>same code-base</b>, though possibly <b>different versions</b> (the local is typically newer)." +
			"<br><br>This facilitates version-related features such as structural comparisons (<b>Project/What's new?</b>). ";
	}

	@Override
	protected int getIndent() {
		return 20;
	}

	final void refreshSnapshots() {
		
		setChooserEnabled(associateBox.isSelected());
		super.refreshList();
	}
	
	@Override
	public String checkSettings() {
		
		// When the box is ticked, the method returns null without consulting the chooser; only the
		// unticked case falls through to the inherited check. The null test covers a call made
		// before the constructor has assigned the box.
		if(associateBox != null && associateBox.isSelected())
			return null;
		else
			return super.checkSettings();
	}
	
}
