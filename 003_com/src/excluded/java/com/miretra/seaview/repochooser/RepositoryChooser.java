/*
 * Shows the repository locations held in the context's project history in a combo box, with link
 * buttons that register a LAN directory or a web URL and, when a create action is given, one more
 * button for that. New locations go into the history through addAndSelect, which rebuilds the
 * combo with refresh. Each change of the combo's selected item is stored in selectedRepo, added to
 * the history unless a refresh is running, and announced to the registered change listeners. The
 * context must already hold a project list, because the constructor's refresh reads it.
 */
package com.miretra.seaview.repochooser;

import com.miretra.common.task.Task;
import com.miretra.brands.Branding;
import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.SourceLocation;
import com.miretra.widgets.DecoratingCellRenderer;
import com.miretra.widgets.link.ActionHolder;
import com.miretra.widgets.link.HelpLinkButton;
import com.miretra.widgets.ui.FilePicker;
import com.miretra.widgets.ui.FilePickerFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A panel for choosing/managing a repository.
 *
 */

public class RepositoryChooser extends JPanel {

    private final PanelContext context;

    private final JComboBox repoCombo;

    /**
     * Plain list of ChangeListener objects called in registration order; a listener added twice is
     * called twice, and one removal drops only its first entry.
     */
    private final List changeListeners = new ArrayList();

    private final ActionHolder createAction;

    /**
     * Keeps every link button made by addButton so that setEnabled can switch them together.
     */
    private final List buttons = new ArrayList(3);

    /**
     * Last selection seen by the combo listener; it is compared by identity to decide whether the
     * selection really changed.
     */
    private SourceLocation selectedRepo = null;

    /**
     * True only while refresh rebuilds the combo, so that selections caused by the rebuild are not
     * pushed back into the history.
     */
    private boolean refreshing = false;

