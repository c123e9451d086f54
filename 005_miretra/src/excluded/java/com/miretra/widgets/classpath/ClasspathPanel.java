/*
 * Lets the user build an ordered list of classpath entries. The entries are held in a SourceSet
 * and shown in a JList backed by PathListModel. Add opens the path chooser and hands the chosen
 * files to a background SearchTask; when the task reports completion through the ThreadListener
 * callback, its results are appended, skipping files already listed. Edit (button or left
 * double-click) replaces one entry through a second chooser, while Remove and the move buttons act
 * on the list selection. In advanced mode the path chooser gains two extra filters that make the
 * search expand chosen directories into jars or build-output directories.
 */
package com.miretra.widgets.classpath;

import com.miretra.util.sources.FileSourceEntry;
import com.miretra.util.sources.SourceEntry;
import com.miretra.util.sources.SourceSet;
import com.miretra.util.threads.CancellableThread;
import com.miretra.util.threads.ThreadListener;
import com.miretra.widgets.SwingUtil;
import com.miretra.widgets.layout.ButtonBarBuilder;
import com.miretra.widgets.chooser.ChooserFactory;
import com.miretra.widgets.chooser.FileChooser;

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
 * A panel for selecting classpath entries.
 * 
 */
public class ClasspathPanel extends JPanel implements ThreadListener {

  /**
   * The list view; its selected indices drive button enablement and are what edit, remove and move
   * operate on.
   */
  private final JList fileList;

  /**
   * pathChooser picks roots for Add, and the filter left selected in it decides how SearchTask
   * expands them; modifyChooser picks the single replacement file when editing.
   */
  private final FileChooser pathChooser, modifyChooser;

  private final PathListModel listModel;

  /**
   * Set once in the constructor; it controls the two extra filters and the tip label.
   */
  private final boolean advanced;

  public ClasspathPanel(boolean advanced) {
    this(advanced, null);
  }

  public ClasspathPanel(boolean advncd, String chooserName) {
    super(new BorderLayout());

    this.advanced = advncd;

    listModel = new PathListModel();
    fileList = new JList(listModel);

    // chooserName is null when the one-argument constructor is used, and it is passed unchanged to
    // the factory.
    pathChooser = ChooserFactory.getInstance().createChooser(chooserName);

    pathChooser.setSelectionMode(1);
    pathChooser.setMultiSelect(true);
    pathChooser.addFilter(new RelevantFilesFilter());

    // SearchTask.execute reads back whichever filter the user leaves selected, so these filters
    // change what Add collects, not only what the dialog shows.
    if (advncd) {
      pathChooser.addFilter(new JarDirectoryFilter());
      pathChooser.addFilter(new WorkspaceDirectoryFilter());
    }

    modifyChooser = ChooserFactory.getInstance().createFileChooser();
    modifyChooser.setSelectionMode(1);
    modifyChooser.setAllowFiles(true);
    modifyChooser.setMultiSelect(true);

    modifyChooser.addFilter(new RelevantFilesFilter());

    add(new JScrollPane(fileList), BorderLayout.CENTER);
    add(createButtonBar(), BorderLayout.EAST);

    if (advanced) {
      JLabel lblExplanation = new JLabel(
          "<html><b>Tip: </b><br>The file type dropdown in the <b>Add...</b> dialog contains "
              + "the specialist options <b>Directory for jar search</b> (to search for multiple "
              + "jar files distributed across different subdirectories) and <b>Workspace directory</b> "
              + "(to search for multiple nested 'bin' or 'classes' or 'build' directories).");

      lblExplanation.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

      add(lblExplanation, BorderLayout.SOUTH);
    }

    // event listeners
    fileList.addMouseListener(new DoubleClickListener());

  }

  /**
   * Each action's constructor registers it as a selection listener on fileList, so this must run
   * after fileList is created.
   */
  private Box createButtonBar() {
    return ButtonBarBuilder.build(new JButton[] {
        new JButton(new AddAction()), new JButton(new EditAction()),
        new JButton(new RemoveAction()), new JButton(new MoveUpAction()),
        new JButton(new MoveDownAction()), null});
  }

