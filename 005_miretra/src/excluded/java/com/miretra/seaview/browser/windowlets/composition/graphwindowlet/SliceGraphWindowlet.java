/*
 * Graph windowlet that shows a PartitionInfo carried as the supplemental data of a navigation
 * event. It adds two toolbar buttons, each with its own CustomPartitioner, that do no work of
 * their own. onSelectionChanged gives those partitioners an auto-level partitioner, or clears them
 * when it gets none. onGraphChanged tells the selection model whether the graph now shown is a
 * CustomPartitioner.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.partition.AutoLevelPartitioner;
import com.miretra.foundation.partition.PartitionGroup;
import com.miretra.foundation.partition.PartitionInfo;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.views.Item;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.actions.ToggleActionHandler;

import org.jdom.Element;

public class SliceGraphWindowlet extends GraphWindowlet {

	private final static String TOO_BIG_MESSAGE =
			"<html>Graph too big. Try the <b>auto-partition</b> or <b>Group by</b> options"
			+ " on the toolbar for a more manageable view, or select <b>Show as Matrix</b>";

	public SliceGraphWindowlet(RegionalController c, Element element) {
		super(c, element, TOO_BIG_MESSAGE);
	}

	@Override
	protected void setupToolbar(ProjectBrowser browser, ToggleActionHandler handler) {
		 handler.addButton(browser.getApp().getActions().createAction("Group by parent",
		 		"group-by-parent.gif"), new CustomPartitioner());
		 handler.addButton(browser.getApp().getActions().createAction("Group by design",
		 		"group-by-design.gif"), new CustomPartitioner());
	}

	@Override
	protected void onSelectionChanged(Partitioner p) {
		// The casts need entries 1 and 2 of the partitioner list to be CustomPartitioner
		// instances.
		CustomPartitioner cp1 = (CustomPartitioner) partitioner.getValueAt(1);
		CustomPartitioner cp2 = (CustomPartitioner) partitioner.getValueAt(2);
		if (p != null) {
			cp2.partitioner = (AutoLevelPartitioner) p;
			// cp2 gets the given partitioner and cp1 gets a copy capped at level 0. Cloning first
			// keeps setMaxLevel(0) from changing the partitioner that cp2 uses.
			cp1.partitioner = (AutoLevelPartitioner) cp2.partitioner.clone();
			cp1.partitioner.setMaxLevel(0);
		} else {
			// With no partitioner both are cleared. A later partition call then logs a warning and
			// returns false.
			cp1.partitioner = null;
			cp2.partitioner = null;
		}
	}

	@Override
	protected PartitionInfo getGraphFor(NavigationEvent nav) {
		// Events without a PartitionInfo as supplemental data give no graph.
		return nav.getSupplemental() instanceof PartitionInfo ? (PartitionInfo) nav.getSupplemental() : null;
	}


	@Override
	protected boolean isNormalMode() {
		return true;
	}


	@Override
	protected boolean hasSideBar() {
		return false;
	}

	  /**
	   * Double-clicks are ignored in this view.
	   */
	  public void handleDoubleClick(Item item) {
	  }
	  
	@Override
	protected void onGraphChanged() {
		// True only when the graph being shown is one of the CustomPartitioner instances.
		boolean custom = getPartitionedGraph() instanceof CustomPartitioner;  
		selectionModel.setCustomPartitioning(custom);
	}

	// does no partitioning of its own, but forwards to the auto-level
	// partitioner set in onSelectionChanged
	private class CustomPartitioner implements Partitioner {

		AutoLevelPartitioner partitioner;
		public int getKind() {
			return 4;
		}

		public String getName() {
			return "Custom partitioner";
		}

		/**
		 * Returns the auto-level partitioner's result, or false while none has been set.
		 */
		public boolean partition(PartitionGroup g) {
			if (partitioner != null) {
				return partitioner.partition(g);
			}
			HeadwayLogger.warning(
					" Probable state error in SliceGraphWindowlet: auto-level partitioner not available");
			return false;
		}

	}
}
