/*
 * A radio button for one project type, labelled through HTML with the type's name and its
 * description on a second line. A click stores the type in the owning panel's projectType and has
 * the panel check validity again.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.graph2.JProjectType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class ProjectTypeOption extends JRadioButton implements ActionListener {
	JProjectType projectType = null;
	final ProjectTypePanel owner;

	public ProjectTypeOption(ProjectTypePanel panel, JProjectType type) {
		super("<html>" + type.getName() + "<br>" + type.getDescription());
		owner = panel;
		projectType = type;
		setVerticalTextPosition(TOP);
		addActionListener(this);
	}
	
	@Override
	public boolean hasFocus(){
		return false;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.projectType = projectType;
		owner.checkValidity();
	}
}
