package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class CompressHorizontalAction extends ViewAction {

  final LayeringContext owner;

  /**
   * owner is set before the superclass constructor runs, so overridden methods it calls can use
   * it.
   */
  public CompressHorizontalAction( LayeringContext context ) {
    this.owner = context;
    super( context, context.toolbar.createAction( "Compress horizontal (crop names)" ) );    
  }

  @Override
  public void performAction( Action action ) {
    // Each call flips the flag, so invoking the action twice restores the previous layout.
    this.owner.canvas.getDiagramFactory().setCompressHorizontal( !this.owner.canvas.getDiagramFactory().isCompressHorizontal() );
    // The layout is redone before the presenter refreshes, so the refresh sees the new geometry.
    this.owner.canvas.reloadDiagram( true );
    this.owner.presenter.refresh();
  }


}
