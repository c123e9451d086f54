/*
 * Holds the export state shared between callers and ExportDialog: registered exporters, the option
 * list derived from them, file or clipboard mode, the current exporter, the image format and the
 * output file. addExporter appends one option with no format for each exporter, plus one per
 * IMAGE_FORMATS entry for ImageSource exporters. The dialog reads these options and writes the
 * user's choices back through the setters. showExportDialog runs the dialog and, only if it was
 * accepted, turns the stored state into a task via createExport, while createDefaultExport builds
 * a clipboard image task without showing the dialog.
 */
package com.miretra.widgets.export;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

/**
 * Manages UI for export dialog.
 */
public class ExportManager {


  /**
   * Allowed image formats, in order; the first entry is the starting format and the default.
   */
  private final static String[] IMAGE_FORMATS = new String[]
                                {
      
      "png", "jpeg"

  };

  /**
   * Offered export options.
   */
  private final List exporters = new ArrayList();

  /**
   * Entries pairing an exporter with an image format (or none).
   */
  private final List exportOptions = new ArrayList();

  /**
   * Owner frame for the export dialog.
   */
  private JFrame frame;

  /**
   * File (0) or clipboard (1) export.
   */
  private int exportMode = 0;

  /**
   * Selected from combo.
   */
  private Exporter currentExporter;

  /**
   * Result.
   */
  private String imageFormat = IMAGE_FORMATS[0];

  /**
   * Result.
   */
  private File outputFile;

  /**
   * Used as the ExportDialog title.
   */
  private String dialogTitle = "Export";

  /**
   * Both are incremented by createExport; fileExportCount counts only tasks created in file mode.
   */
  int exportCount = 0, fileExportCount = 0;


  /**
   * ctor.
   */
  public ExportManager() {
    // default to a file in the user's home directory
    try {
      // Falls back to a bare relative name if building the home-directory path throws.
      outputFile = new File( new File(System.getProperty("user.home")),
                             "untitled.abc");
    } catch (Exception ex) {
      outputFile = new File("untitled.abc");
    }
  }

  /**
   * For example, an image exporter adds three options (no format, png, jpeg) and a text exporter
   * adds one; the first exporter registered becomes the current one.
   */
  public void addExporter(Exporter exporter) {
    exporters.add(exporter);

    // file entry
    exportOptions.add(new ExportFileFilter(exporter, null));

      // tie exporter to legal image types
      if (exporter instanceof ImageSource) {
        for (int i = 0; i<IMAGE_FORMATS.length; ++i) {
          exportOptions.add(new ExportFileFilter(exporter, IMAGE_FORMATS[i]));
        }
      }

    if (currentExporter==null) currentExporter = exporter;
  }

  /**
   * Also clears the current exporter, so getCurrentExporter returns null until another exporter is
   * added.
   */
  public void clearExporters() {
    currentExporter = null;
    exporters.clear();
    exportOptions.clear();
  }

  public Exporter getCurrentExporter() {
    return currentExporter;
  }

  public int getExporterCount() {
    return exporters.size();
  }

  public Exporter getExporter(int n) {
    return (Exporter) exporters.get(n);
  }

  int getOptionCount() {
    return exportOptions.size();
  }

  ExportFileFilter getExportOption(int n) {
    return (ExportFileFilter) exportOptions.get(n);
  }

  public void setCurrentExporter(Exporter exporter) {
    // A null or unregistered exporter is ignored, and the current one stays.
    if (exporter!=null && exporters.contains(exporter)) currentExporter = exporter;
  }

  /**
   * Matches IMAGE_FORMATS ignoring case and stores the listed spelling, so "PNG" becomes "png"; an
   * unknown value such as "csv" leaves the format unchanged.
   */
  public void setFormat(String f) {
    for (int i = 0; i<IMAGE_FORMATS.length; ++i) {
      if (IMAGE_FORMATS[i].equalsIgnoreCase(f)) {
        imageFormat = IMAGE_FORMATS[i];
        break;
      }
    }
  }

  /**
   * select using the text.
   */
    public void selectExporterByName(String text){
        // The first exporter whose name is exactly equal wins; with no match, the current exporter
        // stays.
        for(int i = 0; i < getExporterCount(); i++){
            if(getExporter(i).getName().equals(text)){
                currentExporter = getExporter(i);
                break;
            }
        }
    }

  public String getFormat() {
    return imageFormat;
  }

  public int getExportMode() {
    return exportMode;
  }

  public boolean isFileMode() {
    if (exportMode == 0) return true;
    return false;
  }

  public File getOutputFile() {
    return outputFile;
  }

  public JFrame getFrame() {
    return frame;
  }

  public String getDialogTitle() {
    return dialogTitle;
  }

  public int getExportCount() {
    return exportCount;
  }

  /**
   * Returns the same counter as getExportCount.
   */
  public int getExportRequestCount() {
    return exportCount;
  }

  /**
   * Any value other than 1 selects file mode.
   */
  public void setExportMode(int m) {
    if (m == 1) {
      exportMode = 1;
    }
    else {
      exportMode = 0;
      //default
    }
  }

  public void setOutputFile(File file) {
    // A null file is ignored.
    if (file!=null) { this.outputFile = file; }
  }

  public void setOutputFileName(String name) {
    // Uses the current exporter's extension; the directory of the current output file is kept, and
    // any exception while building the new file leaves the old one in place.
    String fileName = name + "." + currentExporter.getExtension();

    try {
      setOutputFile(new File(getOutputFile().getParent(), fileName));
    } catch (Exception ex) {
    }
  }

  public void setFrame(JFrame frame) {
    this.frame = frame;
  }

  public void setDialogTitle(String title) {
    this.dialogTitle = title;
  }

  public ExportTask createExport() {

    // Counts every task created, including those from createDefaultExport.
    exportCount++;
    if (isFileMode()) fileExportCount++;

    // In clipboard mode the task gets a null file, which ExportTask documents as the clipboard
    // target.
    File file = isFileMode() ? outputFile : null;

    // return the exporter as either an image task or clipboard task.
    if (currentExporter instanceof ImageSource) {
      ImageExport iexport = new ImageExport((ImageSource) currentExporter,
                                            file);
      // The format is set only for file output.
      if (isFileMode()) iexport.setFormat(imageFormat);
      return iexport;
    }
    else {
      // Every exporter that is not an ImageSource must implement TextExport for this cast to hold.
      return new ClipboardExportTask((TextExport) currentExporter, file);
    }

  }

  public ExportTask createDefaultExport() {

    ExportTask exporter = null;

    // The switch to clipboard mode persists in the manager after this call.
    setExportMode(1);

    Exporter imageExporter = null;

    // find the first image exporter
    for (int i = 0; i<getExporterCount(); i++) {
      if (getExporter(i) instanceof ImageSource) {
        imageExporter = getExporter(i);
        break;
      }
    }

    // Returns null when no exporter is an ImageSource; the mode has still been changed.
    if (imageExporter !=null) {
      setCurrentExporter(imageExporter);
      setFormat(IMAGE_FORMATS[0]);
      exporter = createExport();
    }


    return exporter;
  }

  /**
   * @return null if dialog is cancelled.
   */
  public ExportTask showExportDialog() {

    ExportTask task = null;

    // The dialog reads the manager's state when it is built and writes back to it only on OK, so
    // createExport sees the user's choices.
    ExportDialog dialog = new ExportDialog(this);
    dialog.setVisible(true);
    if (dialog.accepted) {
      task = createExport();
    }

    return task;

  }
}
