/*
 * Shows the fat-container issues of a build as a table of measure, item name and bytecode size,
 * reusing the panel, listeners and counters of CouplingTableWidget. The inherited setData first
 * calls this class's filterIssues, which can narrow the issues to packages, classes or methods and
 * then counts the rows. It then calls this class's updateStyledText, which writes the summary line
 * from totalCount and lastTotalCount. The scope is fixed at construction; its default, ALL, turns
 * off the type filter and selects the whole-codebase wording.
 */
package com.miretra.widgets.codemap;

import com.miretra.widgets.color.ColorPalette;
import com.miretra.widgets.table.BaseColumn;
import com.brivimex.api.data.BuildIssue;
import com.brivimex.api.data.BuildIssues;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ContainmentTableWidget extends CouplingTableWidget {
	
	/**
	 * Default scope value: with it, filterIssues keeps every fat issue and the summary speaks of
	 * the whole codebase.
	 */
	final String ALL  = "all";
	/**
	 * Item kind the table is narrowed to. filterIssues acts on "package", "class" and "method",
	 * and updateStyledText uses the same text as the noun in the summary.
	 */
	String scope = ALL; 

	public ContainmentTableWidget(HashMap<String, Icon> iconHash, CodemapTableListener listener) {
		super(iconHash,listener);
	}

	/**
	 * Narrows the table to one item kind, and the value becomes the summary noun. For example,
	 * "class" with three rows gives "Total: 3 classes".
	 */
	public ContainmentTableWidget(HashMap<String, Icon> iconHash,  CodemapTableListener listener,String scopeMask) {
		super(iconHash,listener);
		this.scope = scopeMask;
	}

	/**
	 * Called from the superclass constructor, before this class's field initialisers and
	 * constructor body run, so scope is still unset while these columns are built. Replaces the
	 * coupling columns with a measure column, a 700-pixel name column with type icons, and a size
	 * column.
	 */
	protected void addColumns(){
		tablemodel.addColumn(new CountColumn());
		tablemodel.addColumn(new FatItemColumn("Fat Item"));
		tablemodel.addColumn(new SizeColumn());
		// default sort on the first column
		tablemodel.sortBy(true, 0);
	}
	
	/**
	 * Builds the summary from the counts that filterIssues left, and result is not read. With
	 * scope "class", 3 items now and 5 before, the text is "Total: 3 classes (-2)"; with scope
	 * "method" and one item it is "Total: 1 method".
	 */
	protected void updateStyledText(BuildIssues result,boolean wipe) {
	
		String text = "Total: " + totalCount;
		if (scope != ALL) {
			text +=  " " + scope;
			// Pluralises only when the count is not one: a scope ending in s takes "es", and any
			// other scope takes "s".
			if (totalCount != 1) {
				if (scope.endsWith("s")) {
					text += "es";
				} else {
					text += "s";
				}
			} 
		}

		// A wipe starts a fresh list, so no change against the previous total is shown. Equal
		// totals also add nothing.
		if (!wipe) {
			if (totalCount > lastTotalCount) {
				text += " (+"+(totalCount - lastTotalCount)+")";
			} else if (totalCount < lastTotalCount) {
				text += " (-"+(lastTotalCount - totalCount)+")";
			} 
		}
		
		// Whole-codebase wording, e.g. "Total: 7 (+1) of the codebase is in a Fat container".
		if (scope == ALL) {
		text += " of the codebase is in a Fat container";
		}
		
		message.setText(text);

	}
	
		
	/**
	 * Shows each issue's measure, followed after the first refresh by its signed change. Header
	 * sorting is switched off, but rows can still be keyed by measure.
	 */
	public class CountColumn extends CouplingTableWidget.IssueColumn {

		public CountColumn(){
			super("#");
			setPreferredWidth(100);
			colourByNewness = false;
			if (scope == "method") {
				setTooltip("Method Cyclomatic Complexity (+/- change in last list refresh)");
			} else {
				setTooltip("Count of child dependencies (+/- change in last list refresh)");
			}
			getSortState().setSortable(false);
		}

		protected void decorateLabel(JLabel label,BuildIssue buildIssue){
			StringBuffer text = new StringBuffer();

			text.append(buildIssue.getMeasure());
			// A null or zero delta adds nothing, so new and unchanged items show only the measure;
			// measure 7 with delta -2 gives "7 (-2)".
			if (isFirstRefresh == false && buildIssue.getMeasureDelta() != null && buildIssue.getMeasureDelta() != 0) {
				text.append(" (");
				if (buildIssue.getMeasureDelta() > 0) {
					text.append("+").append(Math.abs(buildIssue.getMeasureDelta()));
				} else if (buildIssue.getMeasureDelta() < 0) {
					text.append("-").append(Math.abs(buildIssue.getMeasureDelta()));
				}
				text.append(")");
			} 

			label.setText(text.toString());
		}

		public Comparable getSortKey(Object object) {
			if (object instanceof BuildIssue) return ((BuildIssue) object).getMeasure();
			return null;
		}

	}


	
	/**
	 * base column class for BuildIssue rows
	 * including icon table rendering
	 *
	 */
	public class FatItemColumn extends BaseColumn {
		/**
		 * When true, the renderer paints items whose newness is 0 in the first palette colour; it
		 * starts false here.
		 */
		protected  boolean colourByNewness = false;
		
		public FatItemColumn(String title ){
			setTitle(title);
			setWidth(700);
			// Each column gets its own renderer, and this column's decorateLabel sets up that
			// renderer's reused label.
			setRenderer(new CellRenderer());
			setTooltip("");
			
		}


		public Object asIssue(Object object) {
			return BuildIssue.class.isInstance(object) ? object : null;
		}


		/**
		 * Display text for the given row value.
		 */
		public String getText(Object object) {
			return getDisplayName(object);
		}
		

		/**
		 * Renderer component for property table cells.
		 */
		private class CellRenderer extends DefaultTableCellRenderer {

			/**
			 * For issue values the look comes from decorateLabel, which SizeColumn overrides. Any
			 * other value is shown as plain text with the default colour and no icon, so nothing
			 * from a previous cell stays on the shared label.
			 */
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

				if (value instanceof BuildIssue) {

					BuildIssue buildIssue = (BuildIssue) value;

					decorateLabel(label,buildIssue);
					if (colourByNewness) {
						if(buildIssue.getNewness() == 0) {
							label.setForeground(isSelected ? table.getSelectionForeground() : ColorPalette.COLORS[0]);
						} else {
							label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
						}
					}
					
				} else {
					label.setText(value != null ? value.toString() : null);
					label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
					label.setIcon(null);
				}

				return label;
			}


		}

		public Comparable getSortKey(Object object) {
			if (object instanceof BuildIssue) return getDisplayName((BuildIssue) object);
			return null;
		}

		
		protected void decorateLabel(JLabel label,BuildIssue buildIssue){
			String displayName = getDisplayName(buildIssue);

			label.setText(displayName);

			Icon icon = getIcon(buildIssue);
			if (icon != null) {
				label.setIcon(icon);
			} else {
				label.setIcon(null);
			}
		}

		/**
		 * Non-issue values fall back to toString, or null for null. Every issue-type branch
		 * returns the same display name, so the type does not change the text.
		 */
		private String getDisplayName(Object object) {
			if (object == null || !(object instanceof BuildIssue)) {
				return object != null ? object.toString() : null;
			}

			String displayName = ((BuildIssue)object).getDisplayname();

			BuildIssue buildIssue = (BuildIssue) object;
			if (buildIssue.getIssueType().equals("Tangle")) {
				return displayName;
			} else if (buildIssue.getIssueType().equals("Fat")) {
				return displayName;
			} else if (buildIssue.getIssueType().equals("Illegal")) {
				return displayName;
			} else if (buildIssue.getIssueType().equals("Nd")) {
				return displayName;
			} else if (buildIssue.getIssueType().equals("Rule violation")) {
				return displayName;
			} else if (buildIssue.getIssueType().equals("Spec violation")) {
				return displayName;
			} 

			return displayName;
		}

		/**
		 * Picks the icon from the item type, tested in this order: class, method, field, jar
		 * (project image), any type containing "package", folder, and otherwise the home image. A
		 * key absent from the map yields null, and decorateLabel then clears the icon.
		 */
		public Icon getIcon(Object object) {

			if (object == null ||  !(object instanceof BuildIssue)) {
				return null;
			}
			BuildIssue buildIssue = (BuildIssue)object;

			if (buildIssue.getType().equals("class")) {
				return (Icon) iconHashMap.get(CLASS_IMAGE);
			} else if (buildIssue.getType().equals("method")) {
				return (Icon) iconHashMap.get(METHOD_IMAGE);
			} else if (buildIssue.getType().equals("field")) {
				return (Icon) iconHashMap.get(FIELD_IMAGE);
			} else if (buildIssue.getType().equals("jar")) {
				return (Icon) iconHashMap.get(PROJECT_IMAGE);
			} else if (buildIssue.getType().contains("package")) {
				return (Icon) iconHashMap.get(PACKAGE_IMAGE);
			} else if (buildIssue.getType().equals("folder")) {
				return (Icon) iconHashMap.get(DIRECTORY_IMAGE);
			} else {
				return (Icon) iconHashMap.get(HOME_IMAGE);
			}

		}

	
		
	}

	/**
	 * the size column
	 * displays bytecodes instructions for the issue
	 *
	 */
	public class SizeColumn extends FatItemColumn {
		
		/**
		 * Narrow, width-bounded column that replaces the inherited name and icon with the item's
		 * bytecode size; its sort key is that size.
		 */
		public SizeColumn(){
			super("Size (bytecode)");
			setWidth(100);
			setTooltip("Amount of contained byte-code instructions");
			setMinWidth(100);
			setMaxWidth(150);
		}

		protected void decorateLabel(JLabel label,BuildIssue buildIssue){
			label.setText(buildIssue.getSize() + "");
		}

		public Comparable getSortKey(Object object) {
			if (object instanceof BuildIssue) return ((BuildIssue) object).getSize();
			return null;
		}


	}

	/**
	 * filter build results
	 */
	protected ArrayList<BuildIssue> filterIssues(BuildIssues result) {
		 // Starts the per-refresh counters from zero and keeps the old total in lastTotalCount, so
		 // updateStyledText can show the change.
		 newCount= 0;
		worseCount = 0;
		lastTotalCount = totalCount;
		totalCount = 0;
		
		ArrayList<BuildIssue> newList = new ArrayList<BuildIssue>();

		if (result != null) {
			
			// With a narrowed scope, the matching fat issues replace the issues held by result
			// itself, so the caller's object keeps only them. A scope that matches none of the
			// three branches keeps no items, so the table ends up empty.
			if (scope != ALL) {
				// keep only the fat issues whose item type matches the scope
				List<BuildIssue> fatItemIssues = result.getIssues(BuildIssues.FAT_ISSUE_TYPES);
				BuildIssues trimmed = new BuildIssues();			
				List<BuildIssue> filteredFatItemList = trimmed.getIssues();
				
				for (BuildIssue fatItem : fatItemIssues) {
					if (scope == "package") {
						// Package scope also takes jars, folders and any type containing
						// "package".
						if (fatItem.getType().equals("jar") || fatItem.getType().contains("package") || fatItem.getType().equals("folder")) {
							filteredFatItemList.add(fatItem);
						}
					}else if (scope == "class") {
						if (fatItem.getType().equals("class") ) {
							filteredFatItemList.add(fatItem);
						}
					} else if (scope == "method") {
						if (fatItem.getType().equals("method") ) {
							filteredFatItemList.add(fatItem);
						}
					}
				}
				
				// set the data
				result.setIssues(filteredFatItemList);
			}

			// Reads back from result, so a narrowed scope has already been applied here.
			List<BuildIssue> issues = result.getIssues(BuildIssues.FAT_ISSUE_TYPES);

			for (BuildIssue issue : issues) {
				newList.add(issue);
				// After the first refresh, null-delta and zero-delta items both add to newCount. A
				// positive delta adds to worseCount at any refresh.
				if (issue.getMeasureDelta() == null) {
					// this is a new Item
					if (isFirstRefresh == false) { newCount++; }	
				} else if (issue.getMeasureDelta() == 0) {
					if (isFirstRefresh == false) { newCount++; }	
				} else if (issue.getMeasureDelta() > 0) {
					// this is a worse Item
					worseCount++;
				}
			}
			

		}
		
		// Unlike the superclass, this total is the number of rows, not the sum of their measures.
		totalCount = newList.size();
		
		return newList ;
	}

}
