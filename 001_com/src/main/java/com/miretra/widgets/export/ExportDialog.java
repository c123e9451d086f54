/*
 * Modal dialog where the user picks a target (file or clipboard), a format and a file path. It
 * starts from the ExportManager's current exporter, image format and mode, and writes the choices
 * back only when OK is accepted. The listener classes route mode buttons to refresh, combo
 * selections to onExporterSelected and file picker changes to onTargetChanged. The combo listener
 * is attached before selectDefault, so the first population already sets the file extension and
 * size label.
 */
package com.miretra.widgets.export;

import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.OkCancelDialog;
import com.miretra.widgets.application.ChooserBinder;
import com.miretra.widgets.application.FileChooserFactory;
import com.miretra.widgets.application.FilePickerPanel;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.Dimension;
import java.io.File;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

public class ExportDialog extends OkCancelDialog {

	private final ExportManager manager;

	// index 0 = file, index 1 = clipboard
	final JRadioButton[] modeButtons = new JRadioButton[2];
	private final ExportFormatCombo formatCombo;
	private final ExporterSelectListener comboListener;
	private final FilePickerPanel fileChooser;
	private final JLabel targetLabel;
	private final JLabel sizeLabel;

	/**
	 * The pending choice, changed by combo selections and handed to the manager only in onOk.
	 */
	private Exporter exporter;
	private String encoding;

	/**
	 * Read by ExportManager.showDialogAndCreateTask after the modal dialog returns; it is true
	 * only when OK completed.
	 */
	boolean confirmed = false;

	public ExportDialog(ExportManager manager) {
		super(manager.getFrame(), true);

		this.manager = manager;

		setTitle(manager.getTitle());

		modeButtons[1] = new JRadioButton("Clipboard");
		modeButtons[0] = new JRadioButton("File");

		ButtonGroup group = new ButtonGroup();
		ExportModeListener listener = new ExportModeListener(this);
		for (int i = 0; i < modeButtons.length; i++) {
			group.add(modeButtons[i]);
			modeButtons[i].addActionListener(listener);
		}

		formatCombo = new ExportFormatCombo(this);

		comboListener = new ExporterSelectListener(this);

		ChooserBinder fileChooserBinder = FileChooserFactory.getInstance().createPicker();
		fileChooserBinder.setSelectionMode(JFileChooser.FILES_ONLY);
		fileChooserBinder.setSelectedFile(manager.getFile());
		fileChooserBinder.setSaveMode(true);

		fileChooser = new FilePickerPanel(fileChooserBinder);
		fileChooser.addChangeListener(new TargetChangeListener(this));

		targetLabel = new JLabel("Target file: ");

		sizeLabel = new JLabel(" ");

		Box box = Box.createVerticalBox();

		WizardPanel.addRow(box, new Object[] {
				createAlignedLabel("Export to: ", targetLabel),
				modeButtons[0],
				modeButtons[1],
				null,
		}, 10);

		WizardPanel.addRow(box, new Object[] {
				createAlignedLabel("Export as: ", targetLabel),
				formatCombo,
				new Integer(10),
				sizeLabel,
				null,
		}, 10);

		WizardPanel.addRow(box, new Object[] {
				targetLabel,
				fileChooser,
				null,
		}, 10);

		setContent(box);
		setResizable(false);

		// start-up state taken from the manager

		exporter = manager.getCurrentExporter();
		encoding = manager.getImageFormat();

		formatCombo.addActionListener(comboListener);
		// selectDefault always starts in file mode and refreshes, so a manager in clipboard mode
		// needs the second refresh below.
		formatCombo.selectDefault();

		if (!manager.isFileMode()) {
			modeButtons[1].setSelected(true);
			refresh();
		}
	}

	private JLabel createAlignedLabel(String s, JLabel modelLabel) {
		JLabel label = new JLabel(s);

		// size this hardcoded label to be the same as the model label (packed and aligned)
		label.setPreferredSize(modelLabel.getPreferredSize());

		return label;
	}

	/**
	 * Returns the currently selected export mode: 0 for file, 1 for clipboard.
	 */
	public int getSelectedMode() {
		// Any state where Clipboard is not selected, including none at all, counts as file mode.
		return modeButtons[1].isSelected() ? 1 : 0;
	}

	private boolean isFileTarget() {
		return getSelectedMode() == 0;
	}

	/**
	 * Throws instead of returning null, so callers always receive a selected item.
	 */
	private ExportFileFilter getSelectedItem() {
		ExportFileFilter selected = (ExportFileFilter)formatCombo.getSelectedItem();

		if (selected == null) {
			throw new IllegalStateException();
		}

		return selected;
	}

	final void refresh() {
		reloadFormats();

		fileChooser.setEnabled(isFileTarget());
		targetLabel.setEnabled(isFileTarget());	
		updateOkButton();		
	}

