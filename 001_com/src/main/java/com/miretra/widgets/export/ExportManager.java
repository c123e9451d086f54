package com.miretra.widgets.export;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

/**
 * Manages a collection of {@link Exporter} instances and tracks user selection
 * and behaviour.
 */
public class ExportManager {

	/**
	 * Image encodings offered for image exporters. The first one is the default and is the one
	 * createImageTask uses.
	 */
	private static final String[] formats = { "png", "jpeg" };

	private final List exporters = new ArrayList();
	/**
	 * Exporter and format pairs listed in the dialog. Each exporter adds one item with a null
	 * format; an image exporter also adds one item per entry in formats, so three items with two
	 * formats.
	 */
	private final List exportItems = new ArrayList();

	private JFrame frame;

	// 0 = file, 1 = clipboard
	private int exportMode = 0;

	private Exporter currentExporter;
	private String imageFormat = formats[0];
	private File file;

	private String title = "Export";

	int exportCount = 0;
	int fileExportCount = 0;

	public ExportManager() {
		try {
			// Default target is in the user's home directory. If the property is missing or cannot
			// be read, the file is relative to the working directory.
			file = new File(new File(System.getProperty("user.home")), "untitled.abc");
		} catch (Exception e) {
			file = new File("untitled.abc");
		}
	}

	/**
	 * Adds an exporter to the list maintained by this manager.
	 */
	public void addExporter(Exporter exp) {
		exporters.add(exp);
		exportItems.add(new ExportFileFilter(exp, null));
		if (exp instanceof ImageSource) {
			for (int i = 0; i < formats.length; i++) {
				exportItems.add(new ExportFileFilter(exp, formats[i]));
			}
		}
		// The first exporter added becomes current, so createTask has an exporter once any
		// exporter has been added.
		if (currentExporter == null) {
			currentExporter = exp;
		}
	}

	/**
	 * Removes all exporters.
	 */
	public void clear() {
		// With no current exporter, the next exporter added becomes current again.
		currentExporter = null;
		exporters.clear();
		exportItems.clear();
	}

	public Exporter getCurrentExporter() {
		return currentExporter;
	}

	/**
	 * Returns the number of exporters managed by this instance.
	 */
    public int getExporterCount() {
		return exporters.size();
	}

	/**
	 * Returns the i-th exporter managed by this instance.
	 */
    public Exporter getExporter(int i) {
		return (Exporter)exporters.get(i);
	}

	/**
	 * Returns the number of export items. An image exporter appears once
	 * without a format and once for each image format.
	 */
	int getItemCount() {
		return exportItems.size();
	}

	/**
	 * Returns the i-th export item.
	 */
	ExportFileFilter getItem(int i) {
		return (ExportFileFilter)exportItems.get(i);
	}

	/**
	 * Sets the current exporter.
	 */
	public void setCurrentExporter(Exporter exp) {
		// Null and exporters never added to this manager are ignored.
		if (exp != null && exporters.contains(exp)) {
			currentExporter = exp;
		}
	}

	/**
	 * Sets the image format.
	 */
    public void setImageFormat(String format) {
		// Matching ignores case but stores the listed name. An unknown format, or null, leaves the
		// format unchanged.
		for (int i = 0; i < formats.length; i++) {
			if (formats[i].equalsIgnoreCase(format)) {
				imageFormat = formats[i];
				break;
			}
		}
	}

	/**
	 * Selects an exporter based on the name returned by its
	 * {@link Exporter#getName()} method.
	 */
	public void selectExporter(String name) {
		// The first exporter whose type equals the name wins. No match, or a null name, keeps the
		// current exporter.
		for (int i = 0; i < getExporterCount(); i++) {
			Exporter export = getExporter(i);
			if (export.getName().equals(name)) {
				currentExporter = getExporter(i);
				break;
			}
		}
	}

	public String getImageFormat() {
		return imageFormat;
	}

	/**
	 * Returns the export mode: 0 for file, 1 for clipboard. The export mode
	 * 'sticks' until explicitly changed.
	 */
	public int getExportMode() {
		return exportMode;
	}

	/**
	 * Returns <code>true</code> iff the current {@link #getExportMode()
	 * export mode} is file mode.
	 */
	public boolean isFileMode() {
		return exportMode == 0;
	}

