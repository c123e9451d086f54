package com.miretra.widgets.progress;

import com.miretra.widgets.EdtUtils;
import com.miretra.widgets.carousel.MessageOverlay;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.JLabel;

/**
 * A label that can display an operation in progress.
 */
public class BusyLabelPanel extends MessageOverlay implements Blockable {

  /**
   * Displays information about what's being procesed.
   */
  final JLabel label;

  /**
   * Are we now busy?
   */
  boolean busy;
  
  /**
   * How long to wait before making the panel visible (if still busy).
   * Timer will be abandoned if we no longer appear to be busy.
   */
  long delay=0L;
  
  public BusyLabelPanel() {
    super(false);

    this.label=createLabel();
    label.setForeground(Color.LIGHT_GRAY);
    // The wait cursor is shown only while the pointer is over the label.
    label.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));    label.setHorizontalAlignment(JLabel.CENTER);
    label.setVerticalAlignment(JLabel.CENTER);

    // attach to the panel
    super.add(label,new Integer(2));
  }
  
  /**
   * How long to wait, when this becomes busy, before the label becomes visible.
   * Timer is cancelled when this goes from busy back to not busy.
   */
  public void setDelay(long ms) {
    this.delay=ms;
  }

  public JLabel getLabel() { return label; }

  public void setText(String text) {
    EdtUtils.runOnEdt(new SetTextTask(this,text));
  }

  /**
   * Sets whether or not this is busy. The text is cleared on the EDT.
   * Visibility will be set using a separate thread.
   */
  public void setBlocked(boolean busy) {
    setBusy(busy,null);
  }
  
  /**
   * Sets the busy flag and the text to display.
   * @param busy Is it busy now.
   * @param text Text to display
   */
  public void setBusy(boolean busy, String text) {
    // The text is updated on every call, even when the busy state does not change. A null text
    // clears the label.
    setText(text);

    // if our busy flag will change, use a separate (but non-background-priority) thread to update the visible flag (as necessary)
    if (this.busy!=busy) {
      this.busy=busy;

      // With no delay the update runs in the calling thread so that changes keep their order;
      // otherwise a new thread is started for each change, and an earlier delay thread is not interrupted.
      if (delay<=0L) {
        new VisibilityThread(this,busy).run();
      } else {
        new VisibilityThread(this,busy).start();
      }
    }
  }

}
