/*
 * Lets the user pick a file or clipboard target, an exporter and format option, and a target file,
 * then writes those choices back into the ExportManager on OK. The options come from
 * manager.getExportOption. rebuildExporterList filters them by the selected target mode, and
 * refresh also enables the file picker only in file mode and recomputes whether OK is enabled.
 * Three listener objects route events back into the dialog: the radio buttons to refresh, the
 * combo box to onExporterChosen, and the picker to onChooserChanged. selectedExporter and
 * defaultFormat start from the manager's values and follow the user's last combo choice, so each
 * rebuild can reselect it.
 */
package com.miretra.widgets.export;

import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.OkCancelDialog;
import com.miretra.widgets.dialogs.FileChooser;
import com.miretra.widgets.dialogs.FilePickerFactory;
import com.miretra.widgets.dialogs.FilePickerPanel;
import com.miretra.widgets.wizard.SettingsPanel;

import java.awt.Dimension;
import java.io.File;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

/**
 * Lets the user choose the export target, exporter and format.
 * <p/>
 * Is modal.
 */
public class ExportDialog extends OkCancelDialog {


  /**
   * Holds the export settings.
   * @see ExportManager
   */
  private final ExportManager manager;

  /**
   * File and clipboard buttons.
   */
  final JRadioButton[] formatButtons = new JRadioButton[2];

  /**
   * Controlled list.
   */
  private final ExporterComboBox exporterCombo;

  /**
   * Kept as a field so rebuildExporterList can remove and re-add this same instance around each
   * refill.
   */
  private final ExportActionListener exporterListener;

  /**
   * Target file; disabled for clipboard export.
   */
  private final FilePickerPanel fileChooser;

  /**
   * Also serves as the size reference for the other row labels through createLabel; it is enabled
   * only in file mode.
   */
  private final JLabel fileLabel;

  /**
   * Shows the approximate image size.
   */
  private final JLabel sizeLabel;

  /**
   * Source of the last chosen combo entry; each option's source is compared to it by identity
   * during a rebuild.
   */
  private Exporter selectedExporter;

  /**
   * Extension of the last chosen option that had one; it steers the image-format choice on rebuild
   * and is written to the manager on OK.
   */
  private String defaultFormat;

  /**
   * Whether the dialog was accepted.
   */
  boolean accepted = false;

  public ExportDialog(ExportManager manager) {

    super(manager.getFrame(), true);
    this.manager = manager;

    // title
    setTitle(manager.getDialogTitle());

    // buttons
    formatButtons[1] = new JRadioButton("Clipboard");
    // Index 0 is File and index 1 is Clipboard, the same 0/1 numbering as getFormatIndex and the
    // manager's export mode.
    formatButtons[0] = new JRadioButton("File");
    // The group makes the two buttons mutually exclusive, and the shared listener calls refresh on
    // each click.
    ButtonGroup bg = new ButtonGroup();
    ExportFormatListener formatListener = new ExportFormatListener(this);

    for (int n1 = 0; n1<formatButtons.length; ++n1) {
      bg.add(formatButtons[n1]);
      formatButtons[n1].addActionListener(formatListener);
    }

    // selection list
    exporterCombo = new ExporterComboBox(this);
    exporterListener = new ExportActionListener(this);

    // chooser
    FileChooser fileChooser1 = FilePickerFactory.getInstance().newPicker();
    // Picks single files in save mode, starting from the manager's current output file.
    fileChooser1.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fileChooser1.setSelectedFile(manager.getOutputFile());
    fileChooser1.setSaveMode(true);
    this.fileChooser = new FilePickerPanel(fileChooser1);
    fileChooser.addChangeListener(new ExportChooserChangeListener(this));

    // labels/layout
    fileLabel = new JLabel("Target file: ");
    // A single space rather than empty text keeps the label's height in the layout before any size
    // is known.
    sizeLabel = new JLabel(" ");
    Box box = Box.createVerticalBox();

    // createLabel gives these row labels fileLabel's preferred size so all three rows line up.
    SettingsPanel.addRow(box, new Object[] {
      createLabel("Export to: ", fileLabel), formatButtons[0],
      formatButtons[1], null
    }, 10);

    SettingsPanel.addRow(box, new Object[] {
      createLabel("Export as: ", fileLabel), exporterCombo, new Integer(10),
      sizeLabel, null
    }, 10);

    SettingsPanel.addRow(box, new Object[] { fileLabel, fileChooser, null }, 10);
    addBody(box);
    setResizable(false);


    // preselect options
    selectedExporter = manager.getCurrentExporter();
    // Both preselection values must be set before resetToDefault, because it calls refresh, which
    // reads them to choose the combo entry.
    defaultFormat = manager.getFormat();
    // Attached before the first rebuild so the selection made at its end reaches onExporterChosen
    // and sets up the target file and size label.
    exporterCombo.addActionListener(exporterListener);
    exporterCombo.resetToDefault();

    // In clipboard mode the Clipboard button is selected and the list is rebuilt again, now
    // holding only options that accept clipboard.
    if (!manager.isFileMode()) {
      formatButtons[1].setSelected(true);
      refresh();
    }

  }

