/*
 * Wizard page offering two ways of building the package hierarchy, tied to the project config's
 * jar-transformation switch. The first choice is selected exactly when no jar transformation is
 * set, and applying writes the inverse of the selection back. Activation just reloads from the
 * config, so each visit shows the stored value.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.widgets.wizard.ChoicePage;

import javax.swing.JFrame;

public class BreakoutPage extends ChoicePage {

  public BreakoutPage() {
    super("Logical",
          "All packages, across all jars and/or classpaths, are merged into a single package hierarchy.",

          "Physical",
          "The hierarchy will be broken out at root level by jar and/or classpath, and then by packages within each jar/classpath.",

          "<html><b>Warning: </b>For an existing project <b>with diagrams or views</b>, changing " +
          "the breakout will change the hierarchy and will probably break pattern-mappings between " +
          "the code and existing architecture diagrams and views (but they will work if the option " +
          "is switched back later)");
  }

  @Override
  public String getDescription() {
    return "View how all packages interact irrespective of their jar-owner or location, or how all jars interact " +
            "with one another.";
  }

  @Override
  public String getTitle() {
    return "Breakout";
  }

  @Override
  public void activate(Object parms) {
    load(parms);
  }

  @Override
  protected void load(Object store) {
    JavaProjectConfig projectConfig = (JavaProjectConfig) store;
    // The first choice means no jar transformation; load and apply must keep this inversion in
    // step or the setting flips on each visit.
    setFirstChoiceSelected(!projectConfig.hasJarTransformation());
  }

  @Override
  public boolean apply(Object store) {

    JavaProjectConfig projectConfig = (JavaProjectConfig) store;
    projectConfig.setJarTransformation(!isFirstChoiceSelected());

    return true;
  }

  /**
   * Shows the page alone in a frame, with no wizard or config, to view its layout.
   */
  public static void main(String args[]) {
    JFrame f = new JFrame();
    f.getContentPane().add(new BreakoutPage());
    f.pack();
    f.setVisible(true);
  }

}
