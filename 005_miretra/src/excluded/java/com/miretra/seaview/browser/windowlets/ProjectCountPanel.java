/*
 * A base panel that shows a label, a clickable count and a clash note for the project loaded in a
 * ProjectBrowser. Subclasses supply the label, how to count items in a view request and what to do
 * when the count is clicked. The constructor registers the panel as a project listener and clears
 * it. projectLoaded fills in the count, unloading or closing resets it, and a click runs
 * handleSelection against the browser's current model.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.xb.ViewRequest;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.widgets.actions.LinkLabel;
import com.miretra.widgets.perspective.Perspective;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class ProjectCountPanel extends JPanel implements ProjectListener,
        ActionListener {

    protected final ProjectBrowser owner;
    private final LinkLabel countWidget;
    private final JLabel clashLabel = new JLabel();

    public ProjectCountPanel(ProjectBrowser owner) {
        this.owner = owner;

        // getLabelText runs inside this constructor, before subclass fields are initialised, so
        // implementations must not rely on their own instance state.
        JLabel nameLabel = new JLabel(getLabelText()+":");
        countWidget = new LinkLabel(""); //$NON-NLS-1$
        countWidget.addActionListener(this);

        this.setLayout(new FlowLayout(FlowLayout.LEFT));
        this.add(nameLabel);
        this.add(countWidget);
        this.add(clashLabel);
        owner.addProjectListener(this);

        // projectUnloaded ignores its argument, so passing null is fine.
        projectUnloaded(null); // ensure it is clear at the outset
    }

    public abstract String getLabelText();
    public abstract int countOf(ViewRequest xbRequest);
    protected abstract void handleSelection(ViewRequest modelRequest);

    public void projectOpened(Project project) {
    }

    public void projectLoaded(Project project) {

        ViewRequest xbRequest = project.getViewRequest();

        int num = countOf(xbRequest);
        // The count uses locale grouping, for example 12345 becomes 12,345 in an English locale.
        // The link becomes active only for a positive count.
        countWidget.setCaption(NumberFormat.getIntegerInstance().format(num));

        countWidget.setActive(num>0);
        countWidget.setVisible(true);

        if (xbRequest.getClashes().size() > 0) {
          clashLabel.setText("(contains clashes)");
        } else {
          clashLabel.setText("");
        }
    }

    public void projectCompared(Project project, Snapshot snapshot) {
    }

    public void projectDecorated(Project project) {
    }

    public void projectUpdated(Project project) {
    }

    public void projectPerspectiveChanged(
            Perspective perspective) {
    }

    public void projectUnloaded(Project project) {
        countWidget.setCaption("-"); //$NON-NLS-1$
        countWidget.setActive(false);
        clashLabel.setText("");
    }

    public void projectClosed(Project project) {
        projectUnloaded(project);
    }

    public void actionPerformed(ActionEvent e) {

        // Uses the browser's current model, not the project last loaded; with no model the click
        // does nothing.
        ViewRequest xbRequest = (owner.getCurrentModel()==null) ? null : owner.getCurrentModel().getViewRequest();
    
        if (xbRequest != null) {
          handleSelection(xbRequest);
        }
    }
}
