/*
 * Defines the transformations rules page: a rules panel built on a rule table that uses the shared
 * assembly namer, with "transformations" passed to the panel and "transform" as the export name.
 * Besides a title and a description that depends on the brand, it supplies a second examples text.
 * That text is an HTML table with a header row followed by one row per scenario. Each row gives
 * the scenario prose, its match expressions and their output expressions, and several expressions
 * in one cell are stacked with line breaks.
 */
package com.miretra.assemblies.seaview.cli;

import com.miretra.brands.Branding;
import com.miretra.lang.cli.xml.AssemblyNamer;
import com.miretra.widgets.rules.RulesPanel;
import com.miretra.widgets.rules.RuleTable;

public class TransformationsPage extends RulesPanel {

	public TransformationsPage() {
		super(new RuleTable(AssemblyNamer.getInstance()),
				"transformations");
	}

	@Override
	public String getTitle() {
		return "Transformations";
	}
	
	@Override
	protected String getExportName() {
		return "transform";
	}

	@Override
	public String getDescription() {
		// The language label depends on the brand: "C#" when the vendor name equals one fixed
		// value, ignoring case, and ".Net" for any other vendor.
		String vendor = Branding.getBrand().getVendor().equalsIgnoreCase("coverity") ? "C#" : ".Net";
		return "By default, <b>" + Branding.getBrand().getAppName() + "</b> for " + vendor + " models code-bases using the implicit structural data present in the code, notably the namespace hierarchy defined by the classes. Transformations allow you to modify (the view of) this implicit structure by manipulating the fully qualified names of (outer) classes. Choose the <b>Examples</b> button for some use cases and hints on syntax, or see the <b>Help</b> for more details. You can add or edit transformations at any time using &quot;model/transformations&quot; on the main menu. To see a list of <b>transformed items</b>, click the link on the status bar.";
	}

	@Override
	protected boolean hasExamples2() {
		return true;
	}

	@Override
	protected String getExamplesText2() {
		
		StringBuffer t = new StringBuffer("<html><table border=1>");
		
		t.append("<tr><td><b>Scenario</b></td>" +
				"<td><b>Match expression(s)</td>" +
				"<td><b>Output expression(s)</td>" +
				"</tr>");
		
		// Examples with one expression go through addExample, which wraps the match and the output
		// into one-element arrays.
		addExample(t, 
				"I have lots of Test classes that are distorting the true dependency model in my code-base, and I would like to move them all to a parallel namespace hierarchy.",
				"*.Test*",
				"test.*.Test*");
		
		// Both cells list their expressions in array order, so each match lines up with the output
		// at the same index; here the public and private hierarchies both map onto the same
		// components namespace.
		addExampleRow(t, 
				"We think in terms of <i>components</i>, where the implementation is always split into 2 namespaces as follows:" +
				"<ul><li>'com.foo.public.x' contains the public API, and " +
				"<li>'com.foo.private.x' contains the implementation</ul>" +
				"I would like to see the structure where these 2 parallel hierarchies are merged, so that I can view the component-level dependencies.",
				new String[]{"com.foo.public.*", "com.foo.private.*"},
				new String[]{"com.foo.components.*", "com.foo.components.*"});
		
		addExample(t, 
				"I want to merge the classes in the namespace com.foo.x, <b>but not sub-namespaces</b>, with com.foo.y",
				"com.foo.x.?",
				"com.foo.y.?");

		addExample(t, 
				"All my classes are in com.foo. Everything would be so much shorter if you didn't display this all the time",
				"com.foo.*",
				"*");
		
		addExample(t, 
				"My project contains 3 <b>assemblies</b>. I would like the name of the assembly to be prepended to the namespace names so that the assembly association is immediately visible in all views and hierarchies",
				"*",
				"{assembly}.*");
		
		t.append("</table>");

		return t.toString();
	}
	
	protected void addExample(StringBuffer t, String scenario, String match, String output) {
		addExampleRow(t, scenario, new String[]{match}, new String[]{output});		
	}

	/**
	 * Writes a scenario cell fixed at 500 pixels wide, then the match cell, then the output cell,
	 * and ends with the row end tag.
	 */
	protected void addExampleRow(StringBuffer t, String scenario, String[] match, String[] output) {
		t.append("<td width=500>" + scenario + "</td>");
		
		addCell(t, match);
		addCell(t, output);
		
		t.append("</tr>");
	}

	/**
	 * Puts every expression in one cell, in order, with a line break before each one except the
	 * first. For {"com.foo.public.*", "com.foo.private.*"} it writes
	 * <td>com.foo.public.*<br>com.foo.private.*</td>, and an empty array gives an empty cell.
	 */
	private void addCell(StringBuffer t, String[] match) {
		t.append("<td>");
		for (int i=0; i<match.length; i++) {
			if (i>0) t.append("<br>");
			t.append(match[i]);
		}
		t.append("</td>");
	}

}