	/**
	 * Returns the last file used for export. This value is not automatically
	 * updated - it can be changed via a call to {@link #setFile(File)}.
	 */
    public File getFile() { return file; }

	/**
	 * Returns a frame that can be used as a dialog owner when this instance
	 * needs to display a GUI. The frame may be <code>null</code>.
	 */
	public JFrame getFrame() {
		return frame;
	}

	/**
	 * Returns an optional title to use when presenting a GUI to the user.
	 */
	public String getTitle() {
		return title;
	}

	public int getExportCount() {
		return exportCount;
	}

	public int getTotalExportCount() {
		return exportCount;
	}

	/**
	 * Sets the export mode: 1 for clipboard, 0 for file. Any other value
	 * sets file mode.
	 */
    public void setExportMode(int mode) {
		if (mode == 1) {
			exportMode = 1;
		} else {
			exportMode = 0;
		}
	}

	/**
	 * Sets the file for the next export. Null values are ignored, so this value
	 * cannot be cleared once set.
	 */
    public void setFile(File file) {
		if (file != null) {
			this.file = file;
		}
	}

	/**
	 * Sets the file to the given base name plus the current exporter's
	 * extension, in the directory of the current file.
	 */
	public void saveAs(String filename) {
		// Needs a current exporter. The file goes into the parent of the current file, e.g.
		// "report" with extension txt next to /home/a/untitled.abc gives /home/a/report.txt. A
		// null parent resolves against the working directory.
		String name = filename + "." + currentExporter.getExtension();
		try {
			setFile(new File(getFile().getParent(), name));
		} catch (Exception ignored) {
		}
	}

	/**
	 * Sets the optional frame. See {@link #getFrame()} for more information.
	 */
	public void setFrame(JFrame frame) {
		this.frame = frame;
	}

	/**
	 * Sets the optional title used when displaying a GUI. May be <code>null</code>.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns a new export task using the current export settings.
	 */
	public ExportTask createTask() {
		// Counts every task created, clipboard ones included. ExportSettings saves only once this
		// is non-zero.
		exportCount++;
		if (isFileMode()) {
			fileExportCount++;
		}

		// a null file means that we're exporting to clipboard
		File target = isFileMode() ? this.file : null;

		// check for image exporter
		if (currentExporter instanceof ImageSource) {
			// The encoding is set only for file exports. Clipboard tasks keep the task's own
			// default.
			ImageExportTask ct = new ImageExportTask((ImageSource)currentExporter, target);
			if (isFileMode()) {
				ct.setEncoding(imageFormat);
			}
			return ct;
		} else {
			// Any exporter that is not an ImageSource must be a TextExport, or this cast
			// fails.
			return new DataExportTask((TextExport)currentExporter, target);
		}
	}

	/**
	 * Returns a new image export task, using the first available image exporter, and
	 * 'clipboard' export mode. Will return <code>null</code> if no image export task
	 * can be found.
	 */
	public ExportTask createImageTask() {
		ExportTask task = null;

        Exporter found = null;
		// Clipboard mode is set even when no image exporter is found, and it stays in effect for
		// later tasks.
		setExportMode(1);
		for (int i = 0; i < getExporterCount(); i++) {
			Exporter next = getExporter(i);
			if (next instanceof ImageSource) {
				found = next;
				break;
			}
		}
		if (null != found) {
			setCurrentExporter(found);
			// Clipboard tasks ignore the format, but this still resets the stored format to the
			// first entry.
			setImageFormat(formats[0]);
			task = createTask();
		}

		return task;
	}

	/**
	 * Opens a 'save as...' dialog and creates a new export task
	 * (via {@link #createTask()}) based on the settings configured
	 * in the dialog.
	 * @return an export task or null if the user has cancelled the GUI.
	 */
	public ExportTask showDialogAndCreateTask() {
		ExportTask task = null;

		ExportDialog dialog = new ExportDialog(this);
		// The result is read right after setVisible, so the dialog must block until it closes. On
		// OK, the dialog has already copied its settings into this manager.
		dialog.setVisible(true);

		// was dialog confirmed?
		if (dialog.confirmed) {
			task = createTask();
		}

		return task;
	}
}