	/**
	 * The listener stays detached while clearing and refilling, because items added to an empty
	 * combo become selected automatically and onExporterSelected would overwrite exporter before
	 * it is matched below.
	 */
	private void reloadFormats() {
		formatCombo.removeActionListener(comboListener);
		formatCombo.removeAllItems();

		ExportFileFilter selected = null;
		int mode = getSelectedMode();

		for (int i = 0; i < manager.getItemCount(); i++) {
			ExportFileFilter item = manager.getItem(i);

			if (item.acceptsMode(mode)) {
				formatCombo.addItem(item);

				// Picks the first accepted item from the current exporter; an image exporter in
				// file mode must also match encoding, so with "jpeg" the item whose extension is
				// "jpeg" wins.
				if (selected == null && item.source == exporter) {
					if (mode == 1 || !(item.source instanceof ImageSource)) {
						selected = item;

					} else if (encoding.equals(item.extension)) {
						selected = item;
					}
				}
			}
		}

		// Re-attached before selecting, so the final selection reaches onExporterSelected.
		formatCombo.addActionListener(comboListener);

		if (selected != null) {
			formatCombo.setSelectedItem(selected);

		} else if (formatCombo.getItemCount() == 0) {
			throw new IllegalStateException("No exporters!");

		} else {
			HeadwayLogger.info("Possible logic error in ExportBrokerDialog - no current exporter");
			formatCombo.setSelectedIndex(0);
		}
	}

	final void onExporterSelected() {
		ExportFileFilter selected = getSelectedItem();

		if (selected != null) {
			exporter = selected.source;
			if (selected.extension != null) {
				// A null extension keeps the previous image encoding, so switching to the item
				// without a format does not lose it.
				encoding = selected.extension;
			}

			updateFileName(selected);
			updateSizeLabel();
		}

		updateOkButton();
	}

	private void updateSizeLabel() {
		String size = " ";

		if (exporter instanceof ImageSource) {
			try {
				Dimension d = ((ImageSource)exporter).getDimension();
				if (d != null) {
					// For a 800 by 600 source this shows "Approx size: 800 x 600"; a null
					// dimension or an exception leaves a single space.
					size = "Approx size: " + d.width + " x " + d.height;
				}
			} catch (Exception ignored) {}
		}

		sizeLabel.setText(size);
	}

	/**
	 * Swaps the extension of the current path: "report.txt" becomes "report.png" when the png item
	 * is selected. Names without a dot keep their name, and failures are ignored.
	 */
	private void updateFileName(ExportFileFilter item) {
		fileChooser.getPicker().clearFilters();
		fileChooser.getPicker().addFilter(item);

		File file = fileChooser.getPath();
		if (file != null) {
			try {
				String name = file.getName();
				int pos = name.lastIndexOf(".");
				if (pos != -1) {
					String simple = name.substring(0, pos);
					File newFile = new File(file.getParentFile(), simple + "." + getSelectedItem().getExtension());
					fileChooser.getPicker().setSelectedFile(newFile);
					fileChooser.updateFromPicker();
				}
			} catch (Exception ignored) {
			}
		}
	}

	final void onTargetChanged() {
		updateOkButton();
	}

	private void updateOkButton() {
		// OK is enabled for clipboard export, or for file export once a path is set.
		boolean enabled = !isFileTarget() || isFileTarget() && fileChooser.getPath() != null;;
		super.getButton(0).setEnabled(enabled);
	}

	@Override
	protected void onCancel() {
		finish(false);
	}

	@Override
	protected void onOk() {
		if (isFileTarget()) {
			File file = resolveTargetFile();
			// A declined overwrite or a missing path returns without finishing, so the dialog
			// stays open.
			if (file == null) {
				// replace cancelled
				return;
			}
			else {
				manager.setExportMode(0);
				manager.setFile(file);
			}
		} else {
			manager.setExportMode(1);
		}

		manager.setCurrentExporter(exporter);
		// The manager keeps the format only if it matches one of its known image formats, ignoring
		// case.
		manager.setImageFormat(encoding);

		finish(true);
	}

	private void finish(boolean ok) {
		// Set before dispose so the flag is already final when the modal call returns.
		confirmed = ok;
		dispose();
	}

	private File resolveTargetFile() {
		File file = fileChooser.getPath();

		if (file != null) {
			if (file.exists()) {
				String msg = "File " + file + " already exists.\n\nOverwrite?";

				// Any answer except Yes, including closing the prompt, keeps the existing file
				// untouched.
				if (JOptionPane.showConfirmDialog(getButton(0), msg, "Export", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					// replace not confirmed
					return null;
				}
			}

			return file;

		} else {
			HeadwayLogger.info("Minor state error in ExportDlg (file is null)");
			return null;
		}
	}
}
