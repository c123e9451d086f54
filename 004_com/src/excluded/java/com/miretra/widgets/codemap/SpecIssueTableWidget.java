/*
 * Shows a single-selection table of build issues whose type is "Illegal" or "Spec violation", with
 * a red summary line above it. setData stores the result, passes the filtered issues to
 * tablemodel, then rewrites the summary. The filter must run first because it updates the shared
 * counters (totalCount, lastTotalCount, newCount, worseCount) that the summary reads. The
 * protected methods addColumns, filterIssues and updateStyledText decide the columns, the rows and
 * the summary text.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildIssue;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.foundation.restructuring.api.Action;
import com.miretra.widgets.o.m;
import com.miretra.widgets.o.q;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class SpecIssueTableWidget extends JPanel {

	public static final String REFRESH_IMAGE = "REFRESH_IMAGE",
			CLASS_IMAGE = "CLASS_IMAGE", METHOD_IMAGE = "METHOD_IMAGE", FIELD_IMAGE = "FIELD_IMAGE",
			PACKAGE_IMAGE = "PACKAGE_IMAGE", JAR_IMAGE = "JAR_IMAGE", DIRECTORY_IMAGE = "DIRECTORY_IMAGE",
			PROJECT_IMAGE = "PROJECT_IMAGE", HOME_IMAGE = "HOME_IMAGE", XSBETTER_IMAGE = "XSBETTER_IMAGE",
			XSCHANGE_IMAGE = "XSCHANGE_IMAGE", XSCLEARED_IMAGE = "XSCLEARED_IMAGE", XSNEW_IMAGE = "XSNEW_IMAGE",
			XSUNCHANGED_IMAGE = "XSUNCHANGED_IMAGE", XSWORSE_IMAGE = "XSWORSE_IMAGE", APP_IMAGE = "APP_IMAGE";

	protected final JPanel tablePanel;

	protected final JLabel message;

	protected final q tablemodel;

	final m table;

	/**
	 * Null until setData is first called, and getCurrentBuildResult returns it as is.
	 */
	protected BuildResult currentBuildResult = null;

	protected final HashMap<String, Icon> iconHashMap;

	final CodemapTableListener listener;

	public SpecIssueTableWidget(JButton couplingLabel, HashMap<String, Icon> iconHashMap,
			CodemapTableListener listener) {

		// One row with as many columns as needed, so the single tablePanel added below fills the
		// whole widget.
		super(new GridLayout(1, 0));

		tablemodel = new q(true);

		this.iconHashMap = iconHashMap;

		this.listener = listener;

		// Runs from the constructor before table exists. An override may use tablemodel,
		// iconHashMap and listener, which are already set, but not fields of its own class, which
		// are not yet initialised.
		addColumns();

		table = new m(true);
		table.setModel(tablemodel);

		table.addMouseListener(new t(this));

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new s(this));

		tablePanel = new JPanel(new BorderLayout());
		JScrollPane jsp = new JScrollPane(table);

		tablePanel.add(jsp, BorderLayout.CENTER);

		add(tablePanel);

		JPanel northPanel = new JPanel(new BorderLayout());

		message = new JLabel();
		message.setForeground(Color.decode("#FF4070"));
		northPanel.add(message, BorderLayout.WEST);

		tablePanel.add(northPanel, BorderLayout.NORTH);

		// Giving the viewport and this panel the table's background colour keeps the empty area
		// below the last row from showing a different colour.
		jsp.getViewport().setBackground(table.getBackground());
		this.setBackground(table.getBackground());

		// Shows placeholder text until real data arrives, while totalCount is still 0.
		updateStyledText(new BuildResult(-1, "Initializing ..."));

	}

	protected void addColumns() {
		tablemodel.a(new r(this));
		tablemodel.a(new p(this, "Parent"));
		tablemodel.a(true, 0);
	}

	public BuildResult getCurrentBuildResult() {
		return currentBuildResult;
	}

	public void setData(BuildResult buildResult) {

		// Stored first so that an overriding filterIssues or updateStyledText sees the new result
		// in currentBuildResult.
		currentBuildResult = buildResult;

		// The order matters: filterIssues recomputes the counters that updateStyledText reads
		// next.
		tablemodel.a(filterIssues(buildResult));

		updateStyledText(buildResult);

		revalidate();
		repaint();
	}

	/**
	 * A null result, or one without an error, shows the total, and an error message replaces the
	 * whole line. The change is appended only when the run is not the first: a last total of 5 and
	 * a current total of 8 give " Total: 8 (+3)", and equal totals add nothing.
	 */
	protected void updateStyledText(BuildResult buildResult) {

		if (buildResult == null || buildResult.getError() == null) {
			String text = " Total: " + totalCount;

			if (buildResult != null && !buildResult.isFirstRun()) {
				if (totalCount > lastTotalCount) {
					text = text + " (+" + (totalCount - lastTotalCount) + ")";
				} else if (totalCount < lastTotalCount) {
					text = text + " (-" + (lastTotalCount - totalCount) + ")";
				}
			}

			message.setText(text);
		} else {
			message.setText(buildResult.getError());
		}

	}

	/**
	 * These counters are rebuilt on every filterIssues call, while lastTotalCount keeps the total
	 * from the call before for the +/- change.
	 */
	protected int worseCount = 0;

	protected int newCount = 0;

	protected int lastTotalCount = 0;

	protected int totalCount;

	protected ArrayList<Action> filterActions(BuildResult buildResult) {
		return null;
	}

	/**
	 * Keeps only "Illegal" and "Spec violation" issues, in result order. An issue with no measure
	 * delta counts as new unless this is a first run, and a positive delta counts as worse.
	 * totalCount sums getMeasure rather than counting rows, so two rows with measures 2 and 3 give
	 * a total of 5. A null result yields an empty list and a total of 0.
	 */
	protected ArrayList<BuildIssue> filterIssues(BuildResult buildResult) {

		newCount = 0;
		worseCount = 0;
		// Saved before the reset so that updateStyledText can compare the new total against the
		// previous call.
		lastTotalCount = totalCount;
		totalCount = 0;

		ArrayList<BuildIssue> filteredIssues = new ArrayList<BuildIssue>();

		if (buildResult != null) {

			for (BuildIssue issue : buildResult.getIssues()) {

				if (issue.getIssueType().equals("Illegal")
						|| issue.getIssueType().equals("Spec violation")) {

					filteredIssues.add(issue);

					if (issue.getMeasureDelta() == null) {
						if (!buildResult.isFirstRun()) {
							newCount++;
						}
					} else {
						if (issue.getMeasureDelta().intValue() > 0) {
							worseCount++;
						}
					}

					totalCount += issue.getMeasure();

				}
			}

		}

		return filteredIssues;

	}

}
