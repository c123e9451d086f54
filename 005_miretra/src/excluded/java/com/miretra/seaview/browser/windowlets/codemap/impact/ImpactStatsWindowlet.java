package com.miretra.seaview.browser.windowlets.codemap.impact;

import com.miretra.foundation.impact.ImpactCalculation;
import com.miretra.foundation.impact.ImpactDiff;
import com.miretra.foundation.impact.ImpactItem;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.LayeringListener;
import com.miretra.foundation.views.ItemTree;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ChangeDetail;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.TreeWindowlet;
import com.miretra.seaview.browser.windowlets.codemap.ImpactStatsRow;
import com.miretra.seaview.browser.windowlets.codemap.ImpactStatsTable;
import com.miretra.util.threads.CancellableThread;
import com.miretra.widgets.ComponentUtils;
import com.miretra.widgets.perspective.Perspective;

import java.awt.Component;
import java.util.List;

import javax.swing.JScrollPane;

import org.jdom.Element;

/**
 * Windowlet that shows impact statistics in a table.
 */
public class ImpactStatsWindowlet extends TreeWindowlet implements LayeringListener, ProjectListener {

    /**
     * The table lives inside this pane for the whole life of the windowlet; only the table's rows
     * are replaced on refresh.
     */
    protected final JScrollPane scrollPane;
    private StatsLoaderThread statsThread;
    private ImpactStatsTable statsTable;

    public ImpactStatsWindowlet(RegionalController regionalController, Element state) {
        super(regionalController, state);
        // Registered so that compare, update and close events from the host reach this windowlet;
        // nothing here removes the registration.
        regionalController.getHost().addProjectListener(this);
        this.statsTable = new ImpactStatsTable();
        this.scrollPane = new JScrollPane(statsTable);
    }

    public String getDefaultTitle() {
        return "Impact stats";
    }

    public Component getContent() {
        return scrollPane;
    }

    @Override
    protected void installTree(ItemTree newTree) {

        // Removing first keeps the layering listener from being added twice when a tree is
        // installed again.
        uninstallTree(newTree);

        // hook listeners
        controller.getEditManager().getLayeringModel().addLayeringListener(this);

        //Refresh windowlet contents
        refreshStats();
    }

    @Override
    protected void uninstallTree(ItemTree oldTree) {
        // unhook listeners
        if (controller.getEditManager().getLayeringModel() != null) {
            controller.getEditManager().getLayeringModel().removeLayeringListener(this);
        }
    }

    @Override
    protected void treeChanged(ItemTree tree, ChangeDetail detail) {
        //Refresh windowlet contents
        refreshTree(tree, detail);
    }

    @Override
    protected void reloadTree(ItemTree tree) {
        // Detaching first means only one layering listener stays registered after the reinstall.
        uninstallTree(tree);
        installTree(tree);
    }

    @Override
    public HighlightSelection getHiSelection() {
        return null;
    }

    public void navigated(NavigationEvent currentEvent) {
        //Nothing to do
    }

    public void editPerformed(LayerAction action) {
        refreshStats();
    }

    public void projectOpened(Project project) {
        // Nothing to do here.
    }

    public void projectLoaded(Project project) {
        // Nothing to do here.
    }

    public void projectCompared(Project project, Snapshot snapshot) {
        // Passing null reuses the edit path; refreshStats ignores the action entirely.
        editPerformed(null);
    }

    public void projectDecorated(Project project) {
        // Nothing to do here.
    }

    public void projectUnloaded(Project project) {
        // Nothing to do here.
    }

    public void projectUpdated(Project project) {
        editPerformed(null);
    }

    public void projectPerspectiveChanged(Perspective newPerspective) {
        // Nothing to do here.
    }

    public void projectClosed(Project project) {
        // Clears rows directly on the calling thread, without waiting for any running stats
        // thread.
        statsTable.clear();
        ComponentUtils.refresh(statsTable);
    }

    private boolean isStatsRunning() {
        if (statsThread != null && statsThread.isAlive()) {
            return true;
        } else {
            return false;
        }
    }

    //------------------------------------------------------------------------------------------------------------------------------------
    // Private Methods Below
    //------------------------------------------------------------------------------------------------------------------------------------

    private void refreshStats() {
    	//If stats are already running just return
    	if(controller.getImpactManager().getCalculator()!=null && controller.getImpactManager().getCalculator().isConfigured()){
	    	// Only one loader runs at a time; a refresh asked for while one is alive is dropped,
	    	// not queued, so the table may show results from before the latest edit.
	    	if(!isStatsRunning()){ // Kick off stats thread
	    		statsThread = new StatsLoaderThread();
	    		statsThread.start();
	    	} else {
	    		return;  // let the existing thread finish
	    	}
    	}
    }

    //------------------------------------------------------------------------------------------------------------------------------------
    // Subclasses Below
    //------------------------------------------------------------------------------------------------------------------------------------

    private class StatsLoaderThread extends CancellableThread {

        @Override
        protected void execute() throws Exception {
            try {
		        // The description is gathered into this buffer but never shown in the table.
		        StringBuffer buf = new StringBuffer();
		        buf.append(controller.getImpactManager().getCalculator().getDescription());

		        //Now add stats for what is being impacted
				if(host.getItemTree()!=null){
			        //Check to see if there is any thing to analyze
			    	if(!controller.getImpactManager().getCalculator().isConfigured()){
			    		// Only reached if the calculator became unconfigured after refreshStats
			    		// checked it, since the check is repeated here on the loader thread.
			    		buf.append("\n----------CALCULATOR NOT CONFIGURED------------------------\n\n");

			    	} else {//Process calculations into table data
			            ImpactCalculation calc = controller.getImpactManager().getCalculation();

			    		//If we have full impact list
			            if(calc.hasItemResults() && !calc.getItemResults().isEmpty()){
			            	// Items are shown in the order the result list returns them.
			            	List<ImpactItem> allFileStatsMap = calc.getItemResults().getItems();

			            	// Now populate table with results
			        		statsTable.reset();  // reset table to get ready to populate with fresh data
			        		//Traverse through results and setup the stats rows
			        		for(ImpactItem curStatsItem:allFileStatsMap){
			        			//For each item in the top drill down set the diff data to be displayed
			        			ImpactDiff diff = curStatsItem.getDiff();
			        			// Items without a diff get no row, so the table can hold fewer
			        			// rows than there are items.
			        			if(diff==null){
			        				continue;
			        			}
					    		// Column order is first value, second value, then the item's text.
					    		ImpactStatsRow curStat = new ImpactStatsRow(diff.getFirstValue(), diff.getSecondValue(), curStatsItem.toString());

							    statsTable.addRow(curStat);
			        		}

			        	} else {	// If not have full impact list so no analysis by file
		            		//Lets get a diff for the summary stats and show them
			        		statsTable.reset();  // reset table to get ready to populate with fresh data
				            // A null second argument asks for a diff over the whole tree rather
				            // than a selection.
				            ImpactDiff diff = controller.getImpactManager().getCalculator().calculateDiff(host.getItemTree(), null);
							statsTable.setTotals(diff.getFirstValue(), diff.getSecondValue());
			        	}

			    	}//End calculation processing


		        }//End selection processing
		        // Runs even when there is no item tree, so the table is redrawn with whatever it
		        // already held.
		        ComponentUtils.refresh(statsTable);
	    	} catch(Exception ex){
	    		// Failures are only logged; the table keeps whatever it held when the exception
	    		// was thrown.
	    		HeadwayLogger.logStackTrace(ex);
	    	}
        }//End execute

    }
    //------------------------------------------------------------------------------------------------------------------------------------

}
