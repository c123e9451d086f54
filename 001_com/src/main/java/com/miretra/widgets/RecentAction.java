/*
 * Menu action for one recent entry, labelled "n. entry". Choosing it passes the entry to the
 * owning menu's populate().
 */
package com.miretra.widgets;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RecentAction extends AbstractAction {

  final Object o;

  final RecentsMenu owner;

  RecentAction(RecentsMenu owner, int index, Object o) {
    super(String.valueOf(index) + ". " + o);

    this.owner = owner;
    this.o = o;
  }

  public void actionPerformed(ActionEvent e) {
    owner.populate(o);
  }
}
