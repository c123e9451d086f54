/*
 * Wizard panel that configures the external source viewer, with a file picker for the program and
 * a text field for its arguments, both preloaded from the given options under CmdLineViewer's
 * keys. checkSettings requires the file placeholder in the arguments. commitTo writes the chosen
 * path and the trimmed arguments back only when that check passes; otherwise it shows the message
 * and returns false.
 */
package com.miretra.seaview.browser;

import com.miretra.brands.Branding;
import com.miretra.util.properties.Options;
import com.miretra.widgets.application.FilePickerPanel;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.Box;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class CmdLineViewerPanel extends com.miretra.widgets.wizard.WizardPanel {

  private final FilePickerPanel viewerChooser;
  private final JTextField argsField;


  private final Options options;


  public CmdLineViewerPanel(BrowserController contr, Options options) {

    this.options = options;


    // VIEWER EXECUTABLE CHOOSE PANEL
    com.miretra.widgets.application.ChooserBinder binder = com.miretra.widgets.application.FileChooserFactory.getInstance().createPicker();
    binder.setSelectionMode(JFileChooser.FILES_ONLY);
    String path = options.getString(CmdLineViewer.PATH_KEY);
    if( path!=null ) {
      // Any error while applying a stored path is ignored, so the panel still opens.
      try {
        File file = new File(path);
        binder.setSelectedFile( file );
        binder.setCurrentDirectory( file.getParentFile() );
      } catch( Exception e ) {
      }
    }
    viewerChooser = new FilePickerPanel(binder);
    viewerChooser.setDialogTitle("Please select the viewer application");



    // ARGS STRING
    String s = options.getString(CmdLineViewer.ARGS_KEY);
    if( s == null ) {
      s = CmdLineViewer.FILE_PLACEHOLDER + " -line " + CmdLineViewer.LINE_PLACEHOLDER;
    }
    argsField = new JTextField(s);
    String help = "<html>"+
    "Variables: <br>"+
    "<code>%FILE%</code> - resolves to the file to be displayed (required)<br>"+
    "<code>%LINE%</code> - resolves to the line to which to navigate (optional)";





    // LAYOUT

    Box box = Box.createVerticalBox();


    addRow(box, new Object[]{
        wrapWithLabel(viewerChooser, "Viewer application:")
    }, 20);


    addRow(box, new Object[]{
        wrapWithLabel(argsField, "Viewer arguments:")
    }, 10);

    addRow(box, new Object[]{
        help
    }, 0);


    // The rows are pinned to the top of the panel.
    this.setLayout(new BorderLayout());
    this.add(box, BorderLayout.NORTH);
  }



  @Override
  public String getTitle() {
    return "Configure external source viewer";
  }

  @Override
  public String getDescription() {
    return "By default, "+ Branding.getBrand().getAppName() +" displays source files in an internal viewer. However, you " +
           "can also tell it to use an external viewer of your choice - just specify the " +
           "path to your executable or script plus command line arguments in the text fields below." +
           "<br><br><b>Tip:</b><br>" +
           "We recommend you use an external viewer (such as JEdit or Notepad++) that supports rerouting " +
           "invocations to an existing instance, tabbed source panes and line number switches.";
  }



  /**
   * Nothing to load here, because the constructor already filled the fields from the options.
   */
  @Override
  public void init(Object obj) {
  }


  @Override
  public String checkSettings() {
    // Only the presence of %FILE% is checked: %LINE% is optional, and the viewer path may be left
    // empty.
    if( !( argsField.getText().trim().contains(CmdLineViewer.FILE_PLACEHOLDER) ) ) {
      return "The arguments string must include %FILE%.";
    }

    return null;
  }


  @Override
  public boolean commitTo(Object settings) {

    String error = checkSettings();
    if( error != null ) {
      JOptionPane.showMessageDialog(this, error, Branding.getBrand().getAppName(), JOptionPane.INFORMATION_MESSAGE);
      return false;
    }


    // With no file picked, the previously stored path stays as it was.
    if (viewerChooser.getPath()!=null) {
      options.setProperty(CmdLineViewer.PATH_KEY, viewerChooser.getPath().getAbsolutePath());
    }

    // Arguments are stored trimmed, in the form the launcher later splits on spaces.
    options.setProperty(CmdLineViewer.ARGS_KEY, argsField.getText().trim());


    return true;
  }


  public void release() {

  }
}