  /**
   * Returns the model's own SourceSet field, so changes made through it fire no list event.
   */
  public SourceSet getItems() {
    return listModel.selection;
  }

  /**
   * Replaces the contents through setAll, then fires a change over the whole range so the list and
   * any registered ListDataListeners refresh.
   */
  public void setItems(SourceSet selection) {
    listModel.selection.setAll(selection);
    listModel.fireChanged();
  }

  public FileChooser getPathChooser() {
    return pathChooser;
  }

  public void addListDataListener(ListDataListener li) {
    listModel.addListDataListener(li);
  }

  public void removeListDataListener(ListDataListener li) {
    listModel.removeListDataListener(li);
  }

  /**
   * Base for the button actions. Each instance registers itself as a selection listener when
   * constructed, and it recomputes its enabled state from the selected indices and the model size.
   */
  private abstract class ClasspathAction extends AbstractAction implements ListSelectionListener {

    ClasspathAction(String name) {
      super(name);
      fileList.addListSelectionListener(this);
    }

    abstract void updateState(int[] selection, int size);

    abstract void perform();

    public final void actionPerformed(ActionEvent e) {
      perform();
    }

    public final void valueChanged(ListSelectionEvent e) {
      // Events during an adjusting selection, such as a drag, are skipped, so enablement is
      // computed once the selection settles.
      if (!e.getValueIsAdjusting()) {
        updateState(fileList.getSelectedIndices(), fileList.getModel().getSize());
      }
    }
  }

  private class AddAction extends ClasspathAction {

    AddAction() {
      super("Add...");
    }

    /**
     * Add stays enabled whatever is selected.
     */
    void updateState(int[] selection, int size) {}

    void perform() {

      // A null result means no files were chosen, so no search is started.
      File[] files = pathChooser.chooseFiles(SwingUtil
          .getWindowAncestor(fileList), "Path");
      if (files != null) {
        // The search runs on a CancellableThread with this panel as its listener; its results
        // reach the model only in threadCompleted.
        new SearchTask(files).start();
      }
    }
  }

  private class EditAction extends ClasspathAction {

    EditAction() {
      super("Edit...");
      setEnabled(false);
    }

    void updateState(int[] selection, int size) {
      setEnabled(selection.length == 1);
    }

    void perform() {
      editEntry(fileList.getSelectedIndex());
    }

  }

  /**
   * Shared by the Edit button and the double-click listener. Only FileSourceEntry entries are
   * edited; other entry types are ignored. The chooser opens on the entry's current file, and the
   * chosen file also becomes the path chooser's selection, so the next Add starts there. Any
   * exception, such as an out-of-range index, is swallowed and leaves the list unchanged.
   */
  private void editEntry(int ix) {

    try {
      SourceEntry entry = (SourceEntry) listModel.selection.getEntries()
          .get(ix);

      if (entry instanceof FileSourceEntry) {

        modifyChooser.setSelectedFile(((FileSourceEntry) entry).getFile());

        File sel = modifyChooser.chooseFile(SwingUtil
            .getWindowAncestor(fileList), "Modify");
        if (sel != null) {
          // insertFile replaces the edited entry, and does nothing if the file is already listed,
          // so choosing an existing path leaves the list unchanged.
          listModel.insertFile(ix, sel);
          pathChooser.setSelectedFile(sel);
        }
      }
    } catch (Exception e) {}

  }

  private class RemoveAction extends ClasspathAction {

    RemoveAction() {
      super("Remove");
      setEnabled(false);
    }

    void updateState(int[] selection, int size) {
      setEnabled(selection.length > 0);
    }

    void perform() {
      listModel.removeSelected();
    }

  }

  private class MoveUpAction extends ClasspathAction {

    MoveUpAction() {
      super("Move up");
      setEnabled(false);
    }

    void updateState(int[] selection, int size) {
      // Example with five rows: selecting row 0 disables Move up, and selecting row 4 disables
      // Move down, since 4 is not below 5 - 1.
      setEnabled(selection.length == 1 && selection[0] > 0);
    }

