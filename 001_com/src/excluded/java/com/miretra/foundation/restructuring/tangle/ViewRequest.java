package com.miretra.foundation.restructuring.tangle;

import com.miretra.foundation.hiView.HiViewNode;

class ViewRequest {

  /**
   * All fields are final, so a request cannot change after construction.
   */
  final HiViewNode view;
  final String label;
  final RestructuringPlan owner;


  public ViewRequest( RestructuringPlan owner, HiViewNode view, String label ) {
    this.owner = owner;
    this.view = view;
    this.label = label;
  }
}
