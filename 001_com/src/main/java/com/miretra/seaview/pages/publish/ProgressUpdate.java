/*
 * Marks the start of a publish step: for step 2 of 5 the title reads Publishing 2 of 5..., and the
 * list gets a blank separator line (skipped when the list is empty) followed by depot/label.
 */
package com.miretra.seaview.pages.publish;

class ProgressUpdate implements Runnable {

  final int num;
  final int total;
  final SnapshotEntry step;
  final PublishDialog owner;

  ProgressUpdate(PublishDialog scriptRunner, int num, int total, SnapshotEntry step) {
    owner = scriptRunner;
    this.num = num;
    this.total = total;
    this.step = step;
  }

  @Override
  public void run() {

    owner.dialog.setTitle("Publishing " + num + " of " + total + "...");

    if (owner.listModel.size() > 0)
      owner.listModel.addElement(" ");

    owner.listModel.addElement(
        step.getDepot().getName() + "/" + step.getLabel());

  }
}
