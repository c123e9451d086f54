/*
 * Holds a hierarchy node, a label and the owning restructuring plan, all set once by the
 * constructor.
 */
package com.miretra.foundation.restructuring.tangle;

import com.miretra.foundation.hinode.HiNode;

class ViewRequest {

  final HiNode view;
  final String label;
  final RestructuringPlan owner;


  public ViewRequest( RestructuringPlan owner, HiNode view, String label ) {
    this.owner = owner;
    this.view = view;
    this.label = label;
  }
}
