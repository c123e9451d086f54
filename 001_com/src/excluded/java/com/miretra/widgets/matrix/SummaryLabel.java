package com.miretra.widgets.matrix;

import com.miretra.foundation.graph.cycles.CycleFinder;
import com.miretra.foundation.model.ModelMetrics;
import com.miretra.widgets.views.DiagramView;
import com.miretra.widgets.views.SelectionEvent;
import com.miretra.widgets.views.ViewContext;
import com.miretra.widgets.views.ViewListener;
import com.miretra.widgets.views.ViewOptions;

import java.awt.Color;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class SummaryLabel extends JLabel implements ViewListener {
	
	public SummaryLabel(ViewContext parent) {
						
		setForeground(Color.BLUE);
		setBackground(Color.WHITE);

		parent.addListener(this);
		
	}

	
	@Override
	public void diagramCleared(DiagramView target) {

		setText(null);
		setToolTipText(null);		
	
	}

	
	@Override
	public void diagramLoaded(DiagramView target) {

		updateSummary(target);		
	
	}

	
	@Override
	public void selectionChanged(SelectionEvent selection) { }
	
	@Override
	public void optionsChanged(ViewOptions state) { }

	
	@Override
	public void diagramChanged(DiagramView target) {	
		
		updateSummary(target);
		
	}
	

	private void updateSummary(DiagramView target) {
	
		// The false model gives item and dependency counts; the true one is used for tangles,
		// partitions and its own dependency count.
		ModelMetrics dm = new ModelMetrics( target.getModel(false));

		ModelMetrics dm2 = new ModelMetrics( target.getModel(true));
	
		int numItems = dm.getItemCount(),
			numDependencies = dm.getDependencyCount(),
			numCycles = new CycleFinder(dm2.getModel().getRoot().getGraph()).getCycleCount(),
			numDependencies2 = dm2.getDependencyCount(),
			numPartitions = dm2.getPartitionCount();
		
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
