package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringItem;

public class AddDefaultNamedAction extends AddNamedAction {

  final LayeringContext owner;

  public AddDefaultNamedAction(LayeringContext ownerCanvas_, String[] name_) {
    // owner is set right after the superclass constructor, which calls no overridden method that
    // uses it.
    super( ownerCanvas_, name_ );
    this.owner = ownerCanvas_;
  }




  @Override
  protected void updateEnabledState( LayeringItem[] items ) {
    // Unlike AddNamedAction, any selection disables this action; it is only enabled with nothing
    // selected and a grid present.
    if (items == null || items.length == 0) 
      setActionEnabled( owner.canvas.getDiagram() != null );
    else {
      setActionEnabled( false );
    }
  }
}
