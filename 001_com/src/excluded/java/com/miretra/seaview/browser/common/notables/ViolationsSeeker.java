/*
 * Gathers the violations reported by every layering of a layering runtime into table rows, which
 * two violations columns count and label. load reads the items icon and builds a diagram UI
 * factory from the session's language pack and the application's icon factory. The base refresh
 * calls the findNotables overload that takes the runtime, while the single-argument form throws.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.pages.PageIconSource;
import com.miretra.seaview.pages.SeaviewDiagramUIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;

 /** Counts the number of design violations */
public class ViolationsSeeker extends AbstractSeeker {
	
	/**
	 * Icon name from the items-icon attribute; stays null when the attribute is absent.
	 */
	String itemsIcon = null;
	SeaviewDiagramUIFactory pageBuilder=null;

	
	@Override
	public void load(Element root,BrowserController controller) {
		super.load(root,controller);
		
		if(root.getAttributeValue("items-icon")!=null)
				itemsIcon=root.getAttributeValue("items-icon");
		
		ClientLanguagePack lang = controller.getSession().getLanguagePack();
		
		pageBuilder = new SeaviewDiagramUIFactory(lang, controller.getApplication().getIconFactory(), true);
		// The language pack serves as icon source for the page builder only when it implements
		// PageIconSource.
		if (lang instanceof PageIconSource) {
			pageBuilder.setIconSource((PageIconSource)lang);
		}
	}
	
	
	/**
	 * Sets up the columns giving the number of violating dependencies in
	 * each item.
	 */
	@Override
	protected void buildColumns(com.miretra.seaview.browser.common.table.NodeTableModel model) {
		model.removeColumn(model.getColumn(0));
		model.addColumn(new ViolationsCountColumn(this,"#","Number of violating dependencies"));
		model.addColumn(new ViolationsLabelColumn(this,"Parent","Item containing violations"));
		model.sortBy(true,0);
	}
	
	@Override
	protected List<?> findNotables(ViewTree scope) {
		// Seeking through this form fails with a RuntimeException; results come only from the
		// overload that takes a runtime.
		throw new RuntimeException("This seek() should never be called with out a LayeringManager");
	}
	
	/**
	 * Collects the violations reported by each layering of the runtime.
	 */
	@Override
	protected List<?> findNotables(ViewTree scope, LayeringRuntime layeringRuntime) {

		List<Object> output=new ArrayList<>();
		// A null runtime gives an empty list rather than null, so the model shows no rows instead
		// of the not-available placeholder.
		if (layeringRuntime!=null) {
			for (int i = 0;  i < layeringRuntime.getLayeringCount(); i++) {
				 // Each layering fills a fresh map, and only the map's values are kept, appended
				 // in layering order.
				 Map results =
				    new HashMap<>();
				 layeringRuntime.getLayering(i).collectViolations(scope, null,results);
				 output.addAll(results.values());
			}
		}
		return output;
	}
	
}
