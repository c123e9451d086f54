/*
 * Asks for a target name in an editable combo, then copies the table's configuration into the
 * stored configuration of that name. When the name is new, a configuration is created and
 * appended. A save event is then fired to the panel.
 */
package com.miretra.seaview.metrics.config;

import com.miretra.widgets.actions.ActionHost;
import com.miretra.widgets.ui.Messages;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 Saves the edited configuration under a name chosen by the user.
*/
public class SaveConfigAction extends ConfigPanel2 {


  public SaveConfigAction(ActionHost ah, ConfigPanel cp) {
    super( ah, cp );
  }


  @Override
  protected boolean isSaveEnabled() {
    // Needs edit mode and at least one enabled entry.
    return table.isEditable()  &&  table.getConfiguration().getEnabledEntryCount()>0;
  }


  @Override
  public void perform(Action act) {
    // show combo box
    JComboBox combo = new JComboBox();
    combo.setEditable( true );

    String name = "My configuration";

    XSConfiguration conf = table.getConfiguration();
    if ( conf!=null )
      name = conf.isPredefined() ? "My " + conf.getName() : conf.getName();

    combo.addItem( name );

    for ( int i=0; i<metricsConfig.getConfigCount(); i++) {
      XSConfiguration c = metricsConfig.getConfig( i );

      // Only user configurations are offered, and the suggested name is skipped so it is not
      // listed twice.
      if ( !c.isPredefined()  &&  !name.equals(c.getName()) )
        combo.addItem( c.getName() );
    }


    String title = "Save configuration";
    String msg = "Please select the name of the configuration \n" +
                 "to modify or enter the name \nof the new configuration";

    int s = JOptionPane.showOptionDialog( null, combo,
                                          title, JOptionPane.OK_CANCEL_OPTION,
                                          JOptionPane.QUESTION_MESSAGE,
                                          null, null, null );

    if ( s==JOptionPane.OK_OPTION ) {
      String cv = combo.getSelectedItem().toString();

      boolean alreadyExists = false;
      XSConfiguration c = metricsConfig.findConfig( cv );

      if ( c==null ) {
        c = new XSConfiguration( metricsConfig );
        metricsConfig.addConfig( c );
      }
      else if ( c.isPredefined() ) {
        new Messages( "XS Configurator", null ).showError( "The name '"+cv+"' is protected!" );
        return;
      }

      // The name and the cleared modified flag are set on the table's copy before copying, so the
      // stored configuration receives them too.
      table.getConfiguration().setName( cv );
      table.getConfiguration().setModified( false );
      c.copyFrom( table.getConfiguration() );

      // 2: saved
      panel.fireChange( new ConfigEvent( this, c, 2 ) );
    }
  }




}
