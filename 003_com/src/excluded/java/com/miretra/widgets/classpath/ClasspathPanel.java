/*
 * Shows an editable list of classpath entries backed by a PathList, with a side bar of Add, Edit,
 * Remove, Move up and Move down buttons. Every edit goes through the inner PathListModel, which
 * changes the PathList and then fires a change event so the JList and any entry listeners see it.
 * Add does not insert files directly: the files picked are handed to a ScanTask, and when
 * threadCompleted is called for that task the files it collected are appended. Which filter is
 * selected in the add chooser decides whether each chosen root is added as is, searched for jars,
 * or searched for bin, classes or build directories.
 */
package com.miretra.widgets.classpath;

import com.miretra.a.classpath.FilePathEntry;
import com.miretra.a.classpath.PathEntry;
import com.miretra.a.classpath.PathList;
import com.miretra.util.task.BackgroundTask;
import com.miretra.util.task.TaskHost;
import com.miretra.widgets.WidgetSetup;
import com.miretra.widgets.carousel.ButtonBar;
import com.miretra.widgets.ui.FilePicker;
import com.miretra.widgets.ui.FilePickerFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

/**
 * A panel for editing a {@link PathList}
 */
public class ClasspathPanel extends JPanel implements TaskHost {

    /**
     * When true, the add chooser also offers the jar-search and workspace filters and a tip label
     * is shown; without them ScanTask can only add the chosen roots unchanged.
     */
    private final boolean recursive;

    /**
     * The list of path entries
     */
    private final JList list;
    /**
     * Owns the PathList being edited; the field is final, so the object returned by getPathList
     * stays the panel's live list.
     */
    private final PathListModel listModel;

    /**
     * The file chooser to use for adding new files to list.
     */
    private final FilePicker addChooser;

    /**
     * The file chooser to use for editing existing files in the list.
     */
    private final FilePicker editChooser;


    public ClasspathPanel(boolean recursive) {
        this(recursive, null);
    }

    /**
     * The add chooser comes from createPickerFor(pathProperty), while the edit chooser is always a
     * plain createPicker; with a null pathProperty the one-argument constructor gets the same
     * result.
     */
    public ClasspathPanel(boolean recursive, String pathProperty) {

        super(new BorderLayout());

        this.recursive = recursive;

        listModel = new PathListModel();
        list = new JList(listModel);

        addChooser = FilePickerFactory.getInstance().createPickerFor(pathProperty);
        addChooser.setSelectionMode(1);

        addChooser.setAcceptAllFilters(true);

        addChooser.addFilter(new DirectoryFilter());
        if (recursive) {
            addChooser.addFilter(new JarSearchFilter());
            addChooser.addFilter(new WorkspaceFilter());
        }

        // The edit chooser offers only the directory filter, so an edit always replaces one entry
        // with the chosen file and never starts a scan.
        editChooser = FilePickerFactory.getInstance().createPicker();
        editChooser.setSelectionMode(1);
        editChooser.setSaveMode(true);

        editChooser.setAcceptAllFilters(true);

        editChooser.addFilter(new DirectoryFilter());

        add(new JScrollPane(list), BorderLayout.CENTER);
        add(createButtonBar(), BorderLayout.EAST);

        if (recursive) {
            JLabel tip = new JLabel("<html><b>Tip: </b><br>The file type dropdown in the <b>Add...</b> dialog contains the specialist options <b>Directory for jar search</b> (to search for multiple jar files distributed across different subdirectories) and <b>Workspace directory</b> (to search for multiple nested 'bin' or 'classes' or 'build' directories).");
            tip.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
            add(tip, BorderLayout.SOUTH);
        }

        // Double-clicking an entry opens the same edit dialog as the Edit button.
        list.addMouseListener(new ListClickHandler());

    }

    private Box createButtonBar() {

        return ButtonBar.create(new JButton[]{
                new JButton(new AddAction()),
                new JButton(new EditAction()),
                new JButton(new RemoveAction()),
                new JButton(new MoveUpAction()),
                new JButton(new MoveDownAction()),
                null
                });

    }

    public PathList getPathList() {
        return listModel.pathList;
    }

