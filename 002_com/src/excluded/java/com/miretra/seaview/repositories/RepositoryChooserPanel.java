/*
 * Lets the user pick a repository from a combo box filled from the context's recents list, and add
 * new ones through the buttons. The button listeners queue dialogs on the event thread, and a
 * chosen directory or URL goes through addRepository, which touches recents and rebuilds the combo
 * box. A ComboSelectionListener tracks the selection in the field selected and notifies the change
 * listeners kept here. The static chooseDirectory and promptForUrl keep asking until they get
 * usable input or the user cancels.
 */
package com.miretra.seaview.repositories;

import com.miretra.brands.Branding;
import com.miretra.seaview.DirectoryRepository;
import com.miretra.seaview.RepositoryLocation;
import com.miretra.widgets.FormattingListCellRenderer;
import com.miretra.widgets.action.ActionButton;
import com.miretra.widgets.action.ActionHandler;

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

public class RepositoryChooserPanel extends JPanel {

  /**
   * Read by the listener and task classes for the recents list and the dialog parent frame.
   */
  final ProjectContext context;

  private final JComboBox comboBox;

  /**
   * Change listeners notified by ComboSelectionListener in the order they were registered;
   * duplicates are kept and each copy is called.
   */
  final List listeners = new ArrayList();

  final ActionHandler actionManager;

  /**
   * Every button made by addButton, so that setEnabled can switch them all together.
   */
  private final List buttons = new ArrayList(3);

  /**
   * The last selection announced to listeners; it starts as null, so the first real selection
   * counts as a change.
   */
  RepositoryLocation selected = null;

  public RepositoryChooserPanel(ProjectContext context, ActionHandler actionManager) {

    this.context = context;
    this.actionManager = actionManager;

    this.comboBox = new JComboBox();
    // Items are drawn with the same icon and text rules as the repository tables.
    comboBox.setRenderer(new FormattingListCellRenderer(new RepositoryCellRenderer(context)));

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    // set up buttons
    // and button listeners

    if (actionManager != null) {

      // This button is added only when an action handler exists, because CreateNewListener
      // executes through it.
      addButton("Create new", "Create a new local repository", new CreateNewListener(this), buttonPanel);

    }

    addButton("Add local", "Register a local area network repository (accessible via filesystem)", new AddLocalListener(this),
        buttonPanel);

    addButton("Add remote", "Register a web repository (accessible via http)", new AddRemoteListener(this), buttonPanel);

    // lay it out
    setLayout(new BorderLayout());
    add(comboBox, BorderLayout.NORTH);
    add(buttonPanel, BorderLayout.SOUTH);

    // Caps the height at the preferred height while leaving the width practically unlimited, so a
    // layout cannot stretch the panel vertically.
    setMaximumSize(new Dimension(10000, getPreferredSize().height));

    comboBox.addActionListener(new ComboSelectionListener(this, context));

    // The context must already hold a recents list, because refresh reads it without a null check.
    refresh();

  }

  private ActionButton addButton(String name, String description, ActionListener listener, JPanel buttonPanel) {

    ActionButton button = new ActionButton(name);
    button.addListener(listener);

    button.setToolTipText(description);
    // Registering the button with the shared tooltip manager makes its description appear on
    // hover.
    ToolTipManager.sharedInstance().registerComponent(button);

    buttonPanel.add(button);

    buttons.add(button);

    return button;

  }

  public void addChangeListener(ChangeListener l) {

    listeners.add(l);
  }

  public void removeChangeListener(ChangeListener l) {

    listeners.remove(l);
  }

  public void refresh() {

    // Rebuilds every item from scratch, in the order of the recents list.
    this.comboBox.removeAllItems();

    for (int i = 0; i < context.getRecents().size(); i++) {

      RepositoryLocation location = (RepositoryLocation) context.getRecents().get(i);

      // Null entries, such as stored URLs that could not be parsed, are skipped.
      if (location != null) {

        comboBox.addItem(location);

      }

    }

  }

