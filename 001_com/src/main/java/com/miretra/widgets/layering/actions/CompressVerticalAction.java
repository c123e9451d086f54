package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class CompressVerticalAction extends ViewAction {

  final LayeringContext owner;

  /**
   * owner is set right after the superclass constructor, which calls no overridden method that
   * uses it.
   */
  public CompressVerticalAction( LayeringContext context ) {
    super( context, context.toolbar.createAction( "Compress vertical" ) );    
    this.owner = context;
  }

  @Override
  public void performAction( Action action ) {
    // Each call flips the flag, so invoking the action twice restores the previous layout.
    this.owner.canvas.getDiagramFactory().setCompressVertical( !this.owner.canvas.getDiagramFactory().isCompressVertical() );
    // The layout is redone before the presenter refreshes, so the refresh sees the new geometry.
    this.owner.canvas.reloadDiagram( true );    
    this.owner.presenter.refresh();
  }


}
