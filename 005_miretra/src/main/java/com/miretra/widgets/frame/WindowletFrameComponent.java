/*
 * Titled panel for a windowlet frame's content that passes clicks back to the frame. A
 * control-click on an unselected panel activates the frame. A double click toggles maximization,
 * and when toggleMaximize returns true, the windowlet's expanded state follows the frame's
 * prioritized flag.
 */
package com.miretra.widgets.frame;

import com.miretra.widgets.o.ContentSource;
import com.miretra.widgets.o.TitledPanel;

public class WindowletFrameComponent extends TitledPanel {
  
  private final WindowletFrame frame;
  
  public WindowletFrameComponent(WindowletFrame frame, ContentSource source) {
    
    if(frame==null) throw new IllegalArgumentException("Null WindowletFrame passed to WindowletFrameComponent");
    
    this.frame = frame;
    setContentSource(source);
  }

  public void onClick(boolean ctrlDown) {
    if(ctrlDown && !isSelected())
      frame.setActive(true);
  }

  public void onDoubleClick() {
    if(this.frame.toggleMaximize())
      this.frame.getWindowlet().setExpanded(frame.isPrioritized());
      
  }

  public WindowletFrame getFrame() {
    return frame;
  }
  
  
}
