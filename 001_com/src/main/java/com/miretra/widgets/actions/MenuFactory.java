package com.miretra.widgets.actions;

import com.miretra.widgets.FlatToggleButton;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * Assorted methods to create and populate swing menus and buttons with components
 * bound to CommandActions.
 * 
 * Tool/buttons - 
 * 
 * createToolButton();
 * createToolButtonWithKey();
 * 
 * Menus - addMenuItem(), addRadioMenuItem(), addCheckBoxMenuItem()
 */
public class MenuFactory {

  /**
   * Returns a new ToolbarButton associated with handlerAction. 
   */
  public ToolbarButton createToolButton(CommandAction handlerAction) {
    // A null accelerator installs no key binding.
    return createToolButtonWithKey(handlerAction, null);
  }
  
  /**
   * Returns a new toolbar button associated with handlerAction.
   */
  public ToolbarButton createToolButtonWithKey(CommandAction handlerAction, KeyStroke accelerator) {
    ToolbarButton result = new ToolbarButton(handlerAction);
    // Handlers that implement TooltipProvider supply this button's tooltip.
    if (handlerAction.getHandler() instanceof TooltipProvider) {
      result.setTooltipProvider((TooltipProvider)handlerAction.getHandler());
    }

    // 1 pixel top and bottom, 2 pixels left and right.
    result.setBorder(new EmptyBorder(1,2,1,2));
    
    if (accelerator != null) {
      // also install in the action map (they can mask each other, but at least one should work)
      handlerAction.putValue(Action.ACCELERATOR_KEY, accelerator);
      result.getActionMap().put("myKeyStrokeHit", handlerAction);
      result.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(accelerator, "myKeyStrokeHit");
    }

    return result;
  }  
    
  /**
   * Return a skeleton FlatToggleButton associated with handlerAction, without the 
   * descriptive text.
   */
  public AbstractButton createIconButton(CommandAction handlerAction) {
    return createButton(handlerAction, true);
  }

  /**
   * Return a FlatToggleButton associated with handlerAction. When "iconOnly" is true, the
   * generated button will not show its label.
   */
  public AbstractButton createButton(CommandAction handlerAction, boolean iconOnly) {
    FlatToggleButton result = new FlatToggleButton(handlerAction);
    if (iconOnly) {
      // Cleared after construction because the action has already set the button text.
      result.setText(null);
    }
    ActionAdapter handler = handlerAction.getHandler();
    // Only ToggleAction handlers are told about the button; other handlers leave it unlinked.
    if (handler instanceof ToggleAction) {
      // bind the button to the toggle handler
      ((ToggleAction)handler).registerButton(result);
    }
    return result;
  }


  public JMenu addMenu(JMenuBar menuBar, String menuName, char mnemonic) {
    JMenu result = new JMenu(menuName);
    result.setMnemonic(mnemonic);
    menuBar.add(result);
    return result;
  }
  
  /**
   * Create and return a new menu item associated with handlerAction in menu.
   */
  public JMenuItem addMenuItem(JMenu menu, CommandAction handlerAction) {
    // A mnemonic of -1 means none is set.
    return addMenuItem(menu, handlerAction, -1);
  }
  
  public JMenuItem addMenuItem(JMenu menu, CommandAction handlerAction, int mnemonic) {
    return addMenuItem(menu, handlerAction, mnemonic, null);
  }

  /**
   * Create and return a new menu item associated with handlerAction in menu. The tooltip is
   * dropped when it merely repeats the item's text.
   */
  public JMenuItem addMenuItem(JMenu menu, CommandAction handlerAction, int mnemonic, KeyStroke accelerator) {
    JMenuItem result = new JMenuItem(handlerAction);
    menu.add(result);

    if (mnemonic != -1) {
      result.setMnemonic(mnemonic);
    }
    if (accelerator != null) {
      result.setAccelerator(accelerator);
    }
    
    try {
      // A null item text throws here; the catch then leaves the tooltip unchanged.
      if (result.getText().equals(result.getToolTipText())) result.setToolTipText(null);
    } catch (Exception e) {}

    return result;
  }

  public JCheckBoxMenuItem addCheckBoxMenuItem(JMenu menu, CommandAction handlerAction) {
    return addCheckBoxMenuItem(menu, handlerAction, -1, null);
  }
  
  public JCheckBoxMenuItem addCheckBoxMenuItem(JMenu menu, CommandAction handlerAction, 
      int mnemonic, KeyStroke accelerator) {
    JCheckBoxMenuItem result = new JCheckBoxMenuItem(handlerAction);
    
    ActionAdapter handler = handlerAction.getHandler();
    if (handler instanceof ToggleAction) {
      ToggleAction toggler = (ToggleAction)handler;
      toggler.registerButton(result);
      // The initial check state is copied from the toggle handler.
      result.setSelected(toggler.isSelected2());
    }

    // menu may be null here, returning a detached item; the other add methods require a menu.
    if (menu != null) menu.add(result);
    
    // Cleared so the action's icon is not drawn beside the check mark.
    result.setIcon(null);

    if (mnemonic != -1) {
      result.setMnemonic(mnemonic);
    }
    if (accelerator != null) {
      result.setAccelerator(accelerator);
    }

    return result;
  }

  /**
   * No ButtonGroup is created; the caller must group radio items for mutual exclusion.
   */
  public JRadioButtonMenuItem addRadioMenuItem(JMenu menu, CommandAction handlerAction,
      int mnemonic, KeyStroke accelerator) {
    JRadioButtonMenuItem result = new JRadioButtonMenuItem(handlerAction);

    menu.add(result);   
    result.setIcon(null);
    if (mnemonic != -1) {
      result.setMnemonic(mnemonic);
    }
    if (accelerator != null) {
      result.setAccelerator(accelerator);
    }

    return result;
  }
  
}
