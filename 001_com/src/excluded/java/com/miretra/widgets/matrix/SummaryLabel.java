package com.miretra.widgets.matrix;

import com.miretra.foundation.graph.component.ComponentStats;
import com.miretra.foundation.partition.ViewStats;
import com.miretra.widgets.feedback.FeedbackChange;
import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.feedback.FeedbackEvent;
import com.miretra.widgets.feedback.FeedbackObserver;
import com.miretra.widgets.feedback.FeedbackState;

import java.awt.Color;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class SummaryLabel extends JLabel implements FeedbackObserver {
	
	public SummaryLabel(FeedbackController parent) {
						
		setForeground(Color.BLUE);
		setBackground(Color.WHITE);

		parent.addListener(this);
		
	}

	
	@Override
	public void detachState(FeedbackState target) {

		setText(null);
		setToolTipText(null);		
	
	}

	
	@Override
	public void attachState(FeedbackState target) {

		updateSummary(target);		
	
	}

	
	@Override
	public void onFeedbackEvent(FeedbackEvent selection) { }
	
	@Override
	public void feedbackChanged(FeedbackChange state) { }

	
	@Override
	public void refreshState(FeedbackState target) {	
		
		updateSummary(target);
		
	}
	

	private void updateSummary(FeedbackState target) {
	
		// The false model gives item and dependency counts; the true one is used for tangles,
		// partitions and its own dependency count.
		ViewStats dm = new ViewStats( target.computeView(false));

		ViewStats dm2 = new ViewStats( target.computeView(true));
	
		int numItems = dm.getNodeCount(),
			numDependencies = dm.getEdgeCount(),
			numCycles = new ComponentStats(dm2.getView().getRootGroup().getGraph()).componentCount(),
			numDependencies2 = dm2.getEdgeCount(),
			numPartitions = dm2.getGroupCount();
		
		StringBuffer sb = new StringBuffer("<html>");
		StringBuffer tt = new StringBuffer("<html>");
					
		// An empty model leaves both strings as "<html>" alone, which blanks the label and
		// tooltip.
		if (numItems > 0) {
		
			appendTagged(sb, "I", numItems);
			appendTagged(sb, "D", numDependencies);
			appendTagged(sb, "T", numCycles);
					
			tt.append("Model contains ");
			appendCounted(tt, numItems, " items and ");
			appendCounted(tt, numDependencies, " dependencies with ");
			appendCounted(tt, numCycles, " tangles");
			
			// Partition details are added to the tooltip only when the partitioned model shows a
			// different number of dependencies.
			if (numDependencies2 != numDependencies) {

				tt.append("<br>Partitioned view uses ");
				appendCounted(tt, numPartitions, " partitions and shows ");
				appendCounted(tt, numDependencies2, " dependencies");

			}
						
		}

    	// The text is applied later on the event thread, as this can be called away from it.
    	SwingUtilities.invokeLater(new SummaryUpdater(this,sb,tt));
				
	}


	private void appendTagged(StringBuffer sb, String tag, int num) {
				
		sb.append("<font size=4>")
			.append(tag)
			.append("</font> ")
			.append(num)
			.append(" ");	
		
	}
	

	private void appendCounted(StringBuffer sb, int num, String noun) {
		
		// Formats for the default locale, e.g. 12345 becomes "12,345" in English locales.
		String s = NumberFormat.getInstance().format(num);
		
		sb.append("<b>")
			.append(s)
			.append("</b> ")
			.append(noun);	
		
	}	
}