    /**
     * Copies the new entries into the existing PathList instead of swapping the object, then
     * refreshes so the view and entry listeners are notified.
     */
    public void setPathList(PathList newPathList) {
        listModel.pathList.replaceAll(newPathList);
        listModel.refresh();
    }

    public FilePicker getAddChooser() {
        return addChooser;
    }

    /**
     * Listeners get the contents-changed events that PathListModel.refresh fires after each add,
     * edit, move or remove.
     */
    public void addEntryListener(ListDataListener l) {
        listModel.addListDataListener(l);
    }

    public void removeEntryListener(ListDataListener l) {
        listModel.removeListDataListener(l);
    }

    /**
     * Only FilePathEntry entries can be edited; other entry kinds are left alone. The chooser
     * opens on the entry's current file, and a non-null result replaces the entry at the same
     * index through setEntry, which skips files already in the list. The edited file is also
     * preselected in the add chooser.
     */
    private void editEntry(int index) {
        try {
            PathEntry oldEntry = (PathEntry) listModel.pathList.getEntries().get(index);
            if (oldEntry instanceof FilePathEntry) {
                editChooser.setSelectedFile(((FilePathEntry) oldEntry).getFile());
                File file = editChooser.saveFile(WidgetSetup.getOwnerFrame(list), "Modify");
                if (file != null) {
                    listModel.setEntry(index, file);
                    addChooser.setSelectedFile(file);
                }
            }
        } catch (Exception e) {
        }
    }


    // TASK HOST IMPLEMENTATION

    public void threadStarted(BackgroundTask task) {
    }

    public void threadMessage(BackgroundTask task, String s) {
    }

    public void threadFailed(BackgroundTask task, Throwable thrown) {
    }

    public void threadCancelled(BackgroundTask task) {
    }

    /**
     * The panel registers itself as host in the ScanTask constructor, so the task is cast back to
     * ScanTask here; its found list is appended with duplicates skipped.
     */
    public void threadCompleted(BackgroundTask task) {

        ScanTask st = (ScanTask) task;
        listModel.addFiles(st.found);

    }


    // HELPER CLASSES

    private class ListClickHandler extends MouseAdapter {
        /**
         * Single clicks and other buttons are ignored so that ordinary selection still works.
         */
        public void mouseClicked(MouseEvent e) {

            // only interested in left mouse button double-clicks:
            if (e.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(e))
                return;

            // get list index:
            int index = list.locationToIndex(e.getPoint());
            // locationToIndex gives -1 when there is no entry to hit, for example when the list is
            // empty.
            if (index < 0) return;

            // edit index:
            editEntry(index);

        }
    }

    /**
     * Each action registers itself as a selection listener when built, so its enabled state
     * follows the list selection through updateEnabled.
     */
    private abstract class PathAction extends AbstractAction
        implements ListSelectionListener {

        PathAction(String name) {
            super(name);
            list.addListSelectionListener(this);
        }

        public final void actionPerformed(ActionEvent e) {
            runAction();
        }

        public final void valueChanged(ListSelectionEvent e) {
            // Events still adjusting, such as during a drag, are skipped, so enabled state is
            // worked out once the selection settles.
            if (!e.getValueIsAdjusting()) {
                updateEnabled(list.getSelectedIndices(), list.getModel().getSize());
            }
        }

        abstract void runAction();

        abstract void updateEnabled(int[] selectedIndices, int listSize);

    }

    private class AddAction extends PathAction {

        AddAction() {
            super("Add...");
        }

        /**
         * Adding does not depend on the selection, so the action stays enabled from its
         * construction.
         */
        @Override
        void updateEnabled(int[] selectedIndices, int listSize) {
            // is always enabled:
        }

        @Override
        void runAction() {
            // Picked files go to a ScanTask instead of the list; when the result is null nothing
            // is scanned.
            File[] files = addChooser.openFiles(WidgetSetup.getOwnerFrame(list), "Path");
            if (files != null) {
                new ScanTask(files).start();
            }
        }

    }

    private class ArchiveFilter extends FileFilter {

        public boolean accept(File f) {
            if (f.isDirectory())
                return true;

            String n = f.getName().toLowerCase();
            return (n.endsWith(".jar") || n.endsWith(".zip"));

        }