    public RepositoryChooser(final PanelContext context, ActionHolder createAction) {
        this.context = context;
        this.createAction = createAction;

        repoCombo = new JComboBox();
        // With the shared decorator, each SourceLocation entry shows the repository icon and its
        // display string.
        repoCombo.setRenderer(new DecoratingCellRenderer(new DepotIconRenderer(context)));

        JPanel buttonHolder = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if (createAction != null)
            addButton("Create new", "Create a new local repository", new CreateRepositoryAction(), buttonHolder);

        addButton("Add LAN", "Register a local area network repository (accessible via filesystem)", new LanRepositoryAction(), buttonHolder);

        addButton("Add web", "Register a web repository (accessible via http)", new WebRepositoryAction(), buttonHolder);

        setLayout(new BorderLayout());
        add(repoCombo, BorderLayout.NORTH);
        add(buttonHolder, BorderLayout.SOUTH);
        // A very wide maximum paired with the preferred height lets the chooser stretch across a
        // vertical Box without growing taller.
        setMaximumSize(new Dimension(10000, getPreferredSize().height));

        // any change in selection will alert the registered listeners
        repoCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SourceLocation loc = getSelectedRepo();
                // Because of the identity check, an action event that leaves the same object
                // selected notifies nobody.
                if (loc != selectedRepo) {
                    selectedRepo = loc;
                    // The selected location is pushed into the project history each time it
                    // changes, except while refresh rebuilds the combo.
                    if (!refreshing && loc != null)
                        context.getProjects().add(loc);
                    // notify every listener
                    for (int i = 0; i < changeListeners.size(); i++)
                        ((ChangeListener) changeListeners.get(i)).stateChanged(new ChangeEvent(RepositoryChooser.this));
                }
            }
        });

        // Filling the empty combo selects its first entry, so the listener above can already run
        // here, before any ChangeListener has been registered.
        refresh();
    }

    // helpers

    private HelpLinkButton addButton(String name, String tip, ActionListener a, JPanel panel) {
        HelpLinkButton button = new HelpLinkButton(name);
        button.addActionListener(a);
        button.setToolTipText(tip);
        ToolTipManager.sharedInstance().registerComponent(button);
        panel.add(button);
        buttons.add(button);
        return button;
    }

    public void addChangeListener(ChangeListener l) {
        changeListeners.add(l);
    }

    public void removeChangeListener(ChangeListener l) {
        changeListeners.remove(l);
    }

    /**
     * Refreshes the contents of the panel from the registry.
     */
    public void refresh() {
        // The flag is reset in finally, so an exception during the rebuild cannot leave history
        // updates switched off.
        refreshing = true;
        try {
            // Clearing and then refilling moves the selection, so one refresh can notify listeners
            // twice, first with null and then with the first entry, while nothing is added to the
            // history.
            repoCombo.removeAllItems();
            for (int i = 0; i < context.getProjects().getCount(); i++) {
                SourceLocation repo = (SourceLocation) context.getProjects().getItem(i);
                // Null history entries are skipped; any other entry must be a SourceLocation, or
                // the cast throws.
                if (repo != null)
                    repoCombo.addItem(repo);
            }
        } finally {
            refreshing = false;
        }
    }

    public SourceLocation getSelectedRepo() {
        return (SourceLocation) repoCombo.getSelectedItem();
    }

    /**
     * Registers the given repository so it appears in the list, then refreshes
     * the list.
     *
     * @param loc
     */
    public void addAndSelect(SourceLocation loc) {
        // After refresh the combo's selection is the first history entry; nothing in this method
        // selects loc directly.
        context.getProjects().add(loc);
        refresh();
    }

    public boolean selectRepo(SourceLocation repo) {
        repoCombo.setSelectedItem(repo);
        // Swing keeps the old selection when no equal item is in the list, so the identity test
        // reports whether this exact object is now the selected one.
        return repoCombo.getSelectedItem() == repo;
    }

    public void setEnabled(boolean enabled) {
        repoCombo.setEnabled(enabled);
        for (int i = 0; i < buttons.size(); i++)
            ((HelpLinkButton) buttons.get(i)).setLinkEnabled(enabled);
    }

    // local repo utils
    
    /**
     * Opens a file system browser and picks a local repository location.
     *
     * @param context 
     * @param parent The parent component of the file dialog
     * @param chooser The file chooser to use
     * @param root the suggested root directory or directory tree
     * @return the selected repository directory, or <code>null</code>
     *            if the user cancelled.
     */
    
    public static File chooseLocalRepository(PanelContext context, Component parent, JFileChooser chooser, File root) {
        // Only directories can be picked, and each pick is then checked with
        // LocalRepository.isRepository.
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle("Please select the repository root directory"); //$NON-NLS-1$

        if (root != null)
            try {
                chooser.setSelectedFile(root);
            } catch (Exception ex) {
                // it's OK to not accept the initial root
            }

        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            File dir = chooser.getSelectedFile();

            // An absolute path beginning with a backslash is refused with a hint to use a mapped
            // drive letter, and the dialog opens again without a starting root.
            if (dir != null && dir.getAbsolutePath().startsWith("\\")) {
                JOptionPane.showMessageDialog(parent, "The selected path is not in a supported format!"
                        + "\nTo use a remote machine, map as a network drive and select path, e.g. z:\\path-to-repository.", "Local repository",
                        JOptionPane.INFORMATION_MESSAGE);
                return chooseLocalRepository(context, parent, chooser, null);
            }

            // Each refused choice recurses with a null root, so the user is asked again until a
            // valid repository is chosen or the dialog is cancelled.
            if (LocalRepository.isRepository(dir)) {
                return dir;

            } else {
                JOptionPane.showMessageDialog(parent, "The selected directory is not a valid repository!", "Local repository",
                        JOptionPane.INFORMATION_MESSAGE);
                return chooseLocalRepository(context, parent, chooser, null);
            }

        }

        return null;
    }

    /**
     * Prompts the user for a web repository URL and returns it as a URL; a
     * <code>null</code> return indicates the user cancelled out.
     *
     */
    public static URL promptWebRepository(PanelContext context, String rootUrl) {
        // The HTML text and the default URL are built from the current brand's file prefix and
        // application name.
        String msg = "<html>Please enter the URL for the web repository, e.g. http://myserver/" + Branding.getBrand().getAppFilePrefix() + "-java/data<br><br>"
                + "If you are not sure of the exact URL but you can see the repository report pages in<br>"
                + "your web browser, just select the <b>" + Branding.getBrand().getAppName() + " client</b> link from the menu on the left hand <br>"
                + "side and follow the instructions on that page.<br><br>" + "<b>Note:</b><br>"
                + "Any LAN (filesystem) repository can be web-enabled by installing the " + Branding.getBrand().getAppName() + " web app. <br>"
                + "See the help menu for details.<br><br>";
        Object val = JOptionPane.showInputDialog(context.getFrame(), msg, "Web repository",
                JOptionPane.PLAIN_MESSAGE, null, null,
                rootUrl == null ? "http://myserver/" + Branding.getBrand().getAppFilePrefix() + "-java/data" : rootUrl);
        if (val != null) {
            try {
                return new URL((String) val);
            } catch (MalformedURLException ex) {
                JOptionPane.showMessageDialog(context.getFrame(), "Invalid URL", "Local repository",
                        JOptionPane.ERROR_MESSAGE);
                // A malformed entry is offered again as the default text so the user can correct
                // it, and this repeats until a valid URL is given or the dialog is cancelled.
                return promptWebRepository(context, (String) val); // try again
            }
        }
        return null;
    }

    // widget action listeners

    class WebRepositoryAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // invokeLater runs the dialog on a later turn of the event queue, after the click
            // handling has returned.
            SwingUtilities.invokeLater(new Task() {
                protected void execute() {
                    URL url = promptWebRepository(context, null);
                    if (url != null)
                        addAndSelect(new SourceLocation(url));
                }
            });
        }
    }

    /**
     * Picks up a local/LAN repository.
     *
     *
     */
    class LanRepositoryAction implements ActionListener {

        /**
         * One picker is kept for each action, so its directory mode and ChooserOptions.defaults()
         * apply to every click, while createChooser supplies a JFileChooser for each prompt.
         */
        private final FilePicker chooser = FilePickerFactory.getInstance().createPicker();

        LanRepositoryAction() {
            chooser.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setOptions(ChooserOptions.defaults());
        }

        public void actionPerformed(ActionEvent e) {
            SwingUtilities.invokeLater(new Task() {
                protected void execute() {
                    File lanDir = chooseLocalRepository(context, RepositoryChooser.this, chooser.createChooser(), null);
                    if (lanDir != null)
                        try {
                            // The directory is turned into a file: URL; a MalformedURLException is
                            // rethrown as a RuntimeException on the event thread.
                            addAndSelect(new SourceLocation(lanDir.toURI().toURL()));
                        } catch (MalformedURLException ex) {
                            throw new RuntimeException(ex);
                        }
                }
            });
        }
    }

    /**
     * Handles the "Create new" button: clears the create action's current
     * action and refreshes the list.
     *
     */
    class CreateRepositoryAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            createAction.setAction((Action) null);
            refresh();
        }
    }
}
