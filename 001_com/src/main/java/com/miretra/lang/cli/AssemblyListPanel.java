/*
 * Swing panel for editing an ordered list of assembly files. It shows a JList over
 * AssemblyListModel, with Add, Edit, Remove, Move up and Move down buttons on the right. Each
 * button's action listens to the list selection to enable itself, and calls back into the panel or
 * the model. Add starts an AssemblyScanTask with this panel as its owner; as ThreadListener,
 * onFinished then hands the task's found files to the model. A double-click or Edit opens a
 * single-file chooser that replaces the selected row.
 */
package com.miretra.lang.cli;

import com.miretra.assemblies.seaview.cli.AssemblyFileFilter;
import com.miretra.lang.cli.classpath.Classpath;
import com.miretra.util.cancel.CancellableThread;
import com.miretra.util.cancel.ThreadListener;
import com.miretra.widgets.DialogHelper;
import com.miretra.widgets.application.ChooserBinder;
import com.miretra.widgets.application.FileChooserFactory;
import com.miretra.widgets.carousel.ButtonBoxes;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListDataListener;

public class AssemblyListPanel extends JPanel implements ThreadListener {

  //views
  final JList list;

  //models
  final AssemblyListModel model = new AssemblyListModel(this);

  /**
   * Package-visible so AddAction can open it and AssemblyScanTask can read its current filter.
   * That filter decides whether each picked file is searched as a directory.
   */
  final ChooserBinder addChooser;
  private final ChooserBinder editChooser;

  private static AssemblyFileFilter fileFilter = new AssemblyFileFilter();
  /**
   * Both filters are static, so every panel shares them.
   */
  private static AssemblyDirectoryFilter directoryFilter = new AssemblyDirectoryFilter();

  public AssemblyListPanel(boolean enableDirectorySelection) {
    this(enableDirectorySelection, null);
  }

  public AssemblyListPanel(
      boolean enableDirectorySelection,
      String caption) {
    super(new BorderLayout());

    list = new JList(model);

    // The caption is null when the one-argument constructor is used.
    addChooser = FileChooserFactory.getInstance().createPickerWithOptions(caption);
    addChooser.setSelectionMode(JFileChooser.FILES_ONLY);
    addChooser.setRememberDirectory(true);
    addChooser.addFilter(fileFilter);
    // The directory filter is offered only when enabled. Choosing it in the dialog makes the scan
    // walk the picked folders instead of adding them.
    if (enableDirectorySelection) {
      addChooser.addFilter(directoryFilter);
    }

    editChooser = FileChooserFactory.getInstance().createPicker();
    editChooser.setSelectionMode(JFileChooser.FILES_ONLY);
    // Edit replaces exactly one row, so only one file may be chosen.
    editChooser.setMultiSelectionEnabled(false);
    editChooser.setRememberDirectory(true);
    editChooser.addFilter(fileFilter);

    add(new JScrollPane(list), BorderLayout.CENTER);
    // Must run after list is assigned, because each action's constructor adds itself as a
    // selection listener on list.
    add(createButtonPanel(), BorderLayout.EAST);

    if (enableDirectorySelection) {
      JLabel tip = new JLabel(
          "<html><b>Tip: </b><br>" +
          "The file type dropdown in the <b>Add...</b> dialog contains the specialist option " +
          "<b>Directory for assembly search</b> (to search for multiple assembly files " +
          "distributed across different subdirectories).");
      tip.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
      add(tip, BorderLayout.SOUTH);
    }

    list.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // Edits the currently selected row, not a row looked up from the click position.
        if (e.getClickCount() == 2) {
          modifyAssembly(list.getSelectedIndex());
        }
      }
    });

  }

  private Box createButtonPanel() {
    return ButtonBoxes.createBox(new JButton[]{
          new JButton(new AddAction(this)),
          new JButton(new EditAction(this)),
          new JButton(new RemoveAction(this)),
          new JButton(new MoveUpAction(this)),
          new JButton(new MoveDownAction(this)), null});
  }

  /**
   * Returns the very Classpath the model edits. Changes made through it by a caller are not shown
   * until the model is refreshed.
   */
  public Classpath getAssemblyList() {
    return model.entries;
  }

  /**
   * A null list is replaced by a new empty Classpath so the model never holds null, nor the
   * shared Classpath.EMPTY that its edits would change.
   */
  public void setAssemblyList(Classpath assemblyEntries) {
    // The given Classpath is used as is, not copied, so later edits in the list change the
    // caller's object.
    if (assemblyEntries != null) {
      model.entries = assemblyEntries;
    } else {
      model.entries = new Classpath(Classpath.EMPTY);
    }
    model.refresh();
  }

  /**
   * Every edit ends in refresh, which fires contentsChanged, so a listener hears about each
   * change.
   */
  public void addListDataListener(ListDataListener listener) {
    model.addListDataListener(listener);
  }

  /**
   * Preselects the row's current file in the edit chooser, then replaces the row with the chosen
   * file. replaceEntry skips a file that is already listed. The choice is also set in the Add
   * chooser so that dialog starts from it. Any exception is swallowed, so a failed edit shows no
   * message.
   */
  void modifyAssembly(int rowIndex) {
    try {
      File originalFile = model.entries.getEntry(rowIndex).getFile();
      editChooser.setSelectedFile(originalFile);
      File chosenFile = editChooser.chooseFile(DialogHelper.getFrame(list),
          "Modify");
      if (chosenFile != null) {
        model.replaceEntry(rowIndex, chosenFile);
        addChooser.setSelectedFile(chosenFile);
      }
    } catch (Exception e) {  // ignored
    }
  }

  @Override
  public void onFinished(CancellableThread task) {
    AssemblyScanTask scanTask = (AssemblyScanTask) task;
    model.addFiles(scanTask.found);
  }

  @Override
  public void onError(CancellableThread task, Throwable t) {
  }

  @Override
  public void onStart(CancellableThread task) {
  }

  @Override
  public void onMessage(CancellableThread task, String info) {
  }

  @Override
  public void onCancelled(CancellableThread task) {
  }

}
