/*
 * Wizard page for editing name transformations, built on the shared rules panel with a rule table
 * that uses the jar-name formatter, under the transformations key. Besides title and description
 * it supplies an Examples view: an HTML table with a header row and one row per scenario, showing
 * the scenario text, its match expressions and its output expressions. The brand's app name is
 * inserted into the description at call time.
 */
package com.miretra.assemblies.seaview.java;

public class TransformationsPanel extends com.miretra.widgets.rules.RulesPanel {
  /**
   * Scenario texts for the first column of the examples table; their HTML markup is inserted as
   * is.
   */
  private static final String testClassesScenario = "I have lots of Test classes that are distorting the true dependency model in my code-base, and I would like to move them all to a parallel package hierarchy.";
  private static final String componentsScenario = "We think in terms of <i>components</i>, where the implementation is always split into 2 packages as follows:<ul>"
      + "<li>'com.foo.public.x' contains the public API, and "
      + "<li>'com.foo.private.x' contains the implementation"
      + "</ul>I would like to see the structure where these 2 parallel hierarchies are merged, so that I can view the component-level dependencies.";
  private static final String mergePackageScenario = "I want to merge the classes in the package com.foo.x, <b>but not subpackages</b>, with com.foo.y";
  private static final String commonPrefixScenario =
      "All my classes are in com.foo. Everything would be so much shorter if you didn't display this all the time";
  private static final String jarPrefixScenario =
      "My project contains 3 <b>jar files</b> (or classes directories). I would like the name of the jar to be prepended to the package names so that the jar association is immediately visible in all views and hierarchies";

  public TransformationsPanel() {
    super(new com.miretra.widgets.rules.RuleTable(com.miretra.lang.java.graph2.JarNameFormatter.getInstance()), "transformations");
  }

  @Override
  public String getTitle() {
    return "Transformations";
  }

  @Override
  public String getDescription() {
    return "By default, <b>" + com.miretra.brands.Branding.getBrand().getAppName() + "</b> for Java models code-bases using the implicit structural data present in "
        + "the code, notably the package hierarchy defined by the Java classes. Transformations allow you to modify (the view of) this implicit"
        + " structure by manipulating the fully qualified names of (outer) classes. Choose the <b>Examples</b> button for some use cases "
        + "and hints on syntax, or see the <b>Help</b> for more details<br/>You can add or edit transformations at any time using " + "&quot;model/transformations&quot; on the main menu";

  }

  @Override
  protected boolean hasExamples2() {
    return true;
  }

  @Override
  protected String getExamplesText2() {
    StringBuffer sb = new StringBuffer("<html><table border=1>");
    sb.append("<tr><td><b>Scenario</b></td><td><b>Match expression(s)</td><td><b>Output expression(s)</td></tr>");
    // Each row pairs one scenario with its expressions; the components case passes two match and
    // two output expressions, which appear stacked in their cells.
    addSimpleRow(sb, testClassesScenario, "*.Test*", "test.*.Test*");
    addRow(sb, componentsScenario, new String[] { "com.foo.public.*", "com.foo.private.*" }, new String[] { "com.foo.components.*",
        "com.foo.components.*" });
    addSimpleRow(sb, mergePackageScenario, "com.foo.x.?", "com.foo.y.?");
    addSimpleRow(sb, commonPrefixScenario, "com.foo.*", "*");
    addSimpleRow(sb, jarPrefixScenario, "*", "{jar}.*");

    sb.append("</table>");
    return sb.toString();
  }

  protected void addSimpleRow(StringBuffer sb, String scenario, String matchExp, String outputExp) {
    addRow(sb, scenario, new String[] { matchExp }, new String[] { outputExp });
  }

  /**
   * Match and output expressions each fill exactly one cell, so the two arrays may differ in
   * length.
   */
  protected void addRow(StringBuffer sb, String scenario, String[] matchExps, String[] outputExps) {
    sb.append("<td width=500>").append(scenario).append("</td>");
    addCells(sb, matchExps);
    addCells(sb, outputExps);
    sb.append("</tr>");
  }

  /**
   * Joins the values of one cell with line-break tags: values a and b show as a above b, and an
   * empty array yields an empty cell.
   */
  private void addCells(StringBuffer sb, String[] matchExps) {
    sb.append("<td>");
    for (int i = 0; i < matchExps.length; i++) {
      if (i > 0)
        sb.append("<br>");
      sb.append(matchExps[i]);
    }
    sb.append("</td>");
  }
}
