/*
 * Removes the stored configuration whose name matches the table's copy, after a yes/no
 * confirmation. It then fires a delete event so the panel rebuilds its combo and selects the first
 * configuration.
 */
package com.miretra.seaview.metrics.config;

import com.miretra.widgets.actions.ActionHost;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 Deletes the edited configuration after asking the user, unless it is
 predefined.<br>
*/
public class DeleteConfigAction extends ConfigPanel2 {



  public DeleteConfigAction(ActionHost ah, ConfigPanel cp) {
    super( ah, cp );
  }


  @Override
  protected boolean isSaveEnabled() {
    return table.isEditable()  &&  !table.getConfiguration().isPredefined();
  }


  @Override
  public void perform(Action act) {

    XSConfiguration mine = table.getConfiguration();
    // The table holds a copy, so the stored object is looked up by name. An unsaved name or a
    // predefined configuration ends in an error message.
    XSConfiguration c = metricsConfig.findConfig( mine.getName() );

    if ( c==null  ||  c.isPredefined() ) {
      messages.showError( "Delete not possible at this time. Please try again later" );
      return;
    }

    int choice = JOptionPane.showConfirmDialog(
                      null,
                      "Delete configuration '" + c.getName() + "'?",
                      "Delete configuration", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE );

    // OK
    if ( choice==0 ) {
      metricsConfig.removeConfig( c );

      // 3: deleted
      panel.fireChange( new ConfigEvent( this, null, 3 ) );
    }
  }

}
