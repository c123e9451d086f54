/*
 * Builds an export dialog where the user chooses file or clipboard output, picks a format from the
 * broker's exporter entries and, in file mode, a target file. Choosing a mode refills the format
 * combo with only the entries that support that mode. Choosing a format records the exporter and
 * its name, changes the file filter and extension to match, and refreshes the approximate size
 * label. The OK button is enabled only when a file is either not needed or already chosen. On
 * confirm the chosen mode, file, exporter and name are written back to the broker, and the
 * confirmed flag tells the caller whether the dialog ended with OK.
 */
package com.miretra.widgets.export;

import com.miretra.widgets.BaseDialog;
import com.miretra.widgets.panel.ValidatedPanel;
import com.miretra.widgets.ui.FileChooserField;
import com.miretra.widgets.ui.FilePicker;
import com.miretra.widgets.ui.FilePickerFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A dialog to specify various aspects of an export.
 */
public class ExportDialog extends BaseDialog {

    /**
     * Supplies the owner, title, file options, exporter entries and initial selection, and
     * receives the final choices in confirm.
     */
    private final ExportBroker broker;        
    
    // Index 0 is the file mode button, index 1 the clipboard mode button
    private final JRadioButton[] modeButtons = new JRadioButton[2];
                    
    /**
     * Lists only the entries that support the current mode; its action events drive
     * onFormatChanged.
     */
    private final FormatCombo formatCombo;
        
    /**
     * Kept as a field so populateFormats can detach it and reattach it around refilling the combo.
     */
    private final FormatListener formatListener;
    
    private final FileChooserField fileChooser;    
    
    private final JLabel targetLabel;
    
    private final JLabel sizeLabel;
    
    /**
     * Exporter of the selected entry: it starts from the broker's value, changes with each format
     * change and is handed back in confirm; populateFormats uses it to reselect the same exporter
     * after a mode switch.
     */
    private Exporter currentExporter;
        
    /**
     * Name of the last selected entry; in file mode it tells apart entries that share one sized
     * exporter when reselecting.
     */
    private String lastExporterName;
            
    /**
     * Set by close: true after a completed confirm, false after cancel.
     */
    boolean confirmed = false;
    
    public ExportDialog(ExportBroker model) {
        super(model.getOwner(), true);
        
        this.broker = model;
        
        setTitle(model.getTitle());
                                
        modeButtons[1] = new JRadioButton("Clipboard");        
        modeButtons[0] = new JRadioButton("File");
                                
        ButtonGroup bg = new ButtonGroup();
        ModeListener modeListener = new ModeListener();
        
        // Both buttons share one group, so only one mode can be selected, and one listener
        // rebuilds the state on each click.
        for(int i = 0; i < modeButtons.length; i++) {
            bg.add(modeButtons[i]);
            modeButtons[i].addActionListener(modeListener);
        }
                        
        formatCombo = new FormatCombo();
        formatListener = new FormatListener();
        
        FilePicker fp = FilePickerFactory.getInstance().createPicker();
        fp.setSelectionMode(0);
        fp.setOptions(model.getOptions());
        fp.setSaveMode(true);
        
        this.fileChooser = new FileChooserField(fp);
        
        // Every change of the chosen file re-evaluates whether OK is enabled.
        fileChooser.addChangeListener(new FileListener());
                    
        targetLabel = new JLabel("Target file: ");
        // A single space keeps the label's height while no size is shown.
        sizeLabel = new JLabel(" "); // For approx size report
        
        Box b = Box.createVerticalBox();
        
        // Both leading labels take the target label's preferred size, so the first column of all
        // three rows lines up.
        ValidatedPanel.addRow(b, new Object[] { 
                createLabel("Export to: ", targetLabel),
                modeButtons[0],                
                modeButtons[1], 
                null }, 10);
                        
        ValidatedPanel.addRow(b, new Object[] { 
                createLabel("Export as: ", targetLabel),
                formatCombo, new Integer(10), sizeLabel,
                null }, 10);
                                
        ValidatedPanel.addRow(b, new Object[] {
                targetLabel, fileChooser, null }, 10);        
        
        this.addContent(b);
                        
        this.setResizable(false);
        
        this.currentExporter = model.getCurrentExporter();
        lastExporterName = model.getLastExporterName();
        
        // The listener is attached before initialize, so the first selection made there runs
        // onFormatChanged and sets the target filter and size label; initialize also selects file
        // mode and fixes the combo size to the file-mode list.
        formatCombo.addActionListener(formatListener);
        formatCombo.initialize();        
        
        // Calling setSelected fires no action event, so the state is rebuilt here by hand when the
        // dialog starts in clipboard mode; the combo keeps the size measured for file mode.
        if(!model.hasExporter()) {
            modeButtons[1].setSelected(true);
            updateState();
        }
    }
    
