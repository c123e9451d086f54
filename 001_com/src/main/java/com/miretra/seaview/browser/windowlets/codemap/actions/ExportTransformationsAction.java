/*
 * Writes the active restructuring set's name maps to a text file the user picks.
 * updateEnabledState enables the action only outside standalone mode, when the diagram has a model
 * and the current model has a non-empty active set. performAction also requires name maps: it
 * either calls export or shows an information message. export puts the picker in save mode, asks
 * for a file and hands it to writeTo, which writes one tab-separated from/to line per name map. A
 * failure is reported afterwards on the event dispatch thread through ExportErrorDialog.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.util.StreamUtils;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.ui.FilePicker;
import com.miretra.widgets.layering.actions.ViewAction;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.restructuring.tangle.RestructuringPlan;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ExportTransformationsAction extends ViewAction { 
  
  private final CodeMapActions owner;

  public ExportTransformationsAction(CodeMapActions owner, CommandAction cmd) {
    
    super(owner, cmd);
    
    this.owner = owner;
    
    }

  @Override
  protected void updateEnabledState(LayeringItem[] items){
    
    // The && chain stops at the first false link, so each getter further along is only reached
    // once the earlier results are known to be non-null.
    setActionEnabled(owner.diagram.getModel() != null && !owner.standalone && 
      owner.controller.getBrowserController().getCurrentModel() != null &&
      owner.controller.getBrowserController().getCurrentModel().getSettings().getRestructureSystem().getActiveSet() != null &&
      !owner.controller.getBrowserController().getCurrentModel().getSettings().getRestructureSystem().getActiveSet().isEmpty());
    
  }
  
  /**
   * @see com.miretra.widgets.layering.actions.ViewAction#perform(javax.swing.Action)
   */
  @Override
  public void performAction(Action action) {

    // A non-empty set alone is not enough: a set without name maps also leads to the
    // nothing-to-export message.
    if (!owner.controller.getBrowserController().getCurrentModel().getSettings().getRestructureSystem().getActiveSet().isEmpty() && owner.controller.getBrowserController().getCurrentModel().getSettings().getRestructureSystem().getActiveSet().hasNameMaps()) {
      // The owner's exportOptions picker is passed in, and export switches it into save mode
      // before use.
      export(owner.controller.getBrowserController()
        .getApplication()
        .getFrame(),
        owner.exportOptions);
      }
    else {
      JOptionPane.showMessageDialog(owner.controller.getBrowserController()
        .getApplication()
        .getFrame(), 
        "No changes detected, nothing to export.", 
        "Export transformations", 
        JOptionPane.INFORMATION_MESSAGE);
      }
        
    
    }
  
public void export(Component comp, FilePicker chooser) {
    
    chooser.setSaveMode(true);
  
    // The title carries the name-map count; for example, a set with 3 name maps gives "Export 3
    // transformations".
    File file = chooser.saveFile(comp, "Export " + owner.controller.getBrowserController().getCurrentModel().getSettings().getRestructureSystem().getActiveSet().getNameMapCount() + " transformations");
    
    // A null file ends the export without writing anything or showing a message.
    if (file != null) {
      
      try {
        // Any exception is caught here, not just IOException, so failures are reported to the user
        // instead of reaching the caller.
        writeTo(file);
        }
      catch (Exception e) {
        
        // report the failure on the event dispatch thread
        SwingUtilities.invokeLater(new ExportErrorDialog(this, comp, e));
        
        }
      
      }
  
    }

public void writeTo(File file) throws IOException {
    
    
    
    // The set is looked up again rather than passed in, so writeTo uses whatever set is active at
    // the moment it runs.
    RestructuringPlan transformations = 
      owner.controller.getBrowserController().getCurrentModel().getSettings().getRestructureSystem().getActiveSet();
    
    BufferedWriter out = null;
    
    try {

      out = new BufferedWriter(new FileWriter(file));
      for (int i = 0; i < transformations.getNameMapCount(); i++) {
        // Each name map becomes one line: its from value, a tab, and its to value, followed by the
        // platform line separator from newLine.
        out.write(transformations.getNameMap(i).getFrom() + '\t' + transformations.getNameMap(i).getTo());
        out.newLine();
        }
      out.flush();

      }

    finally {
      // Runs on both the success and the failure path, so the writer is closed either way while
      // any write exception still propagates to export.
      StreamUtils.closeQuietly(out);
      }

    }

  }
