/*
 * Wizard page that chooses between hiding and showing external classes, with an extra checkbox for
 * parsing archives nested inside classpath archives. The option pair's selected state maps to the
 * config's hide-externals flag, and the checkbox maps to parse-archive-in-archive. load and save
 * copy both values between a JavaProjectConfig and the controls.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.widgets.wizard.OptionPairPanel;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class ExternalsPanel extends OptionPairPanel {

	JCheckBox parseArchivesCheckBox = new JCheckBox("Parse archives contained in classpath archives.");
	
	public ExternalsPanel() {
		super("Hide externals", "This is the default option and recommended in cases where you are primarily interesting in modeling your own code-base.",
				"Show externals",
				"This option is most appropriate when you are primarily interested in discovering information about third party libraries that your project is using. External items (those not specified in the project classpath) appear in the hierarchy and are flagged as external. They are <b>not</b> parsed.", null);
		// The struts and separator set the checkbox apart, below the two options in the inherited
		// options panel.
		optionsPanel.add(Box.createVerticalStrut(60));
		optionsPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
		optionsPanel.add(Box.createVerticalStrut(10));
		optionsPanel.add(parseArchivesCheckBox);
		// Registers the panel itself, which is an ActionListener through its superclass, for
		// checkbox clicks.
		parseArchivesCheckBox.addActionListener(this);
	}

	@Override
	public String getDescription() {
		return "During class files parsing, information is discovered about ALL referenced items including externals, i.e. classes and members in third party jars and system libraries. ";
	}

	@Override
	public String getTitle() {
		return "Externals";
	}

	@Override
	public void load(Object target) {
		JavaProjectConfig config = (JavaProjectConfig) target;
		// Selected means the first option, Hide externals.
		setSelected(config.isHideExternals());
		parseArchivesCheckBox.setSelected(config.isParseArchiveInArchive());
	}

	@Override
	public boolean save(Object target) {
		JavaProjectConfig config = (JavaProjectConfig) target;
		config.setHideExternals(isSelected());
		config.setParseArchiveInArchive(parseArchivesCheckBox.isSelected());
		return true;
	}

}
