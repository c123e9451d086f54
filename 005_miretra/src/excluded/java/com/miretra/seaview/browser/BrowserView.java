/*
 * Declares what a browser view must provide to its host ProjectBrowser. It is attached to the
 * browser, hands out action handlers by id, and supplies its control panel, label strings,
 * transformations and available views. It also sets and checks source paths and reports errors,
 * and it inherits project access from ProjectContext.
 */
package com.miretra.seaview.browser;

import java.util.List;

import javax.swing.JPanel;

import com.miretra.seaview.ProjectContext;
import com.miretra.widgets.actions.BoundActionHandler;

public interface BrowserView extends ProjectContext {
	
	public void attachTo(ProjectBrowser view);
	
	public BoundActionHandler getHandler(String handlerid);
	
	public boolean isEditable();
	
	public void refreshView();
	
	public void setSourcePaths(SourceViewerManager.SourceRequest request)
		throws Exception;
	
	public String getViewSourceIconPath();
	
	public String[] getRemoveStrings();
	
	public JPanel getControlPanel();
	
	public String[] getAddFolderStrings();
	
	public String[] getAddEntityStrings();
	
	public String[][] getCompositionBreakoutStrings();
	
	public String getTransformationsLabel();
	
	public List getTransformations();
	
	public void showError(Throwable t);

	public List getAvailableViews();

	public boolean checkSourcePaths(List roots, String operation, String missingTextAddendum, String help);
}
