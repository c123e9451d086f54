/*
 * Action that launches a configured command-line program to show source files. It owns a
 * ViewerLauncher, which receives each resolved source request. Performing the action switches
 * launching on and relaunches the last request. The option keys and placeholders are shared with
 * the settings panel and the launcher, and replacePlaceholder substitutes the placeholders into
 * each argument.
 */
package com.miretra.seaview.browser;

import com.miretra.brands.Branding;

import javax.swing.Action;

public class CmdLineViewer extends com.miretra.widgets.actions.ButtonAction {

  public static String PATH_KEY = "cmdline-path";
  public static String ARGS_KEY = "cmdline-args";

  public static String FILE_PLACEHOLDER = "%FILE%";
  public static String LINE_PLACEHOLDER = "%LINE%";




  BrowserController controller;

  private ViewerLauncher launcher;


  /**
   * Leaves the controller and launcher unset, and performAction, setEnabled and showError use both
   * of them.
   */
  public CmdLineViewer( com.miretra.widgets.actions.CommandAction action ) {
    super( action );
  }



  /**
   * The language pack's external viewer: an action of the controller's factory, with a launcher
   * that follows the controller's source requests.
   */
  public CmdLineViewer( BrowserController controller ) {
    super( controller.getApplication().getActionFactory().createAction( "Show external viewer" ) );
    this.controller = controller;
    this.launcher = new ViewerLauncher( this );
  }



  @Override
  public void performAction( Action action ) {
    launcher.setEnabled( true );
    launcher.launch();
  }




  /**
   * Switches launching the external viewer on or off; performing the action switches it on again.
   */
  public void setEnabled( boolean state ) {
    launcher.setEnabled( state );
  }




  void showError( String error, String key ) {

    new com.miretra.widgets.application.MessageDialog( Branding.getBrand().getAppName() + " - External viewer", controller.getApplication().getFrame() ).showUnlessDismissed( error, controller.getApplication().getOptions(), key );
  }






  public static String replacePlaceholder( String string, String placeholder, String replacement ) {

    char[] carr;
    int pos;

    pos = string.indexOf( placeholder );
    // With no occurrence the same string is returned unchanged.
    if( pos == -1 )
      return string;

    int phLen = placeholder.length();
    carr = string.toCharArray();
    StringBuffer buf = new StringBuffer();
    int i=0;

    // Each search resumes after the occurrence just replaced, in the original string, so
    // replacement text is never rescanned; for example "%FILE%:x" with "a.c" gives "a.c:x".
    while( pos != -1 ) {

      buf.append( carr, i, pos - i );
      buf.append( replacement );
      i = pos + phLen;

      pos = string.indexOf( placeholder, i );
    }


    // Copies the tail that follows the last occurrence.
    buf.append( carr, i, carr.length - i );

    return buf.toString();
  }
}
