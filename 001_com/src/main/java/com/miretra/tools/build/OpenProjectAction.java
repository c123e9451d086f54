/*
 * Swing action that opens an existing configuration file and starts the project wizard on it. Once
 * the user approves a file, it is set as the config file and loaded. The repository argument is
 * then resolved and put in a one-entry recents list, so the repository step can offer it. The same
 * five steps as for a new project follow, sharing an environment built from those options and
 * recents.
 */
package com.miretra.tools.build;

import com.miretra.assemblies.seaview.headless.HeadlessArgument;
import com.miretra.assemblies.seaview.headless.OperationContext;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.common.RecentRepositoriesList;
import com.miretra.seaview.common.SeaviewEnvironment;
import com.miretra.util.ResourceLocation;
import com.miretra.util.properties.Options;
import com.miretra.widgets.icons.CachingIconFactory;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.wizard.SequenceWizardDialog;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

public class OpenProjectAction implements Action {
	private JFileChooser fileChooser;
	private JDialog owner;
	private HeadlessBuildConfig config = new HeadlessBuildConfig();
	private final JLabel label;

	public OpenProjectAction(JDialog owner, JLabel label) {
		fileChooser = new JFileChooser();
		this.owner = owner;
		this.label = label;

		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fileChooser.setAcceptAllFileFilterUsed(true);
		// Directories are also accepted so the user can browse, and the all-files filter stays
		// available.
		fileChooser.addChoosableFileFilter(new XmlFileFilter(this));

	}

	@Override
	public void actionPerformed(ActionEvent ev) {

		if (fileChooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {

			Options options = new Options();
			final Options myOptions = options.getOptions("recents");
			RecentRepositoriesList recents = new RecentRepositoriesList(
					1);

			try {
				// Set before load because the lines below resolve paths against the config file's
				// folder.
				config.setConfigFile(fileChooser.getSelectedFile());
				config.load(fileChooser.getSelectedFile());
				OperationContext executor = new OperationContext(
						null, config.getConfigFile());

				// If this argument is missing, repoArg is null and the block stops with an
				// exception, which is caught below; the wizard then opens with an empty recents
				// list.
				HeadlessArgument repoArg = config.getSettings()
						.get("repository");
				String repo = repoArg.value;
				if (repo != null
						&& (repo.indexOf("const(THIS_FILE)") > -1))
					repo = repo.replace("const(THIS_FILE)", config
							.getConfigFile().getParent());
				// A value starting with http is taken as a URL; anything else is a local path and
				// is converted to a file: URL.
				recents.prioritize(new RepositoryProxy(repo.startsWith("http") ? new URL(
						repo) : new File(repo).toURI()
						.toURL()));
				// Records the loaded project setting under the recents options.
				myOptions.setProperty("last-project", config
						.getSettings().get("project").value);

			} catch (Exception e) {

			}

			// Reached whether or not loading succeeded; the steps then read config as it stands.
			List<WizardPanel> panels = new ArrayList<WizardPanel>();

			IconFactory iconFactory = new CachingIconFactory(ResourceLocation.classPath("/images/"));

			SeaviewEnvironment environment = new SeaviewEnvironment(new NullProjectView(),
					iconFactory);

			environment.setOptions(options);
			environment.setRecentRepositories(recents);

			panels.add(new RepositoryChooserPanel(environment));
			panels.add(new OutputDirectoryStep());
			panels.add(new GeneralSettingsPanel());
			panels.add(new ConfigFileStep());
			panels.add(new OperationsPanel());

			SequenceWizardDialog wizardDialog = new WizardStepDialog(null,
					panels, label);
			wizardDialog.resizeBy(200, 4);
			wizardDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

			wizardDialog.start(config);
		}

	}

	@Override
	public Object getValue(String key) {
		if (key.equalsIgnoreCase("name"))
			return "Open";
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
