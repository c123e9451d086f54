package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeModel;
import com.miretra.foundation.layout.GraphSource;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

/**
 * Shows the call graph around the selected element, out to the chosen call
 * depth.
 */
public class CallGraphWindowlet extends GraphWindowlet implements ChangeListener {

    /**
     * Default call depth, shared by the initial depth and the spinner's starting value.
     */
    private static int def = 2;
    
    /**
     * Controls the depth.
     */
    private JSpinner spinner; 
    
    /**
     * Model of the depth spinner.
     */
    private SpinnerNumberModel spinnerModel;
    
    /**
     * The number of levels whose edges to pull in, when building up the graph.
     */
    private int depth = def; 
    
    /**
     * The element that the source was last built around. We hang on to this
     * so we can rebuild if the depth changes. 
     */
    private HiNode selectedElement = null;
    
	/**
	 * Standard constructor
	 *
	 * @param c
	 * @param contentTemplate
	 */
	public CallGraphWindowlet(RegionalController c, Element contentTemplate) {
		super(c,
				contentTemplate,
				"<html>Graph too big. Try reducing the <b>call depth</b>, or select <b>Show as Matrix</b>");

        this.getScope().setMask(55);
	}
	
	/* (non-Javadoc)
	 * @see com.miretra.seaview.browser.windowlets.composition.graphwindowlet.GraphWindowlet#onModelChanged(com.miretra.foundation.hinode.NodeModel)
	 */
	protected void onModelChanged(NodeModel _model) {
		super.onModelChanged(_model);
		// Forget the old element so that a later depth change does not rebuild around a node from
		// the previous model.
		selectedElement = null;
	}
	
    /* (non-Javadoc)
     * @see com.miretra.seaview.browser.windowlets.composition.graphwindowlet.GraphWindowlet#buildSubject(com.miretra.seaview.browser.GraphRequest)
     */
    protected GraphSource buildSubject(GraphRequest req) {
        //call graphs are only built at detailed granularity
        if (controller.getGranularity().isAggregated())
            return null;
        
        if (req.getNode() != null) {
            // Remembered so that a spinner change can rebuild the graph around the same element at
            // the new depth.
            selectedElement = req.getNode();
            
            // Uses the relation filter of the first repository layer, which fails if the
            // repository has no layers.
            return new CallGraphSource(
            		controller.getContext().getRepository().getLayers()[0].getRelationFilter(),
                    req.getNode(),
                    depth);
        }        
        
        return null;

    }
    
    /* (non-Javadoc)
     * @see com.miretra.seaview.browser.windowlets.composition.graphwindowlet.GraphWindowlet#getEmptyMessage()
     */
    protected String getEmptyMessage() {
        return "Call Graph only available in Detailed Granularity";
    }


    public String getTitle() {
        return "Call graph";  
    }
    
    protected boolean supportsPartitioning() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.miretra.seaview.browser.windowlets.composition.graphwindowlet.GraphWindowlet#hasExtraControls()
     */
    protected boolean hasExtraControls() {
        return false;
    }
    
    protected int getLayoutMode() {
        return 3;
    }
    
    
    protected boolean isCustomSized() {
        return true;
    }

    protected boolean usesCustomPanel() {
        return false;
    } 
    
    protected void populateToolbar(List toolbarWidgets) {
        
        // Depth runs from 1 to 99 in steps of 1, starting at the default of 2.
        spinnerModel = new SpinnerNumberModel(def, 1, 99, 1);

        spinner  = new JSpinner(spinnerModel);
        // The spinner starts disabled; nothing in this class enables it.
        spinner.setEnabled(false);
        spinner.addChangeListener(this);
        toolbarWidgets.add(new JLabel("Call depth "));
        toolbarWidgets.add(spinner);
        toolbarWidgets.add(new JLabel("  "));

    }

    
    public void elementSelected(HiNode n) {
        if (n != null) {
            requestQueue.post( new GraphRequest(this, n));
        }
    }

    public void stateChanged(ChangeEvent e) {
        // The new depth applies only to graphs built from now on, so a request is posted to
        // rebuild.
        int m = spinnerModel.getNumber().intValue();
        
        depth = m;
        
        // selectedElement may be null here, and then buildSubject returns null.
        requestQueue.post( new GraphRequest(this, selectedElement));

    }    
}
