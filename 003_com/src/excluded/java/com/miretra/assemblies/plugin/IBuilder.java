package com.miretra.assemblies.plugin;

import com.miretra.foundation.graph.vol.IRefreshMonitor;
import com.miretra.brands.Branding;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.ILWStateListener;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;

/**
 * The interface implemented by Builders, which construct a model and provide
 * the components that display it.
 */
public interface IBuilder
{

	/**
	 * State file name carries the brand prefix, so each brand keeps its own file.
	 */
	public static final String BUILDER_STATE_FILENAME = Branding.getBrand().getAbbrevName() + "plugin.state";
	
	public void restoreState(String filename) throws Exception;
	
	/**
	 * Build the model for the given settings.
	 */
	public void build(UserSettings settings, String jarUid, String snapUid, boolean isForeground,
			IRefreshMonitor monitor);

	public void saveState(String dirname) throws Exception;

	/**
	 * @return true iff a builder has been configured with a layering model to
	 *         build.
	 */
	public boolean isLayeringConfigured();

	/**
	 * Number of layering models the builder holds.
	 */
	public int getNumLayeringModels();

	/**
	 * @return the list of violations.
	 */
	public List getViolations();

	/**
	 * The listeners passed in receive state and model changes from the diagrams shown.
	 */
	public JComponent getDiagramsComponent(ILWStateListener stateListener,
			ILWModelListener modelListener);

	/**
	 * Each table factory attaches the given listener for mouse input on the table.
	 */
	public JComponent getViolationsTableComponent(MouseInputListener listener);

	public JComponent getProblemsTableComponent(MouseInputListener listener);

	public JComponent getOffendersTableComponent(MouseInputListener listener);

	public JComponent getActionsTableComponent(MouseInputListener listener);

	/**
	 * Refresh the various gui components.
	 */
	public void refreshGUIComponents(boolean refreshTables, boolean refreshDiagrams);

	/**
	 * Returns the first selected item in a component that one of these factories produced.
	 */
	public Object getFirstSelectedItem(JComponent locatableComponent);

	/**
	 * Gets the Builder's settings panel
	 */
	public ISettingsPanel getSettingsPanel();

}
