/*
 * Options panel where the user chooses the external viewer executable and its argument string,
 * stored under the keys that ExternalViewerAction defines. The constructor fills both fields from
 * the given Options and uses "%FILE% -line %LINE%" when no arguments are stored. apply runs
 * validateInput first and writes to the Options only when the arguments contain %FILE%. The path
 * is written only when a file has been chosen.
 */
package com.miretra.seaview.browser;

import com.miretra.brands.Branding;
import com.miretra.util.properties.Options;
import com.miretra.widgets.dialogs.FilePicker;
import com.miretra.widgets.dialogs.FilePickerFactory;
import com.miretra.widgets.dialogs.FilePickerPanel;
import com.miretra.widgets.panels.OptionsPanel;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.Box;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class ExternalViewerConfigPanel extends OptionsPanel {

   public ExternalViewerConfigPanel(BrowserController browser, Options options) {

      this.preferences = options;

      FilePicker pick = FilePickerFactory.getInstance().newPicker();

      pick.setMode(0);

      String filePath = options.getString(ExternalViewerAction.PATH_KEY);

      // Any failure while seeding the picker from the stored path is swallowed, which leaves the
      // picker at its defaults.
      if(filePath != null) {
         try {
            File file = new File(filePath);

            pick.setSelectedFile(file);
            pick.setCurrentDirectory(file.getParentFile());

         } catch(Exception _e) { // not much to do other than ignore;

         }

      }

      fileChooser = new FilePickerPanel(pick);
      fileChooser.setTitle("Please select the viewer application");      

      String args = options.getString(ExternalViewerAction.ARGS_KEY);

      if(args == null) {
         // Default when nothing is stored, which gives "%FILE% -line %LINE%" and already passes
         // validateInput.
         args = ExternalViewerAction.FILE_TOKEN + " -line " + ExternalViewerAction.LINE_TOKEN;
      }

      argumentsField = new JTextField(args);

      // Added below the two fields as a row of its own, to explain the two placeholders.
      String tip = "<html>Variables: <br>"
            + "<code>%FILE%</code> - resolves to the file to be displayed (required)<br>"
            + "<code>%LINE%</code> - resolves to the line to which to navigate (optional)";

      Box lhs = Box.createVerticalBox();
      addRow(lhs, new Object[] { labeled(fileChooser, "Viewer application:") }, 20);
      addRow(lhs, new Object[] { labeled(argumentsField, "Viewer arguments:") }, 10);
      addRow(lhs, new Object[] { tip }, 0);
 
      setLayout(new BorderLayout());
      add(lhs, BorderLayout.NORTH);

   }

   // fields
   private final FilePickerPanel fileChooser;
   private final JTextField argumentsField;
   private final Options preferences;

   @Override
   public String getTitle() {
      return "Configure external source viewer";
   }

   @Override
   public String getDescription() {
      return "By default, " + Branding.getBrand().getAppName()
 + " displays source files in an internal viewer. "
            + "However, you can also tell it to use an external viewer of your choice - just specify the path to "
            + "your executable or script plus command line arguments in the text fields below.<br><br>"
            + "<b>Tip:</b><br>"
            + "We recommend you use an external viewer (such as JEdit or Notepad++) that supports rerouting invocations to an "
            + "existing instance, tabbed source panes and line number switches.";
   }

   /**
    * The parameter is ignored, because the constructor has already loaded all field values.
    */
   @Override
   public void init(Object param) {}

   
   @Override
   public String validateInput() {
      // The text is trimmed first, matching the trimmed value that apply stores. Only %FILE% is
      // required: "%FILE%" alone passes, while "-line %LINE%" fails.
      if(!argumentsField.getText().trim().contains(ExternalViewerAction.FILE_TOKEN)) {
         return "The arguments string must include %FILE%.";
      }

      return null;
   }

   @Override
   public boolean apply(Object arg) {

      String errMessage = validateInput();

      if(errMessage != null) {
         // On invalid input nothing is written and false is returned, so the caller learns that
         // the settings were not applied.
         JOptionPane.showMessageDialog(this, errMessage, Branding.getBrand().getAppName(), JOptionPane.INFORMATION_MESSAGE);
         return false;
      }
      	
      // With no file chosen, the stored path is left as it was rather than cleared.
      if(fileChooser.getFile() != null) {
         preferences.put(ExternalViewerAction.PATH_KEY, fileChooser.getFile().getAbsolutePath());
      }
      
      // Stored trimmed; the launcher later splits this string on spaces into separate arguments.
      preferences.put(ExternalViewerAction.ARGS_KEY, argumentsField.getText().trim());

      return true;

   }

   public void reset() {

   }

}