        public String getDescription() {
            return "Directories and/or archives (*.jar, *.zip) containing .class files";
        }

    }

    private class DirectoryFilter extends FileFilter {

        public boolean accept(File f) {
            if (f.isDirectory())
                return true;

            return false;
        }

        public String getDescription() {
            return "Directories containing relevant files";
        }

    }

    /**
     * These filters accept the same files as DirectoryFilter; only their type differs, and
     * ScanTask checks that type with instanceof to choose how the chosen roots are searched.
     */
    private class JarSearchFilter extends FileFilter {

        public boolean accept(File f) {
            if (f.isDirectory())
                return true;

            return false;
        }

        public String getDescription() {
            return "Directory for jar search";
        }

    }

    private class WorkspaceFilter extends FileFilter {

        public boolean accept(File f) {
            if (f.isDirectory())
                return true;

            return false;
        }

        public String getDescription() {
            return "Workspace directory";
        }

    }

    private class EditAction extends PathAction {

        EditAction() {
            super("Edit...");
            setEnabled(false);
        }

        @Override
        void updateEnabled(int[] selectedIndices, int listSize) {
            // Exactly one selected entry is needed, because editing works on a single index.
            setEnabled(selectedIndices.length == 1);
        }

        @Override
        void runAction() {
            editEntry(list.getSelectedIndex());
        }

    }

    private class MoveDownAction extends PathAction {

        MoveDownAction() {

            super("Move down");
            setEnabled(false);

        }

        @Override
        void updateEnabled(int[] selectedIndices, int listSize) {
            // Example: with 4 entries and index 3 selected, 3 < 3 is false, so the last entry
            // cannot move down.
            setEnabled(selectedIndices.length == 1 && selectedIndices[0] < listSize - 1);
        }

        @Override
        void runAction() {
            listModel.moveSelected(false);
        }

    }

    private class MoveUpAction extends PathAction {

        MoveUpAction() {
            super("Move up");
            setEnabled(false);
        }

        @Override
        void updateEnabled(int[] selectedIndices, int listSize) {
            // The first entry, index 0, cannot move up; moveSelected relies on this check to keep
            // its target index in range.
            setEnabled(selectedIndices.length == 1 && selectedIndices[0] > 0);
        }

        @Override
        void runAction() {
            listModel.moveSelected(true);
        }
    }

    /**
     * Adapts the PathList entries to the JList; the panel changes data only through this class so
     * that refresh follows each change.
     */
    private class PathListModel extends AbstractListModel {


        /**
         * Holds the path definition we're working with.
         */
        final PathList pathList;

        PathListModel() {
            pathList = new PathList();
        }

        public int getSize() {
            return pathList.getEntries().size();
        }

        public Object getElementAt(int index) {
            return pathList.getEntries().get(index);
        }

        /**
         * Moves the single selected entry by removing it and inserting it at the neighbouring
         * index. Example: moving up from index 2 puts it at 1; the selection then follows it.
         */
        void moveSelected(boolean up) {

            int index1 = list.getSelectedIndex();
            int index2 = up ? index1 - 1 : index1 + 1;

            Object o1 = getElementAt(index1);

            pathList.getEntries().remove(index1);
            pathList.getEntries().add(index2, o1);
            refresh();

            list.setSelectedIndex(index2);

        }

        /**
         * Entries are removed by value, so every selected entry goes whatever its position.
         * Clearing the selection afterwards disables Edit, Remove and the move actions through the
         * selection events.
         */
        void removeSelected() {
            Object[] values = list.getSelectedValues();
            for (int i = 0; i < values.length; i++) {
                pathList.getEntries().remove(values[i]);
            }
            refresh();
            list.getSelectionModel().clearSelection();
        }

        /**
         * If the file already matches any entry, including the one being edited, nothing changes.
         */
        void setEntry(int index, File file) {

            // make sure entry doesn't already exist:
            if (pathList.matches(file))
                return;

            // set it
            pathList.setFileAt(index, file);

            // re-build model:
            refresh();

        }