  public RepositoryLocation getSelectedRepository() {
    // Returns null when the combo box is empty.
    return (RepositoryLocation) comboBox.getSelectedItem();
  }

  public void addRepository(RepositoryLocation newRepository) {

    // Touching records the location in recents, and the rebuild then shows it.
    context.getRecents().touch(newRepository);
    refresh();

  }

  @Override
  public void setEnabled(boolean enabled) {

    this.comboBox.setEnabled(enabled);

    // and the buttons
    for (int i = 0; i < this.buttons.size(); i++) {

      ((ActionButton) buttons.get(i)).setButtonEnabled(enabled);

    }

  }

  /**
   * Utility method to pop up a file chooser and let the user select a directory
   * that is a repository
   */
  public static File chooseDirectory(ProjectContext context, Component parent, JFileChooser chooser, File def) {

    // The mode is forced here, so any chooser passed in accepts only directories.
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setDialogTitle("Please select the repository root directory");

    if (def != null) {
      try {
        // A default that the chooser rejects is ignored, so the dialog still opens.
        chooser.setSelectedFile(def);
      }
      catch (Exception ex) {
      }
    }

    // Any result other than approval, including closing the dialog, returns null as a cancel.
    if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {

      // they have selected a file
      File choice = chooser.getSelectedFile();

      // A path starting with a backslash, such as \\server\share, is refused; the user is told to
      // map a network drive and is asked again.
      if (choice != null && choice.getAbsolutePath().startsWith("\\")) {

        JOptionPane.showMessageDialog(parent,
            "The selected path is not in a supported format!"
            + "\nTo use a remote machine, map as a network drive and select path, e.g. z:\\path-to-repository.",
            "Local repository", JOptionPane.INFORMATION_MESSAGE);

        // Asking again recurses with no default, so each rejected choice adds a stack frame until
        // the user picks a valid directory or cancels.
        return chooseDirectory(context, parent, chooser, null);
      }

      // DirectoryRepository.isRepository decides whether the directory is valid; a failed check
      // also asks again.
      if (!DirectoryRepository.isRepository(choice)) {

        JOptionPane
          .showMessageDialog(
              parent,
              "The selected directory is not a valid repository. Does it contain a repository XML file? If not, then create repository via the client.",
              "Local repository", JOptionPane.INFORMATION_MESSAGE);

        return chooseDirectory(context, parent, chooser, null);

      }

      // the file is a valid repository
      return choice;

    }
    else {
      // they cancelled
      return null;
    }

  }

  /**
   * Prompt the user for the URL for a repository
   */
  public static URL promptForUrl(ProjectContext context, String def) {

    // With no option list the dialog returns the typed text, or null when the user cancels; the
    // suggested default is built from the brand's file prefix.
    String url = (String) JOptionPane
        .showInputDialog(
            context.getFrame(),
            "<html>Please enter the URL for the web repository, e.g. http://myserver/" + Branding.getBrand().getAppFilePrefix()
                + "-java/data<br><br>" + "If you are not sure of the exact URL but you can see the repository report pages in<br>"
                + "your web browser, just select the <b>" + Branding.getBrand().getAppName() + " client</b> link from the menu on the left hand <br>"
                + "side and follow the instructions on that page.<br><br>" + "<b>Note:</b><br>"
                + "Any LAN (filesystem) repository can be web-enabled by installing the " + Branding.getBrand().getAppName() + " web app. <br>"
                + "See the help menu for details.<br><br>", "Web repository", JOptionPane.PLAIN_MESSAGE, null, null,
            def == null ? "http://myserver/" + Branding.getBrand().getAppFilePrefix() + "-java/data" : def);

    if (url != null) {
      try {
        return new URL(url);
      }
      catch (MalformedURLException ex) {
        JOptionPane.showMessageDialog(context.getFrame(), "Invalid URL", "Local repository", JOptionPane.ERROR_MESSAGE);
        // The rejected text becomes the next default, so the user can correct it instead of
        // retyping it; input that never parses keeps recursing until the user cancels.
        return promptForUrl(context, url);
      }

    }
    else {
      return null;
    }

  }

}
