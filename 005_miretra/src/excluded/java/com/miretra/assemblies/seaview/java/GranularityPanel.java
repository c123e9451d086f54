/*
 * Wizard page that chooses between normal and detail model granularity, stored in the
 * JavaProjectConfig's detail-mode flag. A main method shows the page on its own in a frame.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.widgets.wizard.OptionPairPanel;

import javax.swing.JFrame;

public class GranularityPanel extends OptionPairPanel {

	public GranularityPanel() {
		super("Normal", "The code-base model stops at outer classes. Dependencies between members residing in different classes are rolled up to the class level",
			"Detail", "The code-base model will include all inner classes and class members (methods and fields), and their dependencies",
			"<html><b>Note: </b>Detail mode is more memory-intensive and may require additional memory allocation for very large code-bases");
	}

	@Override
	public String getDescription() {
		return "The reverse-engineering process discovers ALL the dependencies between ALL classes and class members. However, you can choose whether you want to view the resulting model in detail or normal mode. ";
	}

	@Override
	public String getTitle() {
		return "Granularity";
	}

	@Override
	public void load(Object target) {
		// Selected means the first option, Normal, so the detail flag is inverted here on load and
		// again on save; for example, detail mode true leaves the option unselected.
		setSelected(!((JavaProjectConfig)target).isDetailMode());
	}

	@Override
	public boolean save(Object target) {
		((JavaProjectConfig)target).setDetailMode(!isSelected());
		return true;
	}

	/**
	 * Opens the panel in a bare frame, with no wizard and no target object.
	 */
	public static void main(String[] args) {
		JFrame frm = new JFrame();

		frm.getContentPane().add(new GranularityPanel());

		frm.pack();

		frm.setVisible(true);
	}
}
