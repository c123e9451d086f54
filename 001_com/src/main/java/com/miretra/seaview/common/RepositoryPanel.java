/*
 * Swing panel that lets the user pick a repository from the environment's recent-repository list
 * and add new ones. A combo box mirrors that list, and link labels below it create a repository,
 * add a local one or add a remote one. Each add path ends in prioritizeRepository, which updates
 * the list and rebuilds the combo. Selection changes go through RepositorySelectionHandler, which
 * records selectedRepository and notifies changeListeners. The static helpers prompt for a local
 * directory or a web URL and keep asking until the input is accepted or cancelled.
 */
package com.miretra.seaview.common;

import com.miretra.brands.Branding;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.widgets.FormattedListCellRenderer;
import com.miretra.widgets.actions.ActionAdapter;
import com.miretra.widgets.actions.LinkLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeListener;

public class RepositoryPanel extends JPanel {

  final SeaviewEnvironment environment;

  private final JComboBox repositoryCombo;

  /**
   * Raw list of ChangeListener objects read by RepositorySelectionHandler; duplicates are kept, so
   * a listener added twice is notified twice.
   */
  final List changeListeners = new ArrayList();

  final ActionAdapter toolBar;

  /**
   * Links added by addButton, two or three depending on whether a tool bar was given; setEnabled
   * toggles them.
   */
  private final java.util.List buttons = new ArrayList(3);

  /**
   * Last selection seen by RepositorySelectionHandler, used to detect a real change; it starts as
   * null.
   */
  RepositoryProxy selectedRepository = null;

  public RepositoryPanel(SeaviewEnvironment environment,
                         ActionAdapter toolBar) {

    this.environment = environment;
    this.toolBar = toolBar;

    repositoryCombo = new JComboBox();

    // give us enough length
    repositoryCombo
        .setPrototypeDisplayValue("12345678901234567890123456789012345678901234567890");

    repositoryCombo.setRenderer(new FormattedListCellRenderer(
        new RepositoryCellRenderer(environment)));

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    // The create link is added only when there is a tool bar, because CreateLocalRepositoryAction
    // calls owner.toolBar.performAction.
    if (toolBar != null)
      addButton("Create new", "Create a new local repository",
          new CreateLocalRepositoryAction(this), buttonPanel);

    addButton("Add local",
        "Register a local area network repository (accessible via filesystem)",
        new AddLocalRepositoryAction(this), buttonPanel);

    addButton("Add remote",
        "Register a web repository (accessible via http)",
        new AddRemoteRepositoryAction(this, this), buttonPanel);

    setLayout(new BorderLayout());

    add(repositoryCombo, BorderLayout.NORTH);
    add(buttonPanel, BorderLayout.SOUTH);

    // The panel may grow very wide but is capped at its preferred height, so layouts that honour
    // maximum size stretch it only sideways.
    setMaximumSize(new Dimension(10000, getPreferredSize().height));

    repositoryCombo.addActionListener(new RepositorySelectionHandler(this,
        environment));

    populateRepositories();

  }

  private LinkLabel addButton(String text, String tip, ActionListener action,
                              JPanel panel) {

    LinkLabel link = new LinkLabel(text);

    link.addActionListener(action);

    link.setToolTipText(tip);
    ToolTipManager.sharedInstance().registerComponent(link);

    panel.add(link);

    buttons.add(link);

    return link;

  }

  public void addChangeListener(ChangeListener listener) {
    changeListeners.add(listener);
  }

  public void removeChangeListener(ChangeListener listener) {
    changeListeners.remove(listener);
  }

  public void populateRepositories() {

    // The combo is rebuilt from scratch on each call, and null entries in the recent list are
    // skipped.
    repositoryCombo.removeAllItems();

    for (int i = 0; i < environment.getRecentRepositories().size(); i++) {
      RepositoryProxy repository = (RepositoryProxy) environment
          .getRecentRepositories().get(i);
      if (repository != null)
        repositoryCombo.addItem(repository);
    }

  }

