package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildIssue;
import com.miretra.widgets.table.ColumnModel;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * SpecIssueColumn is the issue column of the spec issue table. It is
 * responsible for:
 * <ul>
 * <li>providing sort keys for sorting based on name
 * <li>providing key for searching (existence)
 * </ul>
 * 
 *  
 */
public class SpecIssueColumn extends ColumnModel {

	protected boolean highlightNew = false;
	final SpecIssueTableWidget widget;

	/**
	 * Simple constructor - sets up appropriate values.
	 * 
	 * @param title
	 *            title of the column
	 */
	public SpecIssueColumn(SpecIssueTableWidget widget, String title) {
		super();
		this.widget = widget; 

		setTitle(title);
		setPreferredWidth(800);
		setCellRenderer(new SpecCellRenderer(this));
		setToolTip("Parent containing violations");
	}

	/**
	 * Provides key for existence - build issue.
	 * 
	 * @param o
	 *            to get key from
	 * @return key for existence
	 */
	@Override
	public Object existenceKey(Object o) {
		if (o instanceof BuildIssue)
			return o;
		return null;
	}

	/**
	 * Provides name for the key and converts to string - name of the BuildIssue.
	 * 
	 * @param key
	 *            key to process
	 * @return name for the key
	 */
	@Override
	public String keyName(Object key) {
		return issueName(key);
	}

	/**
	 * Provides key for sorting - issue name.
	 * 
	 * @param o
	 *            to get key for sorting
	 * @return key for sorting
	 */
	@Override
	public Comparable sortKey(Object o) {
		if (o instanceof BuildIssue)
			return issueName((BuildIssue) o);

		return null;
	}

	/**
	 * Renders text of the label based on issue.
	 * 
	 * @param label
	 *            label to render in
	 * @param issue
	 *            issue
	 */
	protected void renderLabel(JLabel label, BuildIssue issue) {

		label.setText(issueName(issue));

		Icon icon = issueIcon(issue);
		// Clearing with null removes an icon left on the reused label by an earlier cell.
		if (icon != null)
			label.setIcon(icon);
		else
			label.setIcon(null);

	}

	/**
	 * returns the name for the build issue
	 * 
	 * @param o build issue or other value
	 * @return name of the build issue, or the value as string
	 */
	private String issueName(Object o) {
		// Null stays null and non-issue values use toString, so keyName also handles plain keys.
		if (null == o || !(o instanceof BuildIssue)) return o != null?o .toString() : null;

		BuildIssue buildIssue = (BuildIssue) o;
		String itemName = buildIssue.getName();
		// All branches return the same name, so issue type never changes the text; a null issue
		// type throws here.
		if (buildIssue.getIssueType().equals("Tangle")) {
			return itemName;
		} else if (buildIssue.getIssueType().equals("Fat")) {
			return itemName;
		} else if (buildIssue.getIssueType().equals("Illegal")) {
			return itemName;
		} else if (buildIssue.getIssueType().equals("Nd")) {
			return itemName;
		} else if (buildIssue.getIssueType().equals("Rule violation")) {
			 
			return itemName;
		} else if (buildIssue.getIssueType().equals("Spec violation")) {
			 

			return itemName;
		} else {
			return itemName;
		}
	}

	/**
	 * This depicts the type of build issue it is eg. class, method, field
	 * 
	 * @param o build issue
	 * @return an icon of the build issue
	 */
	public Icon issueIcon(Object o) {
		if (null == o || !(o instanceof BuildIssue)) return null;

		BuildIssue buildIssue = (BuildIssue) o;
		// Exact type matches, except "package", which matches any type containing it; unmatched
		// types get the home icon.
		if (buildIssue.getType().equals("class")) {
			return this.widget.iconHashMap.get("CLASS_IMAGE");
		} else if (buildIssue.getType().equals("method")) {
			return this.widget.iconHashMap.get("METHOD_IMAGE");
		} else if (buildIssue.getType().equals("field")) {
			return this.widget.iconHashMap.get("FIELD_IMAGE");
		} else if (buildIssue.getType().equals("jar")) {
			return this.widget.iconHashMap.get("PROJECT_IMAGE");
		} else if (buildIssue.getType().contains("package")) {
			return this.widget.iconHashMap.get("PACKAGE_IMAGE");
		} else if (buildIssue.getType().equals("folder")) {
			return this.widget.iconHashMap.get("DIRECTORY_IMAGE");
		} else {
			return this.widget.iconHashMap.get("HOME_IMAGE");
		}

	}

}
