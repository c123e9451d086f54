/*
 * Swing action that starts the project wizard for a new configuration. It builds an environment
 * with empty options and a one-entry recents list, assembles five wizard steps in order and starts
 * the dialog on a config held by this action. The other Action members return fixed values or do
 * nothing.
 */
package com.miretra.tools.build;

import com.miretra.seaview.common.SeaviewEnvironment;
import com.miretra.util.ResourceLocation;
import com.miretra.util.properties.Options;
import com.miretra.util.recents.RecentsList;
import com.miretra.widgets.icons.CachingIconFactory;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.wizard.SequenceWizardDialog;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class NewProjectAction implements Action {
	/**
	 * Created once per action, so starting the wizard again continues with the same configuration
	 * object.
	 */
	private HeadlessBuildConfig config = new HeadlessBuildConfig();
	private final JLabel label;

	public NewProjectAction(JLabel label) {
		this.label = label;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		List<WizardPanel> panels = new ArrayList<WizardPanel>();
		IconFactory iconFactory = new CachingIconFactory(ResourceLocation.classPath("/images/"));
		SeaviewEnvironment environment = new SeaviewEnvironment(new NullProjectView(), iconFactory);
		environment.setOptions(new Options());
		environment.setRecentRepositories(new RecentsList(1));

		panels.add(new RepositoryChooserPanel(environment));
		panels.add(new OutputDirectoryStep());
		panels.add(new GeneralSettingsPanel());
		panels.add(new ConfigFileStep());
		panels.add(new OperationsPanel());

		SequenceWizardDialog wizardDialog = new WizardStepDialog(null,panels, label);
		wizardDialog.resizeBy(200, 4);
		wizardDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		wizardDialog.start(config);

	}

	@Override
	public Object getValue(String key) {
		// The comparison ignores case, so Action.NAME, whose value is Name, matches; every other
		// key yields null.
		if (key.equalsIgnoreCase("name"))
			return "New";
		return null;
	}

	@Override
	public void putValue(String key, Object value) {
	}

	@Override
	public void setEnabled(boolean b) {

	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {

	}

}