  public RepositoryProxy getSelectedRepository() {
    return (RepositoryProxy) repositoryCombo.getSelectedItem();
  }

  /**
   * Used by both add actions after a repository is chosen; the recent list's own prioritize
   * decides where the repository goes, and the combo is refilled to match.
   */
  public void prioritizeRepository(RepositoryProxy repository) {
    environment.getRecentRepositories().prioritize(repository);
    populateRepositories();
  }

  @Override
  public void setEnabled(boolean enable) {

    // Links are switched with setActive rather than setEnabled, and the panel's own enabled flag
    // is left unchanged.
    repositoryCombo.setEnabled(enable);

    for (int i = 0; i < buttons.size(); i++) {
      ((LinkLabel) buttons.get(i)).setActive(enable);
    }

  }

  public static File chooseLocalRepository(SeaviewEnvironment environment,
                                           Component parent,
                                           JFileChooser chooser,
                                           File defaultFile) {

    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setDialogTitle("Please select the repository root directory");

    // Failures while presetting the default file are swallowed so the dialog still opens.
    if (defaultFile != null) {
      try {
        chooser.setSelectedFile(defaultFile);
      } catch (Exception x) {
      }
    }

    if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {

      File file = chooser.getSelectedFile();

      // Absolute paths that begin with a backslash, such as network share paths, are refused with
      // a hint to map a drive.
      if (file != null && file.getAbsolutePath().startsWith("\\")) {

        JOptionPane
            .showMessageDialog(
                parent,
                "The selected path is not in a supported format!"
                    + "\nTo use a remote machine, map as a network drive and select path, e.g. z:\\path-to-repository.",
                "Local repository", JOptionPane.INFORMATION_MESSAGE);

        // Each rejection reopens the same chooser recursively with no default, so only a valid
        // repository directory or a cancel ends the loop.
        return chooseLocalRepository(environment, parent, chooser, null);

      } else if (FileRepository.isRepositoryDirectory(file))
        return file;
      else {
        JOptionPane
            .showMessageDialog(
                parent,
                "The selected directory is not a valid repository. Does it contain a repository XML file? If not, then create repository via the client.",
                "Local repository", JOptionPane.INFORMATION_MESSAGE);
        return chooseLocalRepository(environment, parent, chooser, null);
      }

    }

    return null;

  }

  public static URL promptWebRepository(Component parent, String defaultURL) {

    // The input is prefilled with defaultURL, or with an example address built from the brand's
    // file prefix when defaultURL is null.
    String url = (String) JOptionPane.showInputDialog(
        parent,
        "<html>Please enter the URL for the web repository, e.g. http://myserver/"
            + Branding.getBrand().getAppFilePrefix()
            + "-java/data"
            + "<br><br>If you are not sure of the exact URL but you can see the repository report pages in"
            + "<br>your web browser, just select the <b>"
            + Branding.getBrand().getAppName()
            + " client</b> link from the menu on the left hand <br>side and follow the instructions on that page."
            + "<br><br><b>Note:</b><br>" + "Any LAN (filesystem) repository can be web-enabled by installing the "
            + Branding.getBrand().getAppName()
            + " web app. <br>"
            + "See the help menu for details.<br><br>", "Web repository",
        JOptionPane.PLAIN_MESSAGE, null, null, defaultURL == null ? "http://myserver/"
            + Branding.getBrand().getAppFilePrefix()
            + "-java/data" : defaultURL);

    // A null result means the prompt was cancelled. Text that is not a valid URL is reported and
    // asked for again with the same text prefilled, so the user can correct it.
    if (url != null) {
      try {
        return new URL(url);
      } catch (MalformedURLException x) {
        JOptionPane.showMessageDialog(parent, "Invalid URL",
            "Local repository", JOptionPane.ERROR_MESSAGE);
        return promptWebRepository(parent, url);
      }
    }

    return null;
  }

}