    void perform() {
      listModel.moveSelected(true);
    }

  }

  private class MoveDownAction extends ClasspathAction {

    MoveDownAction() {
      super("Move down");
      setEnabled(false);
    }

    void updateState(int[] selection, int size) {
      setEnabled(selection.length == 1 && selection[0] < size - 1);
    }

    void perform() {
      listModel.moveSelected(false);
    }

  }

  /**
   * Adapts the SourceSet's entry list to JList. Each mutator edits the list directly and then
   * calls fireChanged, which reports one contents change over the whole range rather than precise
   * insert or remove events.
   */
  private class PathListModel extends AbstractListModel {
    final SourceSet selection = new SourceSet();

    public int getSize() {
      return selection.getEntries().size();
    }

    public Object getElementAt(int index) {
      return selection.getEntries().get(index);
    }

    /**
     * Relies on the move actions being enabled only for a single selection that has a neighbour in
     * the chosen direction, which keeps dest in range. Removing and then reinserting at dest swaps
     * the entry with its neighbour: moving row 2 up reinserts it at 1. Reselecting dest keeps the
     * moved entry highlighted, so repeated clicks keep moving it.
     */
    void moveSelected(boolean up) {
      int sel = fileList.getSelectedIndex();
      int dest = up ? sel - 1 : sel + 1;

      Object o = getElementAt(sel);
      selection.getEntries().remove(sel);
      selection.getEntries().add(dest, o);

      fireChanged();

      fileList.setSelectedIndex(dest);
    }

    void removeSelected() {
      // Removal is by value rather than index, so earlier removals do not shift the items still to
      // remove; each call removes the first equal occurrence.
      Object[] os = fileList.getSelectedValues();
      for (int i = 0; i < os.length; i++) {
        selection.getEntries().remove(os[i]);
      }

      fireChanged();
      // Clearing the selection makes the selection listeners disable Edit, Remove and both move
      // actions.
      fileList.getSelectionModel().clearSelection();
    }

    void insertFile(int atIndex, File f) {
      if (!selection.contains(f)) {
        selection.getEntries().remove(atIndex);
        selection.insert(atIndex, f);
        fireChanged();
      }
    }

    /**
     * Adds each File not already in the set, in the collection's order, then selects the added
     * block as the last rows. Example: with 3 entries and 2 new files the size becomes 5, and rows
     * 3 to 4 are selected. If nothing was new, no event is fired and the selection is kept.
     */
    void addFiles(Collection c) {

      int added = 0;
      for (Iterator i = c.iterator(); i.hasNext();) {
        // Every element must be a File; SearchTask.found holds only File objects.
        File f = (File) i.next();
        if (!selection.contains(f)) {
          selection.add(f);
          added++;
        }
      }

      if (added > 0) {
        fireChanged();
        fileList.getSelectionModel().setSelectionInterval(getSize() - added,
            getSize() - 1);
      }
    }

    void fireChanged() {
      fireContentsChanged(this, 0, getSize());
    }
  }

  private class DoubleClickListener extends MouseAdapter {

