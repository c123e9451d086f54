/*
 * Embedded, untitled diagram selector for the project spec. It ignores addDiagrams and
 * loadDiagrams and instead fills its DiagramList in populate. Its toolbar carries a show button
 * and a choose button, and highlighting goes through the DiagramSupport controller.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.hiView.ViewEvent;
import com.miretra.seaview.browser.HighlightController;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.util.Constants;

import java.util.List;

import org.jdom2.Element;

public class PADiagramSelectorWindowlet extends DiagramSelectorWindowlet {

	public PADiagramSelectorWindowlet(RegionalController regionalController, Element element) {
		super(regionalController, element);
	}

	@Override
	protected void addDiagrams(List<com.miretra.seaview.browser.windowlets.diagrams.DiagramSelectorWindowlet.DiagramEntry> list) {}

	@Override
	protected void addToolBarButtons() {
		toolBar.add(new ShowAction(true).createButton());
		toolBar.add(new ChooseAction(null).createButton());
	}
	
	@Override
	protected com.miretra.seaview.browser.windowlets.diagrams.DiagramList createDiagramList() {
		return new com.miretra.seaview.browser.windowlets.diagrams.DiagramList(controller.getSession().getProjectContext().getSpec()) {
			@Override protected void populate() {
				// In spec-editor mode the all-items entry is left out, so the list holds only the
				// type entry.
				if(!Constants.inSpecEditorMode())
					addItem(new com.miretra.seaview.browser.windowlets.diagrams.DiagramList.AllItem());
				addItem(new com.miretra.seaview.browser.windowlets.diagrams.DiagramList.TypeItem(2));
			}
		};
	}

	@Override
	public boolean isEmbedded() {
		return true;
	}

	@Override
	protected HighlightController getHighlightController() {
		return DiagramSupport.getInstance().getHighlightController();
	}

	@Override
	protected void loadDiagrams() {}
	
	@Override
	public String getTitle() {
		return "";
	}

	@Override
	protected void viewActivated(ViewEvent event) {
		// On activation in spec-editor mode with no items yet, the selector is pointed at the
		// "Workspace spec" entry; any other activation changes nothing.
		if(diagramSelector.items.getSize()==0 && Constants.inSpecEditorMode())
			diagramSelector.select("Workspace spec");
	}
}