    /**
     * Create a label for text, give it the preferred size of the reference label. 
     */
    private JLabel createLabel(String text, JLabel referenceLabel) {
        JLabel l = new JLabel(text);
        l.setPreferredSize(referenceLabel.getPreferredSize());
        return l;
    }
    
    /**
     * Returns 1 for clipboard and 0 for file, the same values passed to supportsMode and
     * broker.setMode; while no button is selected this reports file mode.
     */
    public int getMode() {
        return modeButtons[1].isSelected() ? 
                1 : 0; 
    }
    
    private boolean isFileMode() {
        return getMode() == 0;    
    }
    
    /**
     * Throws IllegalStateException instead of returning null when the combo has no selection.
     */
    private ExporterEntry getSelectedExporter() {
        ExporterEntry eEntry = (ExporterEntry)formatCombo.getSelectedItem();
        
        if(eEntry == null) {
            throw new IllegalStateException();
        }
                
        return eEntry;
    }
            
    /**
     * The formats are refilled first because that can change the current exporter through
     * onFormatChanged; the file field and its label are enabled only in file mode.
     */
    private void updateState() {
        populateFormats();
        fileChooser.setEnabled(isFileMode());
        targetLabel.setEnabled(isFileMode());
        updateOkButton();
    }
        
    /**
     * Fill the format combo to show only the exporters that support the
     * current mode.
     */
    private void populateFormats() {
        // Detaching the listener stops removeAllItems and addItem from firing onFormatChanged with
        // an interim entry, which would overwrite currentExporter and lastExporterName before the
        // reselection below reads them.
        formatCombo.removeActionListener(formatListener);
        formatCombo.removeAllItems();
                
        ExporterEntry eToSelect = null;
        int mode = getMode();
        
        for(int i = 0; i < broker.getExporterCount(); i++) {
            ExporterEntry eEntry = broker.getEntry(i);
            
            if(eEntry.supportsMode(mode)) {                
                formatCombo.addItem(eEntry);
                                                
                // Only the first matching entry is taken. In file mode a sized exporter must also
                // match lastExporterName, so among entries sharing that exporter the remembered
                // one is chosen; in clipboard mode the first entry using the exporter is chosen.
                if(eToSelect == null && eEntry.exporter == currentExporter) {

                    if(mode != 1 && eEntry.exporter instanceof SizedExporter) {
                        if(lastExporterName.equals(eEntry.name)) {
                            eToSelect = eEntry;
                        }                        
                        
                    } else {
                        // The current exporter is not SizedExporter, or it is
                        // but mode is clipboard so size doesn't matter                        
                        eToSelect = eEntry;
                    }                                                         
                }                
            }
        }
        
        // Reattached before selecting, so the final selection reaches onFormatChanged.
        formatCombo.addActionListener(formatListener);
        
        if(eToSelect != null) {
            formatCombo.setSelectedItem(eToSelect);
        
        } else {
            // When nothing matched, an empty list is fatal; otherwise the first entry is selected.
            if(formatCombo.getItemCount() == 0) {
                throw new IllegalStateException("No exporters!");
            }
            
            // Shouldn't get here...
            // Not catastrophic
            
            System.err.println("Possible logic error in ExportBrokerDialog" +
                    " - no current exporter");
            
            formatCombo.setSelectedIndex(0);                                                
        }         
    }
        
    /**
     * Records the new exporter and, when the entry has a name, that name, then updates the target
     * file and the size text.
     */
    private void onFormatChanged() {
        ExporterEntry eEntry = getSelectedExporter();
        
        if(eEntry != null) {
            currentExporter = eEntry.exporter;
            
            if(eEntry.name != null) {
                lastExporterName = eEntry.name;
            }
            
            updateTargetFile(eEntry);
            updateSizeLabel();
        }
        
        updateOkButton();
    }
    
    /**
     * Shows for example "Approx size: 800 x 600" for a sized exporter; a null size or any
     * exception leaves the blank single space.
     */
    private void updateSizeLabel() {
        String text = " ";
        
        if(currentExporter instanceof SizedExporter) {
            try {
                Dimension d = ((SizedExporter)currentExporter).getApproxSize();
                if(d != null) {
                    text = "Approx size: " + d.width + " x " + d.height;
                }
                
            } catch(Exception ex) {
                // Ignore
            }
        }
                
        sizeLabel.setText(text);
    }
    
