package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class CompressHorizontalAction extends ViewAction {

  final LayeringContext owner;

  /**
   * owner is set right after the superclass constructor, which calls no overridden method that
   * uses it.
   */
  public CompressHorizontalAction( LayeringContext context ) {
    super( context, context.toolbar.createAction( "Compress horizontal (crop names)" ) );    
    this.owner = context;
  }

  @Override
  public void performAction( Action action ) {
    // Each call flips the flag, so invoking the action twice restores the previous layout.
    this.owner.canvas.getDiagramFactory().setTruncate( !this.owner.canvas.getDiagramFactory().isTruncate() );
    // The layout is redone before the presenter refreshes, so the refresh sees the new geometry.
    this.owner.canvas.reloadDiagram( true );
    this.owner.presenter.refresh();
  }


}
