/*
 * Action that opens one fixed path, given at construction, through HelpDialogs.openLink with the
 * target context's frame as parent.
 */
package com.miretra.seaview.browser;

import com.miretra.util.HelpDialogs;
import com.miretra.widgets.application.AppContext;

import javax.swing.Action;

public class OpenPathAction extends com.miretra.widgets.actions.ActionAdapter {


  final AppContext target;
  final String path;

  final BrowserActionSet owner;


  public OpenPathAction ( BrowserActionSet owner, AppContext target, String path ) {
    super( );

    this.owner = owner;
    this.target = target;
    this.path = path;
  }




  @Override
  public void performAction ( Action oArg ) {
    HelpDialogs.openLink( target.getFrame(), path );
  }
}