  /**
   * The second parameter only supplies a size; the new label copies fileLabel's preferred size.
   */
  private JLabel createLabel(String text, JLabel array) {
    JLabel label = new JLabel(text);
    label.setPreferredSize(array.getPreferredSize());
    return label;
  }

  /**
   * Returns 1 only when Clipboard is selected; otherwise, including when neither button is
   * selected, it reports 0, file mode.
   */
  public int getFormatIndex() {
    return formatButtons[1].isSelected() ? 1 : 0;
  }

  private boolean isFileFormat() {
    if (getFormatIndex() == 0) return true;
    return false;
  }

  /**
   * An empty selection raises IllegalStateException, so callers never receive null.
   */
  private ExportFileFilter getSelectedOption() {
    ExportFileFilter option = (ExportFileFilter) exporterCombo
      .getSelectedItem();
    if (option==null) { throw new IllegalStateException(); }
    return option;
  }

  /**
   * Synchs with list and chooser.
   */
  final void refresh() {
    // The list is rebuilt first so that the selection it makes updates the target file before
    // enablement and the OK state are recomputed.
    rebuildExporterList();
    fileChooser.setEnabled(isFileFormat());
    fileLabel.setEnabled(isFileFormat());
    updateOkState();
  }

  /**
   * Bearing in mind interplay between file format and exporter, updates the
   * list of exporter options.
   * <p/>
   * Sets current a default option (if possible).
   */
  private void rebuildExporterList() {

    // Removed during the refill so that clearing and adding items do not call onExporterChosen
    // against a half-built list.
    exporterCombo.removeActionListener(exporterListener);
    exporterCombo.removeAllItems();
    ExportFileFilter pref = null;
    int formatIndex = getFormatIndex();

    // add exporter/format combos
    for (int i = 0; i<manager.getOptionCount(); i++) {

      ExportFileFilter option = manager.getExportOption(i);

      // Only options that accept the current mode are listed, and the preferred entry is searched
      // for among those alone.
      if (option.acceptsMode(formatIndex)) {
        exporterCombo.addItem(option);

        // scout for selection
        if (pref==null && option.source==selectedExporter) {

          // favour default format if possible

          // clipboard or non-image exporter
          if (formatIndex == 1 || !(option.source instanceof ImageSource)) {
            // any
            pref = option;
          }
          // image and file and default format
          else if (defaultFormat.equals(option.extension)) {
            // An image option in file mode is preferred only when its extension equals
            // defaultFormat; with defaultFormat "jpeg", an image exporter's null, png and jpeg
            // entries resolve to the jpeg one.
            pref = option;
          }

        }
      }

    }

    // Reattached before the final selection so that the selection notifies onExporterChosen.
    exporterCombo.addActionListener(exporterListener);

    // ensure a current selection
    if (pref!=null) {
      exporterCombo.setSelectedItem(pref);
    }
    else {
      if (exporterCombo.getItemCount()==0) {
        // Raised when no option accepts the current mode.
        throw new IllegalStateException("No exporters!");
      }
      else {
        // Reached when options exist but none matches selectedExporter, or none of its image
        // entries matches defaultFormat; the first entry is used.
        HeadwayLogger.info("Possible logic error in ExportBrokerDialog - no current exporter");
        exporterCombo.setSelectedIndex(0);
      }
    }

  }

