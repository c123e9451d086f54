package com.miretra.widgets.frames;

import com.miretra.widgets.windowlet.Windowlet;
import com.miretra.widgets.windowlet.WindowletComponent;

/**
 * <p>Extension of {@link WindowletComponent} which is initialized with a
 * {@link WindowletFrame windowlet frame} along with the passed
 * {@link Windowlet windowlet}.</p>
 * 
 *
 */
public class WindowletFrameComponent extends WindowletComponent {

  private final WindowletFrame frame;
  
  public WindowletFrameComponent(WindowletFrame frame,Windowlet w) {
    if(frame == null) throw new IllegalArgumentException("Null WindowletFrame passed to WindowletFrameComponent");
    
    this.frame = frame;
    setWindowlet(w);
  }

  public void onVisibilityChanged(boolean newVisibility) {
    // Only a change to visible while not already shown is forwarded; hiding is not.
    if(newVisibility && !isShown()) {
      frame.onVisibilityChanged(true);
    }
  }

  public void onAction()  {
    // The content's active state is updated only when the toggle took effect.
    if(frame.toggle()) frame.getContent().setRestoreMode(frame.isActive());
  }
  
  public WindowletFrame getFrame() {
    return frame;
  }
  
}
