package com.miretra.widgets.export;

import java.io.File;

/**
 * Specific export, composed of source and target.
 */
public abstract class ExportTask extends com.miretra.util.progress.BackgroundTask {

  public final Exporter exporter;

  /**
   * Null if clipboard is the target.
   */
  public final File file;

  /**
   * Clipboard exports pass a null file, as ExportManager.createExport does outside file mode.
   */
  public ExportTask(Exporter exporter, File file) {
    super("Export", false, false);
    this.exporter = exporter;
    this.file = file;
  }

}
