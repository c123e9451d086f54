package com.miretra.widgets.commands;

import com.miretra.widgets.actions.ActionAdapter;
import com.miretra.widgets.actions.CommandAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 * A group of exclusive menu items (or buttons), each standing for a value; choosing an item
 * hands its value to the target.
 */
public class ActionGroup {

  private final CommandTarget target;

  private final ButtonGroup group = new ButtonGroup();

  private final List<AbstractButton> items = new ArrayList<AbstractButton>();

  private final List<Object> values = new ArrayList<Object>();

  public ActionGroup(CommandTarget target) {
    this.target = target;
  }

  /**
   * Adds the item standing for the value; choosing it selects the value.
   */
  public void register(AbstractButton item, final Object value) {
    // The ButtonGroup keeps at most one item selected.
    group.add(item);
    items.add(item);
    // The items and values lists run parallel: value i belongs to item i.
    values.add(value);
    // A command action of the item takes the group as its handler (it would else fall to the
    // factory's default handler, 'not yet implemented'); any other item is listened to.
    if (item.getAction() instanceof CommandAction)
      ((CommandAction) item.getAction()).setHandler(new ActionAdapter() {
        public void performAction(javax.swing.Action action) {
          select(value);
        }
      });
    else
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        select(value);
      }
    });
  }

  /**
   * The number of values registered.
   */
  public int size() {
    return values.size();
  }

  /**
   * The value registered at the index, in the order of registration.
   */
  public Object get(int index) {
    return values.get(index);
  }

  /**
   * Marks the value's item chosen and hands the value to the target. A value never registered
   * is ignored.
   */
  public void select(Object value) {
    // indexOf compares with equals, so when two registered values are equal, only the first one's
    // item is ever selected.
    int index = values.indexOf(value);
    if (index < 0)
      return;
    // setSelected fires no action event, so selecting the item here does not call select again.
    items.get(index).setSelected(true);
    // The target is told even when the value was already the selected one.
    target.setSeeker(value);
  }
}
