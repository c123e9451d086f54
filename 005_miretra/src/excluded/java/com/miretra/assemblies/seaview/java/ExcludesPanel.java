/*
 * Wizard page that edits the exclude patterns held by a JavaProjectConfig, using a pattern editor
 * whose model comes from ExcludePatterns. load copies the config's excludes into the editor model,
 * and save writes the model's items back, so edits reach the config only when save runs. The page
 * also shows a table of sample patterns with their meaning and accepts more than one pattern.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.core.java.settings.ExcludePatterns;
import com.miretra.widgets.patterns.PatternEditor;
import com.miretra.widgets.patterns.PatternListPanel;

public class ExcludesPanel extends PatternListPanel {

	public ExcludesPanel() {
		super(new PatternEditor(ExcludePatterns.createModel()), "excludes");
	}

	@Override
	public String getTitle() {
		return "Excludes";
	}

	@Override
	public String getDescription() {
		return "Please specify any classes you wish to exclude from the model.<br>"
				+ "Typical candidates for exclusion are (a) test classes that are distorting the underlying dependency model, and (b) automatically generated (large"
				+ " and messy) classes that are distorting the Fat metric.";
	}

	/**
	 * The target must be a JavaProjectConfig; any other object fails the cast.
	 */
	@Override
	public void load(Object target) {
		JavaProjectConfig config = (JavaProjectConfig)target;
		editor.getModel().setItems(config.getExcludes());
	}

	@Override
	public boolean save(Object target) {
		((JavaProjectConfig)target).setExcludes(editor.getModel().getItems());
		// Any list of patterns is accepted, including an empty one, because nothing is validated
		// here.
		return true;
	}

	@Override
	protected boolean hasExamples() {
		return true;
	}
	
	@Override
	protected boolean allowsMultiple() {
		return true;
	}

	
	@Override
	protected String buildExamplesTable() {
		StringBuffer buff = new StringBuffer("<html>");
		
		buff.append("<table border=0>");
		addRow(buff, "<b>Expression</b>", "<b>Meaning</b>");
		addRow(buff, "com.foo.gui.Main", "Exclude the class 'com.gui.foo.Main'");
		addRow(buff, "com.foo.gui.*", "Exclude all classes from the 'com.foo.gui' subsystem");
		addRow(buff, "!com.foo.gui.*", "Exclude all classes <b>except</b> the 'com.foo.gui' subsystem");
		addRow(buff, "com.foo.gui.?", "Exclude all classes from the 'com.foo.gui' package");
		addRow(buff, "*.Test*", "Exclude all classes whose names begin with 'Test'");
		buff.append("</table>");
		
		return buff.toString();
	}
}
