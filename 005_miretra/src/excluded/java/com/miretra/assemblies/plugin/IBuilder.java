package com.miretra.assemblies.plugin;

import com.miretra.foundation.graph.vol.IRefreshMonitor;
import com.miretra.brands.Branding;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.ILWStateListener;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;

/**
 * Interface used by callers to build different types of models
 * 
 * 
 */
public interface IBuilder {

	/**
	 * Filename used to store/restore a Builder state
	 */
	public static final String BUILDER_STATE_FILENAME = Branding.getBrand().getAbbrevName() + "plugin.state";

	/**
	 * Reloads builder state previously written by saveState; the path is expected to be a
	 * directory passed the same way as to saveState.
	 */
	public void restoreState(String path) throws Exception;
	
	public abstract void loadFromSettings(String outputSnapsDirectory);

	/**
	 * Initiates the build process.
	 *  
	 * @param us the user settings
	 * @param project name of the project
	 * @param snapshot name of the snapshot
	 * @param mainbuild flag indicating main build (versus resolve build)
	 */
	public abstract void build(UserSettings us, String project, String snapshot, boolean mainbuild, IRefreshMonitor monitor);

	/**
	 * State is stored under BUILDER_STATE_FILENAME inside the given directory so restoreState can
	 * find it again.
	 */
	public abstract void saveState(String buildersStateDir) throws Exception;

	public abstract boolean isLayeringConfigured();
	
	public abstract int getNumLayeringModels();
	
	public abstract List getViolations();

	public abstract ISettingsPanel getSettingsPanel();

	public abstract JComponent getDiagramsComponent(ILWStateListener zoomListener, ILWModelListener contentListener);

	public JComponent getViolationsTableComponent(MouseInputListener mouseListener);
	public abstract JComponent getProblemsTableComponent(MouseInputListener mouseListener);
	public abstract JComponent getOffendersTableComponent(MouseInputListener mouseListener);
	public abstract JComponent getActionsTableComponent(MouseInputListener mouseListener);

	/**
	 * recomputeRules asks for the rules to be evaluated again before the views are redrawn;
	 * allViolations chooses between all violations and a narrower set.
	 */
	public abstract void refreshGUIComponents(boolean recomputeRules, boolean allViolations);

	/**
	 * The component passed in should be the one returned by getDiagramsComponent.
	 */
	public Object getFirstSelectedItem(JComponent diagramComponent);

}
