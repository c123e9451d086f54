/*
 * Exports the active restructuring plan to a tab-separated text file. onChanged enables the action
 * only with a diagram model, an idle UI and an active restructuring; execute checks again for
 * changes and asks for a target file through the owner's namemap chooser. writeTransformations
 * then writes one line per plan step, and write failures are reported later on the event thread
 * through ExportErrorNotifier.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.restructuring.plan.RestructuringPlan;
import com.miretra.util.StreamUtils;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.dialogs.FileChooserDialog;
import com.miretra.widgets.layering.connector.LayeringAction;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ExportTransformationsAction extends LayeringAction {
    final CodeMapActions owner;

    public ExportTransformationsAction(CodeMapActions codeMapActions, HandledAction handledAction) {
        super(codeMapActions, handledAction);
        this.owner = codeMapActions;
    }

    @Override
    protected void onChanged(LayeringItem[] items) {
        // getRestructuring is null-checked before isActive, so a workspace without a restructuring
        // disables the action through short-circuiting instead of failing.
        setActionEnabled(this.owner.canvas.getDiagramModel() != null && !this.owner.regionalController.getBrowserContext().getUi().isBusy() && this.owner.regionalController.getBrowserContext().getWorkspace().getRestructuring() != null && this.owner.regionalController.getBrowserContext().getWorkspace().getRestructuring().isActive());
    }

    @Override
    public void execute(Action action) {
        if (this.owner.regionalController.getBrowserContext().getWorkspace().getRestructuring().isActive() && this.owner.regionalController.getBrowserContext().getWorkspace().getRestructuring().getPlan().hasChanges()) {
            exportToFile(this.owner.regionalController.getBrowserContext().getUi().getWindow(), this.owner.namemapExport);
        } else {
            // Message type 1 is JOptionPane.INFORMATION_MESSAGE.
            JOptionPane.showMessageDialog(this.owner.regionalController.getBrowserContext().getUi().getWindow(), "No changes detected, nothing to export.", "Export transformations", 1);
        }
    }

    public void exportToFile(Component component, FileChooserDialog chooser) {
        // Switches the shared chooser to save mode before showing it; the title counts the plan
        // steps, e.g. a plan of 12 steps shows Export 12 transformations.
        chooser.setSaveMode(true);
        File file = chooser.chooseFile(component, "Export " + this.owner.regionalController.getBrowserContext().getWorkspace().getRestructuring().getPlan().getCount() + " transformations");
        // A null result from the chooser writes nothing.
        if (file != null) {
            try {
                writeTransformations(file);
            } catch (Exception e) {
                // The error dialog is queued with invokeLater rather than shown inline.
                SwingUtilities.invokeLater(new ExportErrorNotifier(this, component, e));
            }
        }
    }

    public void writeTransformations(File file) throws IOException {
        RestructuringPlan plan = this.owner.regionalController.getBrowserContext().getWorkspace().getRestructuring().getPlan();
        BufferedWriter bufferedWriter = null;
        try {
            // FileWriter truncates an existing file and uses the platform default charset.
            bufferedWriter = new BufferedWriter(new FileWriter(file));
            for (int i = 0; i < plan.getCount(); i++) {
                // Each step becomes original, a tab, then replacement; e.g. a step from a.B to c.B
                // writes a.B, a tab and c.B, followed by the platform line separator.
                bufferedWriter.write(plan.getStep(i).getOriginal() + "\t" + plan.getStep(i).getReplacement());
                bufferedWriter.newLine();
            }
            bufferedWriter.flush();
        } finally {
            // The writer is closed in finally whether or not writing succeeded; an IOException
            // from a write still propagates to exportToFile.
            StreamUtils.closeQuietly(bufferedWriter);
        }
    }
}