    public void mouseClicked(MouseEvent e) {

      if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
        // locationToIndex returns -1 for an empty list; for a click below the last row it returns
        // the nearest row, so such a double-click edits that row.
        int ix = fileList.locationToIndex(e.getPoint());
        if (ix >= 0) {
          editEntry(ix);
        }
      }
    }
  }

  private class ArchiveFilter extends javax.swing.filechooser.FileFilter {

    /**
     * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
     */
    @Override
    public boolean accept(File f) {
      if (f.isDirectory()) {
        return true;
      }

      String name = f.getName().toLowerCase();
      return name.endsWith(".jar") || name.endsWith(".zip");
    }

    /**
     * @see javax.swing.filechooser.FileFilter#getDescription()
     */
    @Override
    public String getDescription() {
      return "Directories and/or archives (*.jar, *.zip) containing .class files";
    }
  }

  private class RelevantFilesFilter extends javax.swing.filechooser.FileFilter {

    @Override
    public boolean accept(File f) {
      if (f.isDirectory()) {
        return true;
      }

      return false;
    }

    @Override
    public String getDescription() {
      return "Directories containing relevant files";
    }
  }

  private class JarDirectoryFilter extends javax.swing.filechooser.FileFilter {

    @Override
    public boolean accept(File f) {
      return f.isDirectory();
    }

    @Override
    public String getDescription() {
      return "Directory for jar search";
    }
  }

  private class WorkspaceDirectoryFilter extends javax.swing.filechooser.FileFilter {

    @Override
    public boolean accept(File f) {
      return f.isDirectory();
    }

    @Override
    public String getDescription() {
      return "Workspace directory";
    }
  }

  /**
   * Collects jars/bin directories.
   */
  private class SearchTask extends CancellableThread {

    final File[] roots;

    /**
     * Filled by the worker during execute and read by threadCompleted once the task finishes.
     */
    final List found = new ArrayList();

    SearchTask(File[] roots) {
      super(ClasspathPanel.this);
      this.roots = roots;
    }

    @Override
    public void execute() {

      boolean collectJars = pathChooser.getFilter() instanceof ClasspathPanel.JarDirectoryFilter;

      for (int i = 0; i < roots.length; i++) {

        File root = roots[i];

        // A missing path whose last name repeats its parent's name is replaced by the parent; for
        // example, a missing /work/lib/lib becomes /work/lib. Roots that still don't exist are
        // skipped.
        if (!root.exists() && root.getName().equals(root.getParentFile().getName())) {
            root = root.getParentFile();
        }

        if (!root.exists()) {
          continue;
        }

        // The chooser's current filter picks the mode. Jar search walks the whole tree, workspace
        // search looks for build directories, and any other filter adds the root itself.
        if (pathChooser.getFilter() instanceof ClasspathPanel.JarDirectoryFilter) {
          collectJars(root, 0);
        } else if (pathChooser.getFilter() instanceof ClasspathPanel.WorkspaceDirectoryFilter) {
          collectBinDirs(root, 0);
        } else {
          found.add(root);
        }
      }
    }

    /**
     * Recurses into every subdirectory with no depth limit, adding each file whose name ends in
     * .jar in any letter case. listFiles returns null for a directory it cannot read, and such a
     * directory is skipped.
     */
    private void collectJars(File root, int depth) {

      File[] children = root.listFiles();
      if (children != null) {
        for (int i = 0; i < children.length; i++) {
          if (children[i].isDirectory()) {
            collectJars(children[i], depth + 1);
          } else if (children[i].getName().toLowerCase().endsWith(".jar")) {
            found.add(children[i]);
          }
        }
      }
    }

    /**
     * Adds each directory named bin, classes or build in any case, without descending into it;
     * other directories are searched only while depth is below 3. Starting at depth 0, this
     * examines directories up to four levels below the root, because the call at depth 3 still
     * lists its children but recurses no further.
     */
    private void collectBinDirs(File root, int depth) {

      File[] children = root.listFiles();

      if (children != null) {
        for (int i = 0; i < children.length; i++) {

          if (children[i].isDirectory()) {

            String name = children[i].getName().toLowerCase();

            if ("bin".equals(name) || "classes".equals(name) || "build".equals(name)) {
              found.add(children[i]);
            } else if (depth < 3) {
              collectBinDirs(children[i], depth + 1);
            }
          }
        }
      }
    }
  }

  // ///////////// ThreadListener interface

  public void threadStarted(CancellableThread t) {

  }

  public void threadMessage(CancellableThread t, String message) {

  }

  public void threadFailed(CancellableThread t, Throwable e) {

  }

  public void threadCancelled(CancellableThread t) {

  }

  /**
   * Hands the results to the model, which skips duplicates and selects what was added. The other
   * callbacks are empty, so failures and cancellations produce no message from this panel.
   */
  public void threadCompleted(CancellableThread t) {
    listModel.addFiles(((SearchTask) t).found);
  }

}
