/*
 * Implements a Swing action that, once the user approves a chooser entry, loads it as a headless
 * build configuration, records its repository and project, and opens a five-page build wizard on
 * that configuration. Errors while loading or recording are swallowed, so the wizard still opens
 * with whatever was set up before the failure. The action always reports itself enabled, ignores
 * stored values and listeners, and answers only its name.
 */
package com.miretra.tools.build;

import com.miretra.assemblies.seaview.headless.Argument;
import com.miretra.assemblies.seaview.headless.OperationContext;
import com.miretra.seaview.RepositoryLocation;
import com.miretra.seaview.app.AppContext;
import com.miretra.seaview.app.RecentRepositories;
import com.miretra.util.properties.Options;
import com.miretra.widgets.images.ImageRoster;
import com.miretra.widgets.wizard.ListWizard;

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
import javax.swing.WindowConstants;

/**
 * Lets the user choose a project file, loads it, and opens the wizard with its settings.
 */
public class OpenProjectAction implements Action {

  private JFileChooser fileChooser = new JFileChooser();
  private JDialog owner;
  /**
   * The same config object is reused for every file that is opened.
   */
  private HeadlessConfig project = new HeadlessConfig();
  private final JLabel label;

  public OpenProjectAction(JDialog owner, JLabel label) {
    this.owner = owner;
    this.label = label;
    // Directories can be chosen as well as files, and either is passed to load.
    fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    fileChooser.setAcceptAllFileFilterUsed(true);
    fileChooser.addChoosableFileFilter(new XmlFileFilter(this));
  }

  public void actionPerformed(ActionEvent e) {

    int returnVal = fileChooser.showOpenDialog(owner);
    if (returnVal == fileChooser.APPROVE_OPTION) {
      // Options and a history are built fresh for each approved choice and handed to the wizard's
      // context below.
      Options options = new Options();
      Options recent = options.section("recents");
      RecentRepositories history = new RecentRepositories(1);
      try {
        // The project file must be set before load, because later steps resolve paths against its
        // parent.
        project.setProjectFile( fileChooser.getSelectedFile());
        project.load( fileChooser.getSelectedFile());
        new OperationContext(null, project.getProjectFile());

        // If there is no "repository" argument, this throws, and the catch skips the rest of the
        // history setup.
        String repo = ((Argument)project.getSettings().get("repository")).value;
        // For example, "const(THIS_FILE)/repo" with the project file in folder /work becomes
        // "/work/repo".
        if (repo != null && repo.indexOf("const(THIS_FILE)") > -1) {
          repo = repo.replace("const(THIS_FILE)", project.getProjectFile().getParent());
        }

        // Only http and https strings are parsed as URLs; anything else is taken as a file path
        // and turned into a file URL.
        history.add(new RepositoryLocation(repo.startsWith("http://") || repo.startsWith("https://") ? new URL(repo) : new File(repo).toURI().toURL()));
        // A missing "project" argument throws here, after the repository has already been added to
        // the history.
        recent.set("last-project", ((Argument)project.getSettings().get("project")).value);
      } catch (Exception f) {
      }

      // The order of adding sets the order of the wizard pages.
      List<Object> panels = new ArrayList<>();
      ImageRoster imageRoster = new ImageRoster(com.miretra.util.ResourceUtil.locate("/images/"));
      AppContext context = new AppContext(new ResourceLoader(), imageRoster);
      context.setOptions(options);
      context.setRecents(history);
      panels.add(new ProjectPage(context));
      panels.add(new SettingsPage());
      panels.add(new GeneralSettingsPanel());
      panels.add(new ReportPage());
      panels.add(new AdvancedPage());
      ListWizard wizard = new BuildDialog(null, panels, label);
      wizard.setLayoutMetrics(200, 4);
      wizard.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      // The wizard receives the same config object that was just loaded.
      wizard.open(project);
    }

  }

  public Object getValue(String key) {
    // The key is matched without regard to case, and every other key gives null.
    if (key.equalsIgnoreCase(Action.NAME)) {
      return "Open";
    }
    return null;
  }

  public void putValue(String key, Object value) {
  }

  public void setEnabled(boolean b) {
  }

  public boolean isEnabled() {
    return true;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
  }
}