  /**
   * The chosen option's source becomes selectedExporter, and a non-null extension replaces
   * defaultFormat, so an entry without a format keeps the previous image format.
   */
  final void onExporterChosen() {
    ExportFileFilter option = getSelectedOption();
    if (option!=null) {
      this.selectedExporter = option.source;
      if (option.extension!=null) defaultFormat = option.extension;
      updateTargetFile(option);
      updateSizeLabel();
    }
    updateOkState();
  }

  /**
   * Shows "Approx size: W x H" for image exporters whose getDimension returns a size; a null size
   * or any exception leaves a single space.
   */
  private void updateSizeLabel() {
    // do we have anything?
    String rv = " ";
    if (selectedExporter instanceof ImageSource) {
      try {
        Dimension d = ((ImageSource) selectedExporter).getDimension();
        if (d!=null) {
          rv = "Approx size: " + d.width + " x " + d.height;
        }
      } catch (Exception e) { }
    }
    sizeLabel.setText(rv);
  }

  /**
   * Tries to maintain the same base file, but updates extension.
   */
  private void updateTargetFile(ExportFileFilter option) {
    // The picker's filters are replaced by the chosen option alone.
    fileChooser.getPicker().clearFileFilters();
    fileChooser.getPicker().addFileFilter(option);

    File pickedFile = fileChooser.getFile();
    if (pickedFile != null) {
      try {

        String fileName = pickedFile.getName();
        // lastIndexOf swaps only the final extension, so "report.v2.png" becomes "report.v2.jpeg";
        // a name with no dot is left unchanged.
        int oldExtensionIndex = fileName.lastIndexOf(".");

        if (oldExtensionIndex != -1) {
          // get the file name minus its extension
          String oldName = fileName.substring(0, oldExtensionIndex);
          File newFile = new File(pickedFile.getParentFile(), oldName + "."
            + getSelectedOption().getExtension());

          // now set this file in the chooser so that when you render
          // it will show the correct file.
          fileChooser.getPicker().setSelectedFile(newFile);
          // refresh the file text box.
          fileChooser.refreshText();
        }
      } catch (Exception e) {
      }

    }

  }

  /**
   * A change in the picker only re-evaluates whether OK is enabled.
   */
  final void onChooserChanged() {
    updateOkState();
  }

  private void updateOkState() {
    // OK is disabled only in file mode when no file is chosen; clipboard mode always enables it.
    boolean enabled = isFileFormat() && fileChooser.getFile()==null ? false
      : true;
    super.getButton(0).setEnabled(enabled);
  }

  @Override
  protected void onCancel() {
    setAccepted(false);
  }

  @Override
  protected void onOk() {

    // is file mode.
    if (isFileFormat()) {
      File file = chooseOutputFile();
      // A null result, such as a declined overwrite, leaves the dialog open and the manager
      // untouched.
      if (file==null) return;
      manager.setExportMode(0);
      manager.setOutputFile(file);
    }
    else { // clip board
      manager.setExportMode(1);
    }

    // The exporter and format are written even for clipboard; setFormat ignores values not among
    // the manager's image formats.
    manager.setCurrentExporter(selectedExporter);
    manager.setFormat(defaultFormat);
    setAccepted(true);

  }

  /**
   * Stores the result for the caller, then disposes the window.
   */
  private void setAccepted(boolean accepted) {
    this.accepted = accepted;
    dispose();
  }

  private File chooseOutputFile() {
    File file = fileChooser.getFile();
    if (file!=null) {
      // For an existing file the user is asked to confirm; Yes returns the file because OK_OPTION
      // and YES_OPTION share the value 0, while No or closing the prompt returns null.
      if (file.exists()) {
        String warn = "File " + file + " already exists.\n\n" +
                      "Overwrite?";
        int answer = JOptionPane.showConfirmDialog(super.getButton(0), warn, "Export",
                                              JOptionPane.YES_NO_OPTION);
        if (answer==JOptionPane.OK_OPTION) return file;
        return null;
      }
      else {
        return file;
      }
    }
    else { // should have guarded against this
      // A null file is logged and treated like a refusal.
      HeadwayLogger.info("Minor state error in ExportDlg (file is null)");
      return null;
    }
  }

}
