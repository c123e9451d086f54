/*
 * Declares what a notables seeker must offer: display texts, configuration from a JDOM element
 * with the browser controller, a table spec to show results in, preparation against a design model
 * alone or together with a layered model, and reset and identity queries.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hiView.DesignModel;
import com.miretra.foundation.layering.runtime.LayeredModel;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.table.TableSpec;

import org.jdom2.Element;

public interface NotablesSeeker {
	
	public String getTitle();
	
	public String getHeading();
	
	public String getItemsLabel();

	public void configure(Element specs, BrowserController controller);
	
	public TableSpec createSpec();
	
	public void prepare(DesignModel designModel);
	
	public void prepareWith(DesignModel designModel, LayeredModel layeredModel);
	
	public void reset();
	
	public String getKey();
	
	public boolean isSpecified();
	
}
