/*
 * Wizard page that chooses between a logical hierarchy, with all packages merged, and a physical
 * one broken out by jar or classpath. The choice is mapped onto the jar-rule flag of
 * JavaAssemblySettings. init and onStart load the choice from the settings, and commitTo writes it
 * back.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.widgets.wizard.ChoicePanel;

public class BreakoutOption extends ChoicePanel {

	public BreakoutOption() {
        super(
            "Logical", "All packages, across all jars and/or classpaths, are merged into a single package hierarchy.",
            "Physical", "The hierarchy will be broken out at root level by jar and/or classpath, and then by packages within each jar/classpath.",
            "<html><b>Warning: </b>For an existing project <b>with diagrams or views</b>, changing the breakout will change the hierarchy and will probably break pattern-mappings between the code and existing architecture diagrams and views (but they will work if the option is switched back later)"
        );
    }

    @Override
    public String getDescription() {
        return "View how all packages interact irrespective of their jar-owner or location, or how all jars interact with one another.";
    }

    @Override
    public String getTitle() {
        return "Breakout";
    }

    @Override
    public void init(Object settings) {
    	// Initialisation is the same as the start hook, so the page shows the current settings
    	// each time.
    	onStart(settings);
    }

    @Override
    protected void onStart(Object settings) {
        // The page reads the choice through isPackageMode but writes it through setJarRuleEnabled
        // in commitTo.
        selectOption(((JavaAssemblySettings)settings).isPackageMode() == false);
    }

    @Override
    public boolean commitTo(Object settings) {
        ((JavaAssemblySettings)settings).setJarRuleEnabled(isFirstSelected() == false);
        // Always accepts, so this page never blocks the wizard.
        return true;
    }

}
