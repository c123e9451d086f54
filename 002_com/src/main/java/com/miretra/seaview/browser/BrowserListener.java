package com.miretra.seaview.browser;

import com.miretra.foundation.hinode.HierarchyModel;

/**
 * An interface that allows objects to be notified of key events relating to the 
 * life cycle of browser views.
 */
public interface BrowserListener {

	/**
	 * Called when a model is opened
	 * 
	 * @param model
	 *            the just opened model
	 */
	public void modelOpened(HierarchyModel model);

	/**
	 * Called when a node is selected
	 * 
	 * @param model
	 *            the model of the selected node(s)
	 * @param update
	 *            the view update that will display the results of the selection
	 */
	public void nodeSelected(HierarchyModel model, ViewUpdate update);
	
	
	/**
	 * Called when a node is deselected
	 * 
	 * @param model
	 *            the model of the selected node(s)
	 * @param update
	 *            the view update that will display the results of the selection
	 */
	
	public void nodeDeselected(HierarchyModel model, ViewUpdate update);

	/**
	 * Called when a model is closed
	 * 
	 * @param model
	 *            the about to closed model
	 */
	public void modelClosed(HierarchyModel model);

	/**
	 * Called when a model is changed.
	 */
	public void modelChanged(HierarchyModel model);

}
