/*
 * Saves the editor's working configuration under a name the user picks or types. The action is
 * offered only while the editor is editable and at least one entry is selected. The working copy
 * is renamed, marked unprotected and copied into the stored configuration of that name, which is
 * created if it does not exist. Protected names are refused. Success dispatches an event with the
 * stored configuration and the code 2.
 */
package com.miretra.seaview.metrics.config;

import com.miretra.widgets.actions.HandlerAction;
import com.miretra.widgets.dialogs.MessageReporter;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

public class SaveConfigurationAction extends ConfigAction {

  public SaveConfigurationAction(HandlerAction handler, ConfigEditor editor) {
    super(handler, editor);
  }

  protected boolean isAvailable() {
    return editor.isEditable()
        && editor.getConfiguration().getSelectedCount() > 0;
  }

  public void perform(Action action) {

    JComboBox nameBox = new JComboBox();
    nameBox.setEditable(true);

    String selected = "My configuration";
    XSConfiguration xsc = editor.getConfiguration();
    // A protected configuration is never overwritten, so its name gets a "My " prefix as the
    // suggestion; for example, "Default" suggests "My Default".
    if (xsc != null)
      selected = (xsc.isProtected() ? ("My " + xsc.getName()) : xsc.getName());

    nameBox.addItem(selected);

    for (int i = 0; i < configurations.getConfigurationCount(); i++) {
      XSConfiguration c = configurations.getConfiguration(i);
      // Only names that could be overwritten are offered; the suggestion is skipped here so it
      // does not appear twice.
      if (!c.isProtected() && !selected.equals(c.getName()))
        nameBox.addItem(c.getName());
    }

    String title = "Save configuration";
    String question = "Please select the name of the configuration \n"
        + "to modify or enter the name \n" + "of the new configuration";

    if (JOptionPane.showOptionDialog(null, nameBox, title,
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null,
        null) == JOptionPane.OK_OPTION) {

      String name = nameBox.getSelectedItem().toString();

      XSConfiguration c = configurations.findConfiguration(name);

      if (c == null) {
        c = new XSConfiguration(configurations);
        configurations.addConfiguration(c);
      }

      else if (c.isProtected()) {
        MessageReporter dialog = new MessageReporter("XS Configurator", null);
        dialog.report("The name '" + name + "' is protected!");
        return;
      }

      // modify current configuration

      editor.getConfiguration().setName(name);
      // This must happen before copyFrom, which copies the name and protected flag into c along
      // with the entries.
      editor.getConfiguration().setProtected(false);

      // save to selection
      c.copyFrom(editor.getConfiguration());

      events.dispatch(new ConfigEvent(this, c, 2));
    }

  }

}
