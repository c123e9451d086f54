/*
 * Wizard page holding pattern rules for classes to leave out of the model, shown in a RuleTable
 * built with the separator from NameSeparators and registered under the key "excludes". update
 * loads the assembly's excludes into the table. accepts copies the table's rules into the
 * assembly's ignored items and always succeeds.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.jbase.build.NameSeparators;
import com.miretra.widgets.pattern.RuleTable;
import com.miretra.widgets.pattern.RulesPanel;

public class ExcludesPage extends RulesPanel {

	public ExcludesPage() {
		super(new RuleTable(NameSeparators.getSeparator()), "excludes");
	}

	@Override
	public String getTitle() {
		return "Excludes";
	}

	@Override
	public String getMessage() {
		return "Please specify any classes you wish to exclude from the model."
				+ "<br>"
				+ "Typical candidates for exclusion are "
				+ "(a) test classes that are distorting the underlying dependency model, "
				+ "and (b) automatically generated (large and messy) classes "
				+ "that are distorting the Fat metric.";
	}

	@Override
	public void update(Object obj) {

		// Any object other than a JavaClasspathAssembly throws ClassCastException here.
		JavaClasspathAssembly snc = (JavaClasspathAssembly) obj;

		ruleTable.getRuleModel().setRules(snc.getExcludes());

	}

	@Override
	public boolean accepts(Object obj) {

		((JavaClasspathAssembly) obj).setIgnoredItems(
										ruleTable.getRuleModel().getRules());

		return true;
	}

	/**
	 * Returning true from this and from hasImportExport switches on the examples text and the
	 * import/export options that RulesPanel checks for.
	 */
	@Override
	protected boolean hasExamples2() {
		return true;
	}

	@Override
	protected boolean hasImportExport() {
		return true;
	}

	@Override
	protected String getExamplesText2() {

		// Builds an HTML table with a bold header row. Each following row pairs one pattern form
		// with its meaning: an exact name, a trailing "*", a leading "!" that inverts the match, a
		// trailing "?" and a leading "*".
		StringBuffer text = new StringBuffer("<html>");
		text.append("<table border=0>");
		appendRow(text, "<b>Expression</b>", "<b>Meaning</b>");
		appendRow(text, "com.foo.gui.Main",
				"Exclude the class 'com.gui.foo.Main'");
		appendRow(text, "com.foo.gui.*",
				"Exclude all classes from the 'com.foo.gui' subsystem");
		appendRow(text, "!com.foo.gui.*",
				"Exclude all classes <b>except</b> the 'com.foo.gui' subsystem");
		appendRow(text, "com.foo.gui.?",
				"Exclude all classes from the 'com.foo.gui' package");
		appendRow(text, "*.Test*",
				"Exclude all classes whose names begin with 'Test'");
		text.append("</table>");

		return text.toString();

	}

}