        /**
         * Appends each file that does not yet match an entry, counting how many were added, then
         * selects the new block at the end.
         */
        void addFiles(Collection files) {

            int added = 0;

            for (Iterator fit = files.iterator(); fit.hasNext();) {

                File file = (File) fit.next();

                // make sure not duplicate:
                if (pathList.matches(file))
                    continue;

                // add entry:
                pathList.addFile(file);

                added++;

            }

            // re-build model if anything was added:
            if (added > 0) {
                refresh();
                // Example: a list of 5 entries with 2 added has size 7, so indices 5 to 6 are
                // selected.
                list.getSelectionModel().setSelectionInterval(getSize() - added,
                        getSize() - 1);
            }

        }

        /**
         * Reports the whole list as changed instead of single intervals, so one method covers
         * every kind of edit.
         */
        void refresh() {
            fireContentsChanged(this, 0, getSize());
        }

    }

    /**
     * Turns the roots picked in the add chooser into the files to add, collected in found.
     */
    private class ScanTask extends BackgroundTask {

        final File[] roots;
        final List found;

        ScanTask(File[] who) {
            super(ClasspathPanel.this);
            found = new ArrayList();
            roots = who;
        }

        @Override
        public void scan() {

            boolean scanForJars = addChooser.getFileFilter() instanceof JarSearchFilter;

            for (int i = 0; i < roots.length; i++) {

                File root = roots[i];

                if (!root.exists() && root.getName().equals(root.getParentFile().getName())) {
                    // a missing path whose name repeats its parent's name falls back to the parent:
                    root = root.getParentFile();
                }

                // The scan mode is read from the add chooser's current filter: jar search collects
                // .jar files at any depth, workspace collects bin, classes or build directories,
                // and any other filter adds the root itself.
                if (root.exists()) {
                    if (addChooser.getFileFilter() instanceof JarSearchFilter) {
                        scanForJars(root, 0);
                    } else if (addChooser.getFileFilter() instanceof WorkspaceFilter) {
                        scanForBinDirectories(root, 0);
                    } else {
                        found.add(root);
                    }
                }

            }

        }

        /**
         * Helper method that recursively adds jars found under the given parent directory.
         *
         * @param parent the parent directory to search underneath.
         */
        private void scanForJars(final File parent, int recursionLevel) {

            File[] files = parent.listFiles();
            // listFiles gives null when the directory cannot be listed, so that branch is skipped.
            if (files == null) return;

            for (int i = 0; i < files.length; i++) {

                // recurse if directory:
                if (files[i].isDirectory()) {
                    scanForJars(files[i], recursionLevel + 1);
                } else if (files[i].getName().toLowerCase().endsWith(".jar")) {
                    found.add(files[i]);
                }

            }

        }

        /**
         * Helper method that recursively adds or recurses directories named 'bin',
         * 'classes' or 'build' found under the given parent directory.
         *
         * @param parent the parent directory to search underneath
         * @param depth  the recursion depth. When the depth reaches 3, the recursion is halted.
         */
        private void scanForBinDirectories(final File parent, int depth) {

            File[] files = parent.listFiles();
            // A directory that cannot be listed is skipped as in scanForJars.
            if (files == null) return;

            for (int i = 0; i < files.length; i++) {

                // ignore anything that's not a directory:
                if (!files[i].isDirectory()) continue;

                // add if it's a fit name, otherwise recurse if OK for depth
                // and not already inside a match:
                String nameLC = files[i].getName().toLowerCase();
                // A matching directory is added without being searched further, so nested matches
                // inside it are not added separately.
                if ("bin".equals(nameLC) || "classes".equals(nameLC) || "build".equals(nameLC)) {
                    found.add(files[i]);
                } else if (depth < 3) {
                    // Starting from depth 0, matches are found down to four levels below the root:
                    // the call at depth 3 still checks its children but does not descend.
                    scanForBinDirectories(files[i], depth + 1);
                }

            }

        }

    }

    private class RemoveAction extends PathAction {

        RemoveAction() {
            super("Remove");
            setEnabled(false);
        }

        @Override
        void updateEnabled(int[] selectedIndices, int listSize) {
            // Any non-empty selection can be removed, since removeSelected removes every selected
            // value.
            setEnabled(selectedIndices.length > 0);
        }

        @Override
        void runAction() {
            listModel.removeSelected();
        }

    }

}