    /**
     * Change the selected file filter and name accordingly.
     */
    private void updateTargetFile(ExporterEntry eEntry) {
        // After this the picker holds the selected entry as its only filter.
        fileChooser.getPicker().clearFilters();
        fileChooser.getPicker().addFilter(eEntry);
        
        File current = fileChooser.getFile();
        
        if(current != null) {           
            try {
                String fileName = current.getName();
                
                // Only names with an extension are rewritten: "chart.png" with an entry extension
                // of "pdf" becomes "chart.pdf" in the same folder, while "chart" stays unchanged.
                // Any exception is swallowed and the file stays as it was.
                int lastDot = fileName.lastIndexOf(".");
                if(lastDot != -1) {
                    fileName = fileName.substring(0, lastDot);                    
                
                    File newFile = new File(current.getParentFile(), fileName + "." +                         
                            getSelectedExporter().getExtension());
                     
                    fileChooser.getPicker().setSelectedFile(newFile);
                    // The text field is refreshed from the picker so it shows the renamed file.
                    fileChooser.updateTextFromPicker(); 
                }
                                
            } catch(Exception ex) {
                // Not a big deal
            }            
        }
    }    
    
    private void onFileChanged() {
        updateOkButton();
    }
    
    /**
     * Clipboard mode always allows OK; file mode needs a chosen file.
     */
    private void updateOkButton() {
        boolean enabled = !isFileMode() || 
            (isFileMode() && fileChooser.getFile() != null); 
        getButton(0).setEnabled(enabled);
    }
    
    @Override
    protected void cancel() {
        close(false);
    }
    
    @Override
    protected void confirm() {
        // If the user declines to overwrite, the method returns without closing, and the dialog
        // stays open with its choices.
        if(isFileMode()) {            
            File file = getConfirmedFile();
            
            if(file == null) {
                return;
            }
            
            broker.setMode(0);
            broker.setFile(file);
        } else {
            broker.setMode(1);
        }
        
        // The exporter and name last recorded by onFormatChanged are passed back in both modes.
        broker.setExporter(currentExporter);                
        broker.setExporterName(lastExporterName);
                
        close(true);
    }           
    
    /**
     * The flag is stored before dispose, so it can still be read after the dialog is gone.
     */
    private void close(boolean confirmed) {
        this.confirmed = confirmed;                
        this.dispose();
    }
    
    /**
     * Check if the file exists and ask permission to overwrite (return the
     * File if okay; null if not).
     */
    private File getConfirmedFile() {
        File file = fileChooser.getFile();
        
        if(file != null) {
            if(file.exists()) {
                String msg = "File " + file + " already exists.\n\n" +
                        "Overwrite?";
                
                // YES_OPTION has the same value as OK_OPTION, so only a yes goes on; a no, or
                // closing the prompt, aborts the save.
                if(JOptionPane.showConfirmDialog(getButton(0), 
                        msg, "Export", JOptionPane.YES_NO_OPTION) != 
                            JOptionPane.OK_OPTION) {
                    
                    return null; // Don't overwrite - abort save
                }
            } 
            
            return file;
            
        } else {
            // Shouldn't get here...
            
            System.err.println("Minor state error in ExportDlg (file is null)");
            return null;
        }
    }                 
    
    /**
     * A combo that remains the same size.
     */
    private class FormatCombo extends JComboBox {                
        
        /**
         * Null until initialize measures the file-mode list; from then on all three size getters
         * return it, so refilling the combo for another mode does not resize the row.
         */
        private Dimension fixedSize;
        
        private void initialize() {
            modeButtons[0].setSelected(true);
            updateState();
            this.fixedSize = this.getPreferredSize();
        }
        
        @Override
        public Dimension getMinimumSize() { 
            return fixedSize != null ? fixedSize : super.getMinimumSize(); 
        }
    
        @Override
        public Dimension getPreferredSize() { 
            return fixedSize != null ? fixedSize : super.getPreferredSize(); 
        }
        
        @Override
        public Dimension getMaximumSize() { 
            return fixedSize != null ? fixedSize : super.getMaximumSize(); 
        } 
    }
    
    private class ModeListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            updateState();
        }
    }
            
    private class FormatListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            onFormatChanged();
        }
    }
    
    private class FileListener implements ChangeListener {        
        public void stateChanged(ChangeEvent e) {
            onFileChanged();
        }
    }
}
