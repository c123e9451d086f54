/*
 * A wizard page with one grouped radio button per available project type; ProjectTypeOption writes
 * the clicked type into projectType. commitTo stores the type in the JavaAssemblySettings, fires a
 * projecttype change with an int pair chosen by type, and marks an update pending. The next
 * onStart fires restore_panel_position with the same pair and clears the flag, so it fires once
 * per commit.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.graph2.JProjectType;
import com.miretra.widgets.wizard.WizardPanel;

import java.beans.PropertyChangeSupport;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;

public class ProjectTypePanel extends WizardPanel {
	private ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * Current choice, package-private so ProjectTypeOption can set it; while null, checkSettings
	 * returns an error message.
	 */
	JProjectType projectType = null;
	private boolean pendingPanelUpdate = false;
	
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	public ProjectTypePanel(JProjectType selection) {

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		for (int i = 0; i < JProjectType.values().length; i++) {
			

			//add only active elements
			if(JProjectType.values()[i].isAvailable()){
				ProjectTypeOption rb = new ProjectTypeOption(this, JProjectType.values()[i]);

				// The initial choice is made only at index 0 and only if the first type is
				// available: an unavailable selection falls back to that first type. If the first
				// type is unavailable, projectType stays null until a click.
				if (i == 0) {
					if(!selection.isAvailable()){
						rb.setSelected(true);
						projectType = rb.projectType;	
					} else {
						projectType = selection;
					}
				} else {
					add(Box.createVerticalStrut(10));
				}

				buttonGroup.add(rb);
				if(rb.projectType.equals(selection)){
					rb.setSelected(true);
				}
				add(rb);
			}
		}
	}
	
	public PropertyChangeSupport getChangeSupport() {
		return changeSupport;
	}

	@Override
	public String getTitle() {
		return "Project type";
	}

	@Override
	public String getDescription() {
		return "Structural information is extracted directly from your bytecode.<br><br>"
				+ "First select how you would like the bytecode to be discovered.";
	}


	@Override
	public void init(Object settings) {
	}

	@Override
	protected void onStart(Object value) {
		
		if(projectType != null && pendingPanelUpdate){
			switch (projectType) {
				case STATIC_CLASSPATH: {
					changeSupport.firePropertyChange("restore_panel_position", null, new int[]{1, 2});
					break;
				}
				case ECLIPSE_WORKSPACE: {
					changeSupport.firePropertyChange("restore_panel_position", null, new int[]{2, 3});
					break;
				}
				case MAVEN: {
					changeSupport.firePropertyChange("restore_panel_position", null, new int[]{1, 3});
					break;
				}				
	
			}
			
			pendingPanelUpdate = false;
		}
		
	}

	@Override
	public String checkSettings() {
		if(projectType == null){
			return "Please select a project type to proceed";
		} else {
			return null;
		}
		
	}

	/**
	 * Expects projectType to be set, as checkSettings requires. It returns true on every path that
	 * reaches the end.
	 */
	@Override
	public boolean commitTo(Object settings) {
		JavaAssemblySettings jSettings = (JavaAssemblySettings) settings;
		pendingPanelUpdate = true;
		
		switch (projectType) {
			case STATIC_CLASSPATH: {
				changeSupport.firePropertyChange("projecttype", null, new int[]{1, 2});
				break;
			}
			case ECLIPSE_WORKSPACE: {
				changeSupport.firePropertyChange("projecttype", null, new int[]{2, 3});
				break;
			}
			case MAVEN: {
				changeSupport.firePropertyChange("projecttype", null, new int[]{1, 3});
				break;
			}
		}

		jSettings.setProjectType(projectType.type());

		return true;
	}
}
