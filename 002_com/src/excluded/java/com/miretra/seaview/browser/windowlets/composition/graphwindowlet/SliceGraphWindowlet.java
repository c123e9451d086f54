package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layout.AutoLevelPartitioner;
import com.miretra.foundation.layout.GraphSource;
import com.miretra.foundation.layout.PartitionOption;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.actions.OptionToolbar;

import org.jdom.Element;

/** 
 * Acts as a control panel and preceding tree displaying a graph of Slice.
 */
public class SliceGraphWindowlet extends GraphWindowlet {

	/**
	 * Standard constructor
	 *
	 * @param c
	 * @param contentTemplate
	 */
	public SliceGraphWindowlet(RegionalController c, Element contentTemplate) {
		super(c,
				contentTemplate,
				"<html>Graph too big. Try the <b>auto-partition</b> or <b>Group by</b> options on the " +
                "toolbar for a more manageable view, or select <b>Show as Matrix</b>");	
	}

	
	/* (non-Javadoc)
	 * @see com.miretra.seaview.browser.windowlets.composition.graphwindowlet.GraphWindowlet#configureToolbar(com.miretra.seaview.browser.BrowserController, com.miretra.widgets.actions.OptionToolbar)
	 */
	protected void configureToolbar(BrowserController _cs, OptionToolbar toolbar) {
		
		//group by
        toolbar.addOption(
                _cs.getResources().getActions()
                        .create("Group by parent", "group-by-parent.gif"),
                        new GroupByOption(this));
        
        // Both options are made from the same class; they differ only by the partitioner that
        // partitionerChanged gives each one.
        toolbar.addOption(
                _cs.getResources().getActions()
                        .create("Group by design", "group-by-design.gif"),
                        new GroupByOption(this));
		
	}
	
    /**
     * Sets up the partitioners of both grouping options.
     */
    protected void partitionerChanged(PartitionOption _partitioner) {
        
        //get the grouping option items
        GroupByOption option1 = (GroupByOption) partitioner.getOption(1);
        // Assumes options 1 and 2 of the partitioner are the two GroupByOptions added in
        // configureToolbar; any other order makes these casts fail.
        GroupByOption option2 = (GroupByOption) partitioner.getOption(2);
        
        if (_partitioner != null) {
        	
            //autolevel
            option2.partitioner = (AutoLevelPartitioner) _partitioner;
            // Option 1 gets its own clone so that setting its level to 0 does not change option
            // 2's partitioner.
            option1.partitioner =
                (AutoLevelPartitioner) option2.partitioner.clone();
            //start at level 0
            option1.partitioner.setLevel(0);
        } else {
            // Both are cleared together so that neither option keeps a stale partitioner.
            option1.partitioner = null;
            option2.partitioner = null;
        }
    }
    
	/* (non-Javadoc)
	 * @see com.miretra.seaview.browser.windowlets.composition.graphwindowlet.GraphWindowlet#buildSubject(com.miretra.seaview.browser.GraphRequest)
	 */
	protected GraphSource buildSubject(GraphRequest req) {
        // The slice graph comes ready-made in the request; requests without a GraphSource show
        // nothing.
        if (req.getSource() instanceof GraphSource) {
            return (GraphSource)req.getSource();
        } else {
            return null;
        }
	}

    /* (non-Javadoc)
     * @see com.miretra.seaview.browser.windowlets.composition.graphwindowlet.GraphWindowlet#usesCustomPanel()
     */
    protected boolean usesCustomPanel() {
        return false;
    }		

    
    /**
     * Tells the cell sizer whether the selected option is one of the 
     * grouping options.
     */
    protected void refresh2() {
        // The selected node is the currently chosen partition option, and either grouping option
        // turns on auto-level sizing.
        Object opt = getSelectedNode();
        boolean isAutoLevel = false;        
        if (opt instanceof GroupByOption) {
            isAutoLevel = true;
        }
        cellSizer.setAutoLevel(isAutoLevel);
    }


    /**
     * Selecting an element does not request a graph here.
     */
	public void elementSelected(HiNode _node) {
		// noop
	}

	/* (non-Javadoc)
	 * @see com.miretra.seaview.browser.windowlets.composition.graphwindowlet.GraphWindowlet#isCustomSized()
	 */
	protected boolean isCustomSized() {
	    return true;        
	}

}
