/*
 * Runs a relation builder's toRelation on a cancellable thread and keeps the resulting
 * relationship in result, which the owning breakout windowlet reads once the task has finished.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.cluster.RelationBuilder;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.util.cancel.CancellableThread;

class BreakoutTask extends CancellableThread {

  BreakoutTask(DependencyBreakoutWindowlet breakout, RelationBuilder def) {
    super(breakout);
    this.owner = breakout;
    this.definition = def;
  }

  @Override
  public void execute() {
    this.result = this.definition.toRelation();
  }

  final RelationBuilder definition;
  Relationship result;
  final DependencyBreakoutWindowlet owner;
}
