/*
 * Wizard page with two radio choices, Normal and Detail, tied to the detail-mode option of the
 * JavaClasspathAssembly passed in as data.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.widgets.panel.RadioChoicePanel;

import javax.swing.JFrame;

public class GranularityPage extends RadioChoicePanel {
	public GranularityPage() {
		super(
				"Normal",
				"The code-base model stops at outer classes. Dependencies between members residing in different classes are rolled up to the class level",
				"Detail",
				"The code-base model will include all inner classes and class members (methods and fields), and their dependencies",
				"<html><b>Note: </b>Detail mode is more memory-intensive and may require additional memory allocation for very large code-bases");
	}

	public String getMessage() {
		return "The reverse-engineering process discovers ALL the dependencies between ALL classes and class members. However, you can choose whether you want to view the resulting model in detail or normal mode. ";
	}

	public String getTitle() {
		return "Granularity";
	}

	public void update(Object data) {
		// The first choice (Normal) is selected exactly when detail mode is off.
		setFirstSelected(!((JavaClasspathAssembly) data).isDetailMode());
	}

	public boolean accepts(Object data) {
		((JavaClasspathAssembly) data).setDetailMode(!isFirstSelected());
		return true;
	}

	public static void main(String[] s) {
		JFrame f = new JFrame();
		f.getContentPane().add(new GranularityPage());
		f.pack();
		f.setVisible(true);
	}
}
