/*
 * Diagram selector backed by the spec navigator, using a PADiagramSelectorMenu model. Its options
 * menu holds only import and export, it registers no listeners, adds no buttons, has an empty
 * title and is always editable.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.seaview.browser.LayeringManager;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.util.Constants;

import java.util.List;

import org.jdom2.Element;

public class PADiagramSelectorWindowlet extends DiagramSelectorWindowlet {

  public PADiagramSelectorWindowlet(RegionalController controller, Element source) {
    super(controller, source);
  }

  @Override
  protected ElementTableModel createModel() {
    return new PADiagramSelectorMenu(this, browser.getApplication().getIconFactory());
  }

  @Override
  protected void createToolBar() {
    optionsMenu.add(new ImportDiagramAction(this, true).getAction());
    optionsMenu.add(new ExportDiagramAction(this, null).getAction());
  }

  @Override
  public boolean isEditable() {
    return true;
  }

  @Override
  public String getTitle() {
    return "";
  }

  @Override
  protected void registerListeners() {
    // no listening
  }

  @Override
  protected void addButtons(List<DiagramAction> providers) {
  }

  @Override
  protected LayeringManager getSelectionTarget() {
    return regionalController.getBrowserController().getSpecNavigator();
  }

  /**
   * In spec editor mode, if no diagrams exist once they are ready, a single diagram named
   * "Workspace Spec" is created so there is one to work with.
   */
  @Override
  protected void onDiagramsReady(HierarchyModel regionTree) {
    if (selectionModel.diagrams.getCount() == 0 && Constants.inSpecEditorMode()) {
      selectionModel.createNamedDiagram("Workspace Spec");
    }
  }

}
