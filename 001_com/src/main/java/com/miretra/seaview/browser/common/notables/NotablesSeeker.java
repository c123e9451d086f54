package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.seaview.browser.BrowserController;

import org.jdom2.Element;

/**
 * An object that searches a view for notable items and offers them
 * through a table model.
 */
public interface NotablesSeeker {
	
	/**
	 * getName also provides the text of toString in AbstractSeeker.
	 */
	public String getName();
	public String getDescription();
	
	public String getHelp();
	
	/**
	 * Must be called before getModel or refresh, since those rely on the controller it stores.
	 */
	public void load(Element ns, BrowserController manager);
	
	public String getCountLabel();
	public boolean isActive();
	
	/** Returns the model holding the results */
	public com.miretra.seaview.browser.common.table.NodeTableModel getModel();
	
	/**
	 * After reset the next refresh seeks again even for the same scope.
	 */
	public void reset();
	/**
	 * Performs the seek on the given view. The layering runtime may be null.
	 * @param scope
	 * @param layeringRuntime
	 */
	void refresh(HierarchyModel scope, LayeringRuntime layeringRuntime);
	
	/**
	 * Performs the seek on the given view without a layering runtime.
	 * @param scope
	 */
	void refresh(HierarchyModel scope);
	
}
