/*
 * Adapts the inherited coupling table to list violation-breakout issues as rows of diagram,
 * from-end, to-end and newness. filterIssues selects those issues and counts one per row, keeping
 * the previous count so the two updateStyledText overloads can show the change between passes. The
 * BuildIssues overload labels the count as feedback dependencies, while the BuildResult overload
 * shows a build error in place of the count. The from and to columns read only the first entry of
 * an issue's dependency list.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.hiView.json.Dependency;
import com.brivimex.api.data.BuildIssue;
import com.brivimex.api.data.BuildIssues;
import com.brivimex.api.data.BuildResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ViolationsTableWidget extends CouplingTableWidget {

	public ViolationsTableWidget(HashMap<String, Icon> iconHashMap, CodemapTableListener listener) {
		super(iconHashMap, listener);
	}
	
	@Override
	protected void addColumns() {
		tablemodel.addColumn(new DiagramColumn());
		tablemodel.addColumn(new FromColumn());
		tablemodel.addColumn(new ToColumn());
		tablemodel.addColumn(new IsNewColumn());

		// Sorts on column index 3, the Is New? column.
		tablemodel.setSorting(true, 3);
	}
	
	/**
	 * Shows the name of the diagram the issue belongs to, left-aligned, and sorts by that name.
	 */
	public class DiagramColumn extends IssueColumn {
		public DiagramColumn() {
			super("Diagram");
			setWidth(120);
			colourByNewness = false;
			setToolTip("");
			getSettings().setEnabled(false);
		}
		
		@Override
		protected void renderLabel(JLabel label, BuildIssue buildIssue) {
			StringBuffer s = new StringBuffer();
			
			s.append(buildIssue.getDiagramName());
			
			label.setHorizontalAlignment(SwingConstants.LEFT); 
			label.setText(s.toString());
		}
		
		@Override
		public Comparable getSortKey(Object value) {
			return (value instanceof BuildIssue) ? (((BuildIssue) value).getDiagramName()) : null;
		}
		
	}
	
	public class FromColumn extends IssueColumn {
		public FromColumn() {
			super("From");
			setWidth(120);
			colourByNewness = false;
			setToolTip("");
			getSettings().setEnabled(false);
		}
		
		@Override
		protected void renderLabel(JLabel label, BuildIssue buildIssue) {
			StringBuffer s = new StringBuffer();
			
			List <Dependency> dependencies=buildIssue.getDependencies();
			// Only the first dependency is shown. An empty list shows nothing.
			if (dependencies!=null && !dependencies.isEmpty() && dependencies.get(0)!=null && 
					dependencies.get(0).getDisplayfrom()!=null)
				s.append(dependencies.get(0).getDisplayfrom());
			
			label.setHorizontalAlignment(SwingConstants.LEFT); 
			label.setText(s.toString());
		}
		
		@Override
		public Comparable getSortKey(Object value) {
			return (value instanceof BuildIssue) ? (((BuildIssue) value).getDiagramName()) : null;
		}
		
	}
	
	public class ToColumn extends IssueColumn {
		public ToColumn() {
			super("To");
			setWidth(120);
			colourByNewness = false;
			setToolTip("");
			getSettings().setEnabled(false);
		}
		
		@Override
		protected void renderLabel(JLabel label, BuildIssue buildIssue) {
			StringBuffer s = new StringBuffer();
			List <Dependency> dependencies=buildIssue.getDependencies();
			// As in the From column, only the first dependency is read; a missing list, entry or
			// name leaves the cell empty.
			if (dependencies!=null && !dependencies.isEmpty() && dependencies.get(0)!=null && 
					dependencies.get(0).getDisplayto()!=null)
				s.append(dependencies.get(0).getDisplayto());
			
			label.setHorizontalAlignment(SwingConstants.LEFT); 
			label.setText(s.toString());
		}
		
		@Override
		public Comparable getSortKey(Object value) {
			return (value instanceof BuildIssue) ? (((BuildIssue) value).getDiagramName()) : null;
		}
		
	}
	
	public class IsNewColumn extends IssueColumn {
		public IsNewColumn() {
			super("Is New?");
			setWidth(10);
			colourByNewness = false;
			setToolTip("");
			getSettings().setEnabled(false);
		}
		
		@Override
		protected void renderLabel(JLabel label, BuildIssue buildIssue) {
			StringBuffer s = new StringBuffer();
			// Newness 0 reads as "Yes"; any other value reads as "No".
			if (buildIssue.getNewness()!=0) {
				s.append("No");
			} else {
				s.append("Yes");
			}
			
			label.setHorizontalAlignment(SwingConstants.LEFT); 
			label.setText(s.toString());
		}
		
		@Override
		public Comparable getSortKey(Object value) {
			return (value instanceof BuildIssue) ? (((BuildIssue) value).getDiagramName()) : null;
		}
		
	}
	
    @Override
    protected void updateStyledText(BuildIssues buildIssues, boolean isFirstRefresh) {
    	
		// Unlike the spec widget, this version has no null guard, so the message is always
		// replaced; null input or a first refresh adds no bracket. Example: previous 5, now 3
		// gives " Total: 3 (-2) feedback dependencies".
		String msgText = " Total: " + totalCount;
		
		if ((buildIssues!=null) && (!isFirstRefresh)) {
			if (totalCount > lastTotalCount) {
				msgText+=
					" (+" + (totalCount - lastTotalCount) + ")";
			} else 
			if (totalCount < lastTotalCount) {
				msgText+=
					" (-" + (lastTotalCount - totalCount) + ")";
			}
		}
		msgText+=" feedback dependencies";
		
		message.setText(msgText);
			

    }
    
    @Override
    protected void updateStyledText(BuildResult buildResult, boolean isFirstRefresh) {

    	// a build error is shown in place of the count
    	if (buildResult !=null && buildResult.getError()!=null) {
			message.setText(buildResult.getError());
    	} else {
			// No first-refresh check here, so the change is always shown when the counts differ.
			// Example: previous 0, now 4 gives "Number of Violations: 4 (+4)".
			String msgText = "Number of Violations: " + totalCount;
			if (totalCount > lastTotalCount) {
				msgText+=
					" (+" + (totalCount - lastTotalCount) + ")";
			} else 
				if (totalCount < lastTotalCount) {
					msgText+=
						" (-" + (lastTotalCount - totalCount) + ")";
				}
			
			message.setText(msgText);
	
    	}
	}
	    
	@Override
	protected ArrayList<BuildIssue> filterIssues(BuildIssues buildIssues) {
		newCount = 0;
		worseCount = 0;
		// The previous count is saved even when buildIssues is null, so after a null pass the next
		// change is measured from 0.
		lastTotalCount = totalCount;
		
		totalCount = 0;
		
		ArrayList<BuildIssue> list = new ArrayList<BuildIssue>();
		
		if (buildIssues != null) { 
			
			for (BuildIssue i: buildIssues.getIssues(BuildIssues.VIOLATION_BREAKOUT_ISSUE_TYPES)) {	
				list.add(i);
					
				// Counts rows, not measures, so an issue with measure 5 adds only 1.
				totalCount++;
				// Same rule as the spec widget: a null or zero delta counts as new only after the
				// first refresh, and a positive delta counts as worse.
				if (i.getMeasureDelta() == null) {
					if (!isFirstRefresh) // dont count
						newCount++;
				} else if (i.getMeasureDelta() == 0) {
					if (!isFirstRefresh) // dont count
						newCount++;
				} else if (i.getMeasureDelta() > 0) {
					worseCount++;
				}
			}
		}
		return list;
	}
	
	
	
}
