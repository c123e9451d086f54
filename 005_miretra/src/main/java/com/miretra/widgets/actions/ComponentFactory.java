/*
 * Builds Swing buttons and menu items around HandlerAction instances. When an action's handler is
 * a ToggleActionGroup, toggle buttons and check box items are registered with that group so it can
 * keep them in sync. Check box items also start with the group's selected state. The menu helpers
 * add the item to its menu, apply a mnemonic only when it is not -1, and apply an accelerator only
 * when it is non-null.
 */
package com.miretra.widgets.actions;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

public class ComponentFactory {

  /**
   * Wraps the action; if its handler also implements ActionCustomizer, that handler becomes the
   * wrapper's customizer.
   */
  public WrappedAction createAction(HandlerAction action) {
    WrappedAction wrapped = new WrappedAction(action);

    if (action.getHandler() instanceof ActionCustomizer) {
      wrapped.setCustomizer((ActionCustomizer) action.getHandler());
    }

    return wrapped;
  }

  public AbstractButton createIconToggle(HandlerAction action) {
    return createToggle(action, true);
  }

  public AbstractButton createToggle(HandlerAction action, boolean iconOnly) {
    JToggleButton b = new JToggleButton(action);
    b.setFocusPainted(false);

    if (iconOnly) {
      // Clearing the text after construction leaves only whatever icon the action supplied.
      b.setText(null);
    }

    // register with parent action if applicable
    BaseAction a = action.getHandler();
    if (a instanceof ToggleActionGroup) {
      ((ToggleActionGroup) a).addButton(b);
    }

    return b;
  }

  public JMenu addMenu(JMenuBar bar, String name, char mnemonic) {
    JMenu m = new JMenu(name);
    m.setMnemonic(mnemonic);
    bar.add(m);

    return m;
  }

  public JMenuItem addMenuItem(JMenu menu, HandlerAction action) {
    return this.addMenuItemWithMnemonic(menu, action, -1);
  }

  public JMenuItem addMenuItemWithMnemonic(JMenu menu, HandlerAction action, int mnemonic) {
    return addMenuItemWithKey(menu, action, mnemonic, null);
  }

  public JMenuItem addMenuItemWithKey(JMenu menu, HandlerAction action, int mnemonic,
      KeyStroke accelerator) {

    JMenuItem item = new JMenuItem(action);

    menu.add(item);

    if (mnemonic != -1) {
      item.setMnemonic(mnemonic);
    }

    if (accelerator != null) {
      item.setAccelerator(accelerator);
    }
    
    // A tooltip that only repeats the item's text is dropped. A null text makes equals throw, and
    // the catch then leaves the tooltip as it was.
    try  {
     if (item.getText().equals(item.getToolTipText())) {
        item.setToolTipText(null);
      }
    }catch (Exception e) {}

    return item;
  }

  public JCheckBoxMenuItem addCheckBoxItem(JMenu menu, HandlerAction action) {
    return this.addCheckBoxItemWithKey(menu, action, -1, null);
  }

  public JCheckBoxMenuItem addCheckBoxItemWithKey(JMenu menu, HandlerAction action,
      int mnemonic, KeyStroke accelerator) {

    JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);

    BaseAction a = action.getHandler();
    if (a instanceof ToggleActionGroup) {
      ToggleActionGroup toggleGrp = (ToggleActionGroup) a;

      toggleGrp.addButton(item);

      // isSelected2 returns the group's own flag, so a new item reflects the current toggle state.
      item.setSelected(toggleGrp.isSelected2());
    }

    // A null menu is accepted here, giving an item that is not attached to any menu.
    if (menu != null)
		menu.add(item);

    // Any icon taken from the action is cleared from the check box item.
    item.setIcon(null);

    if (mnemonic != -1) {
      item.setMnemonic(mnemonic);
    }

    if (accelerator != null) {
      item.setAccelerator(accelerator);
    }

    return item;
  }

  public JRadioButtonMenuItem addRadioItem(JMenu menu, HandlerAction action) {
    return this.addRadioItemWithKey(menu, action, -1, null);
  }

  public JRadioButtonMenuItem addRadioItemWithKey(JMenu menu, HandlerAction action,
      int mnemonic, KeyStroke accelerator) {

    JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);

    menu.add(item);

    item.setIcon(null);

    if (mnemonic != -1) {
      item.setMnemonic(mnemonic);
    }

    if (accelerator != null) {
      item.setAccelerator(accelerator);
    }

    return item;
  }

}
