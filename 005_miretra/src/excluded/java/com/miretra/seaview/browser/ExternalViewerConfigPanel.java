/*
 * Dialog panel that edits the external viewer's program path and argument template in a preference
 * section supplied by the caller. The constructor fills both fields from the stored values, apply
 * validates the template and writes the values back, and the hosting dialog calls onDialogClosed
 * once it is hidden.
 */
package com.miretra.seaview.browser;

import com.miretra.brands.Branding;
import com.miretra.util.prefs.PreferenceSection;
import com.miretra.widgets.dialogs.DialogPanel;
import com.miretra.widgets.files.ChooserFactory;
import com.miretra.widgets.files.FileChooser;
import com.miretra.widgets.files.FileChooserField;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.Box;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class ExternalViewerConfigPanel extends DialogPanel {
  
  private final ProjectBrowser host;
  private final FileChooserField pathChooser;
  private final JTextField argsField;
  private final PreferenceSection viewerConfig;
  
  
  
  public ExternalViewerConfigPanel(ProjectBrowser host,PreferenceSection viewerConfig) {
    
    this.host=host;
    this.viewerConfig=viewerConfig;
    
    FileChooser filePathChooser = ChooserFactory.getInstance().createFileChooser();      
    filePathChooser.setSelectionMode(JFileChooser.FILES_ONLY);
        
    // Preselects the stored program and opens the chooser in its folder; any exception here is
    // ignored, leaving the chooser without a selection.
    String path=viewerConfig.getString(ExternalViewerAction.CMDLINE_PATH);
    if(path!=null) try {
      File f=new File(path);
      filePathChooser.setSelectedFile(f);
      filePathChooser.setCurrentDirectory(f.getParentFile());
    } 
    catch(Exception ex) { }
    
    pathChooser=new FileChooserField(filePathChooser);    
    pathChooser.setDialogTitle("Please select the viewer application");    
    
    String args=viewerConfig.getString(ExternalViewerAction.CMDLINE_ARGS);
    // With no stored template the field starts as "%FILE% -line %LINE%".
    if(args==null) args=ExternalViewerAction.FILE_PLACEHOLDER+" -line "+ExternalViewerAction.LINE_PLACEHOLDER;    
    
    argsField=new JTextField(args);

    // Help text for the two placeholders that ExternalViewerAction substitutes at launch.
    String msg = "<html>Variables: <br>"+
    			          "<code>%FILE%</code> - resolves to the file to be displayed (required)<br>"+
    			          "<code>%LINE%</code> - resolves to the line to which to navigate (optional)";
    
    Box b=Box.createVerticalBox();

    addRow(b,new Object[]{labeled(pathChooser,"Viewer application:")},20);
    addRow(b,new Object[]{labeled(argsField,"Viewer arguments:")},10);
    
    addRow(b,new Object[]{msg},0);
    
    
    this.setLayout(new BorderLayout());
    this.add(b,BorderLayout.NORTH);
    
  }

  
  @Override
  public String getTitle() { return "Configure external source viewer"; }
  
  @Override
  public String getDescription() {
    
    return "By default, "+Branding.getBrand().getAppName()+" displays source files in an internal viewer. " +
            "However, you can also tell it to use an external viewer of your choice - just specify the path to " +
            "your executable or script plus command line arguments in the text fields below.<br><br>" +
            
            "<b>Tip:</b><br>" +
            "We recommend you use an external viewer (such as JEdit or Notepad++) that supports rerouting invocations to an "+
            "existing instance, tabbed source panes and line number switches.";
  }
  
  @Override
  public void initialize(Object host) { }
  
  @Override
  public String validateInput() {   
   // Only %FILE% is required in the trimmed text; %LINE% may be left out.
   if(!argsField.getText().trim().contains(ExternalViewerAction.FILE_PLACEHOLDER)) return "The arguments string must include %FILE%.";   
   return null;
  }
  
  @Override
  public boolean apply(Object owner) {
    
    // Invalid input shows the message and returns false, so nothing is written to the preferences.
    String errMsg=validateInput();
    if(errMsg!=null) {      
      JOptionPane.showMessageDialog(this,errMsg,Branding.getBrand().getAppName(),JOptionPane.INFORMATION_MESSAGE);
      return false;
    }
    
    // With no chosen file the stored path is left as it was, while the trimmed arguments are
    // always written.
    if(pathChooser.getSelectedFile()!=null) viewerConfig.put(ExternalViewerAction.CMDLINE_PATH,pathChooser.getSelectedFile().getAbsolutePath());    
    viewerConfig.put(ExternalViewerAction.CMDLINE_ARGS,argsField.getText().trim());    
    
    return true;
    
  }
  
  /**
   * Called by the hosting dialog after it is hidden; this panel has nothing to release.
   */
  public void onDialogClosed() {
    
  }
  
}
