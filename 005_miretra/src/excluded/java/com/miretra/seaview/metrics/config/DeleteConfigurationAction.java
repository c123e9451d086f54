/*
 * Deletes the configuration shown in the editor. The action is offered only while the editor is
 * editable and the configuration is not protected. On perform it finds the stored configuration
 * again by name and refuses if it is gone or protected. After a yes in the confirm dialog it
 * removes the configuration and dispatches an event with no configuration and the code 3.
 */
package com.miretra.seaview.metrics.config;

import com.miretra.widgets.actions.HandlerAction;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class DeleteConfigurationAction extends ConfigAction {

  public DeleteConfigurationAction(HandlerAction handler, ConfigEditor editor) {
    super(handler, editor);
  }

  protected boolean isAvailable() {
    return editor.isEditable()
        && !editor.getConfiguration().isProtected();
  }

  public void perform(Action action) {

    XSConfiguration c = configurations.findConfiguration(editor
        .getConfiguration().getName());
    if (c == null || c.isProtected())
      reporter.report("Delete not possible at this time. Please try again later");
    else {
      if (JOptionPane.showConfirmDialog(null, "Delete configuration '"
          + c.getName() + "'?", "Delete configuration",
          JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
        configurations.removeConfiguration(c);
        events.dispatch(new ConfigEvent(this, null, 3));
      }
    }
  }

}
