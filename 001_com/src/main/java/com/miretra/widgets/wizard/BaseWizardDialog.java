package com.miretra.widgets.wizard;

import com.miretra.util.properties.Options;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;

import javax.swing.JDialog;
import javax.swing.JFrame;

import com.miretra.widgets.DialogPositioner;
import com.miretra.widgets.application.MessageDialog;
import com.miretra.widgets.binding.ButtonBinder;

/**
 * Implementation designed for use with JDialog subclasses.
 */

public abstract class BaseWizardDialog extends JDialog implements
    WizardListener {


  private final ButtonBinder binder;

  /**
   * The 'bean' used to hold state. Passed to each wizard panel on init().
   */

  protected Object data;

  /**
   * Holds the current cancellation state. Subclasses can set this as required.
   */

  private boolean cancelled = false;

  /**
   * Holds the options state.
   */

  private Options options = null;


  /**
   * Constructs a new BaseWizardDialog instance. The 'owner' here is used to
   * find the owning frame.
   * 
   * @param owner
   *         the owner, generally a frame.
   */

  public BaseWizardDialog(Component owner) {

    // Uses a JFrame owner directly, otherwise finds its frame; true makes the dialog modal.
    super(owner instanceof JFrame ? (JFrame) owner : DialogPositioner
            .getParentFrame(owner), true);

    this.binder = new ButtonBinder(this);

    // Minimum size is larger than the initial size.
    setSize(new Dimension(560, 490));
    setMinimumSize(new Dimension(570, 510));

    // Subclasses override createWindowListener; it runs during construction, before subclass
    // fields are set.
    addWindowListener(createWindowListener());

    DialogPositioner.installCloseKeys(this);

  }


  protected WindowAdapter createWindowListener() {

    // just call the override of the close button :)

    return new DialogCloseListener(this);

  }


  /**
   * This is the launch method. Specifies the initial data and launches the
   * wizard. The wizard can then go on to do what it has to...
   */

  public abstract void start(Object data);

  /**
   * Triggered from the file chooser panels when a selection is approved.
   */

  public abstract void finish();

  public final void clearData() {
    this.data = null;
  }

  public final ButtonBinder getButtonBinder() {
    return binder;
  }

  public final boolean isCancelled() {
    return cancelled;
  }

  public final void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
  }

  public final void setOptions(Options options) {
    this.options = options;
  }


  public final MessageDialog createMessageDialog(WizardPanel panel) {

    JFrame owner = null;

    try {

      // Falls back to no owner when the panel's window is not a JFrame.
      owner = (JFrame) DialogPositioner.getParentFrame(panel);

    } catch (Exception e) {
      // safe to ignore
    } // could be a dialog

    // The message dialog is titled with the panel's title.
    return new MessageDialog(panel.getTitle(), owner);

  }


  @Override
  public void panelUpdated(WizardPanel panel) {
    // do nothing
  }

  /**
   * Grows the current size; fitHeight calls it with the extra header height.
   */
  public void resizeBy(int dw, int dh) {
    setSize(getWidth() + dw, getHeight() + dh);
  }

}
