/*
 * Shows a label, a clickable count and a clash note for the project's current model, and leaves
 * the label text, the counting and the click action to subclasses. The constructor registers the
 * panel as a project listener and starts in the reset state, where the count shows "-". A refresh
 * asks the subclass for the count and formats it. The link is enabled only when the count is above
 * zero. A model change puts the display back into the reset state. A click hands the current model
 * to the subclass, but only when a project and a model both exist.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.xb.XBaseModel;
import com.miretra.seaview.ModelRegistry;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.widgets.action.ActionLink;
import com.miretra.widgets.frames.PerspectiveFrame;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class ClashCountPanel extends JPanel implements ProjectListener,
		ActionListener {

	protected final BrowserController browser;

	private final ActionLink countField;

	private final JLabel clashLabel = new JLabel();

	public ClashCountPanel(BrowserController browser) {
		super();

		this.browser = browser;

		// getLabelText is abstract and is called from this constructor, before a subclass's own
		// field initializers have run, so an implementation must not depend on its instance
		// fields.
		JLabel label = new JLabel(getLabelText() + ":");

		countField = new ActionLink("");
		countField.addLinkListener(this);

		setLayout(new FlowLayout(FlowLayout.LEFT));
		add(label);
		add(countField);
		add(clashLabel);

		browser.addProjectListener(this);

		// Until refreshFromModel supplies a count, the link reads "-", is disabled, and the clash
		// note is blank.
		resetDisplay(null);
	}

	/**
	 * Returns a label text for ClashCountPanel.
	 */
	public abstract String getLabelText();

	/**
	 * Returns an int number that will be shown on a countField.
	 */
	public abstract int countItems(XBaseModel model);

	/**
	 * Performs the action for the given model when the count is clicked.
	 */
	protected abstract void performAction(XBaseModel model);

	@Override
	public void projectOpened(ModelRegistry project) {

	}

	@Override
	public void refreshFromModel(ModelRegistry project) {
		int count;
		XBaseModel model = project.getCurrentModel();

		count = countItems(model);
		// The count is formatted with the default locale's integer format, so 12345 shows with
		// grouping, such as "12,345" in an English locale.
		countField.setLinkText(NumberFormat.getIntegerInstance().format(count));

		// A count of zero is still shown as "0", but the link cannot be clicked.
		countField.setLinkEnabled(count > 0);
		countField.setVisible(true);

		// The clash note comes from whether the model has any transformations. It does not depend
		// on the count the subclass returned.
		if (model.getTransformations().size() > 0) {
			this.clashLabel.setText("(contains clashes)");
		} else {
			clashLabel.setText("");
		}
	}

	/**
	 * Ignore.
	 */
	@Override
	public void snapshotSelected(ModelRegistry project, Snapshot snapshot) {

	}

	/**
	 * Ignore.
	 */
	@Override
	public void projectClosing(ModelRegistry project) {
	}

	@Override
	public void projectSaved(ModelRegistry project) {

	}

	/**
	 * Ignore.
	 */
	@Override
	public void frameActivated(PerspectiveFrame f) {
	}

	@Override
	public void resetDisplay(ModelRegistry project) {
		countField.setLinkText("-");
		countField.setLinkEnabled(false);
		clashLabel.setText("");
	}

	@Override
	public void onModelChanged(ModelRegistry model) {
		resetDisplay(model);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// If no project is open, the model stays null and the click is ignored.
		XBaseModel model = (this.browser.getProject() == null) ? null
				: this.browser.getProject().getCurrentModel();

		if (model != null) {
			performAction(model);
		}
	}
}
