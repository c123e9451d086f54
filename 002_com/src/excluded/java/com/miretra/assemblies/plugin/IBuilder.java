/*
 * Contract for a builder that extends the build-data getters. It restores and saves state in a
 * preferences folder, loads from a settings folder, builds a scope into a target folder under a
 * refresh monitor, and reports layering model and violation counts. It also supplies Swing
 * components for the diagrams, violations, problems, offenders and actions views, together with
 * ways to refresh them and to read their selection.
 */
package com.miretra.assemblies.plugin;

import com.miretra.assemblies.plugin.settings.ISettingsPanel;
import com.miretra.assemblies.plugin.settings.IUserSettings;
import com.miretra.assemblies.plugin.settings.UserSettings;
import com.miretra.brands.Branding;
import com.miretra.foundation.graph.vol.IRefreshMonitor;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.ILWStateListener;

import java.io.FileNotFoundException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;

public interface IBuilder extends IBuildData {

    /**
     * Built once from the brand's abbreviated name followed by "plugin.state", so the file name
     * depends on the active branding.
     */
    public static final String BUILDER_STATE_FILENAME = Branding.getBrand().getAbbrevName() + "plugin.state";

    void restoreState(String builderPrefsFolder);

    void loadFromSettings(String settingsFolder);

    void build(UserSettings userSettings, String scopeNode, String targetFolder, boolean importCodeLayer, IRefreshMonitor monitor);

    void saveState(String builderPrefsFolder) throws FileNotFoundException;

    boolean isLayeringConfigured();

    int getNumLayeringModels();

    List getViolations();

    ISettingsPanel getSettingsPanel();
    
    JComponent getDiagramsComponent(ILWStateListener stateListener, ILWModelListener modelListener);

    JComponent getViolationsTableComponent(MouseInputListener clickListener);

    JComponent getProblemsTableComponent(MouseInputListener clickListener);

    JComponent getOffendersTableComponent(MouseInputListener clickListener);

    JComponent getActionsTableComponent(MouseInputListener clickListener);

    void refreshGUIComponents(boolean refreshDiagrams, boolean refreshViolations);

    Object getFirstSelectedItem(JComponent panel);

    IUserSettings getSettingsData();
    
}
