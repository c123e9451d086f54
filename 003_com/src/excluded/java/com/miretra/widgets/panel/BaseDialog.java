package com.miretra.widgets.panel;

import com.miretra.core.settings.Options;
import com.miretra.widgets.WidgetSetup;
import com.miretra.widgets.buttons.DefaultButtonHelper;
import com.miretra.widgets.ui.Messages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

public abstract class BaseDialog extends JDialog implements PageListener {

  private final DefaultButtonHelper defaultButtonHelper;

  protected Object result;
  private boolean cancelled = false;
  private Options helpContext = null;

  public BaseDialog(Component c) {
    // The dialog is modal. A non-frame component is resolved to its owning frame.
    super(c instanceof JFrame ? (JFrame) c : WidgetSetup.frameFor(c), true);
    defaultButtonHelper = new DefaultButtonHelper(this);

    setSize(new Dimension(560, 490));
    // Window closing goes through the listener below, so the cancelled flag is always set.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(createWindowListener());
  }

  protected WindowAdapter createWindowListener() {
    return new WindowAdapter() {

      /**
       * Answer the cancel action - ensure we set the cancelled flag and dispose the dialog.
       */
      @Override
      public void windowClosing(WindowEvent e) {
        System.out.println("Cancelled!");
        setCancelled(true);
        // The base behaviour disposes the dialog. Subclasses may override this to hide it instead.
        dispose();
      }
    };
  }

  /**
   * Sets the modal value and shows the dialog.
   */
  public abstract void show(Object value);

  public abstract void accept();

  public abstract void updateOkEnabled(ValidatedPanel page);

  /**
   * @return the modal value.
   */
  public final Object getResult() {
    return result;
  }

  /**
   * Sets the modal value to null.
   */
  public final void clearResult() {
    result = null;
  }

  /**
   * @return this dialog's default button helper.
   */
  public final DefaultButtonHelper getDefaultButtonHelper() {
    return defaultButtonHelper;
  }

  public final boolean isCancelled() {
    return cancelled;
  }

  public final void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
  }

  public final void setHelpContext(Options context) {
    helpContext = context;
  }

  public final Options getHelpContext() {
    return helpContext;
  }

  /**
   * Creates a Messages to suit the page - title == page title.
   * @return the dialog.
   */
  public final Messages createTitledDialog(ValidatedPanel page) {
    JFrame frame = null;
    // If no JFrame can be found (for example, a failed cast), the Messages is built with a null
    // frame.
    try {
      frame = (JFrame) WidgetSetup.frameFor(page);
    } catch (Exception exc) {
    }
    return new Messages(page.getTitle(), frame);
  }

  public void pageAttached(ValidatedPanel page) {
  }
  
  /**
   * Resize the dialog to add more height and width.
   * @param width extra width to add.
   * @param height extra height to add.
   */
  public void growBy(int width, int height) {
    // Sizes are additive. For example, growBy(0, 40) on 560x490 gives 560x530.
    this.setSize(getWidth() + width, getHeight() + height);
  }
}
