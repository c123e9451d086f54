/*
 * Viewer for the "Specified" diagram, taking session state from the spec navigator. It forces spec
 * mode on the diagram factory options and syncs the icon menu item with them, both after
 * construction and after each restore. Overview is disabled and panning is allowed. The no-diagram
 * state shows a SpecHelpLabel.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.browser.LayeringManager;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.pages.SeaviewDiagramUIFactory;
import com.miretra.util.properties.Options;
import com.miretra.widgets.layering.LayeringOptions;

import javax.swing.JLabel;

import org.jdom2.Element;

public class PADiagramViewerWindowlet extends DiagramViewerWindowlet {

	public PADiagramViewerWindowlet(RegionalController controller,
			Element source) {
		super(controller, source);
		LayeringOptions options = diagram.getDiagramFactory();
    options.setSpecMode(true);
		iconMenuItem.setSelected(options.isShowIcons());
	}

  @Override
  protected SeaviewDiagramUIFactory createPageModel(LanguagePack languagePack) {
		SeaviewDiagramUIFactory uiFactory = new SeaviewDiagramUIFactory(languagePack, browser.getApplication().getIconFactory(), true);

		return uiFactory;
	}

	  @Override
	  public void restore(Options options) {
      // Spec mode and the icon menu item are set again after the inherited restore, so they match
      // the options in force afterwards.
      super.restore(options);
      LayeringOptions layerOptions = diagram.getDiagramFactory();
      layerOptions.setSpecMode(true);
      iconMenuItem.setSelected(layerOptions.isShowIcons());  
    }
	  
	@Override
	public String getTitle() {
		return "Specified";
	}

	/**
	 * The title is always the fixed "Specified".
	 */
	@Override
	public void updateTitle() {
		updateTitle(getTitle());
	}

	@Override
	protected boolean isOverviewAllowed() {
		return false;
	}

	@Override
	protected LayeringManager getSessionState() {
		return regionalController.getBrowserController().getSpecNavigator();
	}

	@Override
	public boolean isPanAllowed() {
		return true;
	}

	@Override
	protected JLabel createNoDiagramLabel() {
		return new SpecHelpLabel(this);
	}

}
