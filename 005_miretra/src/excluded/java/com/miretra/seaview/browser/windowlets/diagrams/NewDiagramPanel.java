/*
 * Wizard page asking whether a new architecture diagram is generated from existing code or starts
 * empty. The two radio buttons share a button group with the code-based option preselected, and
 * each reports its state changes to the inherited updateState. The page keeps no state of its own:
 * commit does nothing, it never reports an error and it always allows finishing. Callers therefore
 * read the choice through isEmptyDiagramSelected.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.brands.Branding;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.widgets.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NewDiagramPanel extends WizardPage implements ChangeListener {
    private final JRadioButton initButton;
    private final JRadioButton emptyButton;
    private final ButtonGroup grp;

    public NewDiagramPanel(ProjectBrowser projectBrowser) {
        String str = "<html>You can either create a new diagram based on existing code or just start with an empty one.";
        String str2 = "<html><b>Tip:</b><br>A quick way to add a cell to a diagram is to select an appropriate code item in the <b>Associated Items</b> viewer (bottom left of window) and drag and drop it to the desired location in the diagram.";
        this.grp = new ButtonGroup();
        // The application name comes from the active branding, so this option text follows the
        // current brand.
        this.initButton = new JRadioButton("<html><b>Initialize diagram based on existing code</b><br>In the next step, you will be asked to specify which code-base items you want to include. " + Branding.getBrand().getAppName() + " will then automatically generate a diagram for you and suggest a default layering. You can still modify this layering and/or change the content afterwards.");
        this.emptyButton = new JRadioButton("<html><b>Start with an empty diagram</b><br>This will create a new architecture diagram that is initially empty. You then define the content from scratch by adding cells and dragging and dropping them to the appropriate location to indicate the desired layering.");
        JPanel jPanel = new JPanel(new GridLayout(2, 1));
        for (JRadioButton jRadioButton : new JRadioButton[]{this.initButton, this.emptyButton}) {
            // 1 is SwingConstants.TOP, which lines the multi-line text up with the top of the
            // button's icon.
            jRadioButton.setVerticalTextPosition(1);
            jRadioButton.setFocusPainted(false);
            // A ChangeListener fires on any button model change, including press and rollover as
            // well as selection, so updateState can run several times per click.
            jRadioButton.addChangeListener(this);
            this.grp.add(jRadioButton);
            jPanel.add(jRadioButton);
        }
        // Because of this preselection, isEmptyDiagramSelected returns false until the user picks
        // the empty option.
        this.initButton.setSelected(true);
        int i = 20;
        int i2 = 10;
        Box createVerticalBox = Box.createVerticalBox();
        addRow(createVerticalBox, new Object[]{str}, i);
        addRow(createVerticalBox, new Object[]{this.initButton}, i2);
        addRow(createVerticalBox, new Object[]{this.emptyButton}, i2);
        addRow(createVerticalBox, new Object[]{null}, 0);
        addRow(createVerticalBox, new Object[]{str2}, 0);
        setLayout(new BorderLayout());
        add(createVerticalBox);
        finishLayout();
    }

    @Override // javax.swing.event.ChangeListener
    public void stateChanged(ChangeEvent changeEvent) {
        updateState();
    }

    @Override
    public String getHeading() {
        // The heading is empty; the page's text comes from getDescription and the labels of the
        // rows.
        return "";
    }

    @Override
    public String getDescription() {
        return "Architecture diagrams help you to bridge the gap between how the code-base <i>is</i> structured and and how it <i>should be</i> structured.<br>A diagram consists of a number of cells. Each cell maps to one or more code-base items. The vertical ordering of the cells defines the layering: normally, a cell should only depend on another cell if the other cell is lower in the diagram.";
    }

    @Override
    public void commit(Object obj) {
    }

    @Override
    public String getErrorMessage() {
        return null;
    }

    /**
     * True only when the empty-diagram button is the selected one in the group.
     */
    public boolean isEmptyDiagramSelected() {
        return this.emptyButton.isSelected();
    }

    @Override
    public boolean canFinish(Object obj) {
        return true;
    }
}
