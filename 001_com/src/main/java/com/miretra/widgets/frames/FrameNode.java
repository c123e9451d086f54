package com.miretra.widgets.frames;

import com.miretra.util.ClassNames;
import com.miretra.util.xml.node.ElementNode;
import com.miretra.io.codec.xml.ElementNodeException;

import java.awt.Component;

import org.jdom2.Element;

public abstract class FrameNode extends ElementNode {

  private boolean active = false;

  private String id2;
  
  public FrameNode(Element e,ElementNode parent,boolean load) {
    super(e,parent,load);
  }
  
  /**
   * o is the factory given to load. Failures other than ElementNodeException are wrapped in one,
   * then rethrown unchecked.
   */
  protected final void onLoad(Object o) {
	try {
		try {
			configure((FrameFactoryInterface) o);
		} catch (ElementNodeException e) {
			throw e;

		} catch (Throwable t) {
			throw new ElementNodeException(t);

		}
	} catch (Throwable localThrowable) {
		throw sneakyThrow(localThrowable);
	}
  }
  
  protected abstract void configure(FrameFactoryInterface factory) throws ElementNodeException;
  
  public abstract Component getComponent();
  
  // falls back to the type attribute, then to the class name
  protected String defaultId() {
    // getId is inherited; id2 is the separate value assigned once through setId.
    if(getId() != null) return getId();
    
    String type = getElement().getAttributeValue("type");
    return type!=null?type:ClassNames.simpleName(this);
  }
  
  public String getId2() {
    // Fails until setId has been called with a non-null id.
    if(!hasId()) throw new IllegalStateException("Frame id has not yet been set!");
    return id2;
  }

  public void setId(String id) {
    // The id can be set only once. A null id leaves hasId false, so setId can be called again.
    if(hasId()) throw new IllegalStateException("Frame id has already been set as " + id2);
    
    this.id2 = id;
    onIdSet();
  }
  
  public final boolean hasId() {
    return id2 != null;
  }
  
  protected void onIdSet() {}
  
  public final BaseFrame getFrameContainer() {
    return parent instanceof BaseFrame?(BaseFrame)parent:null;
  }
  
  public final PerspectiveFrame getPerspective() {
    if(this instanceof PerspectiveFrame) return (PerspectiveFrame)this;
    
    BaseFrame container = getFrameContainer();
    return container==null?null:container.getPerspective();
  }
  
  public final boolean canToggle() {
    // Only FrameEvent instances that sit below a frame other than their perspective, and that have
    // a perspective, can toggle.
    return this instanceof FrameEvent 
            && !(parent instanceof PerspectiveFrame) 
            && getPerspective()!=null;
  }
  
  public final boolean isActive() {
    return active;
  }
  
  /**
   * <p>Activates or deactivates this frame in its container and
   * notifies its perspective.</p>
   * 
   * @return true if the current state was successfully changed
   */
  public final boolean toggle() {
    // Returns false and changes nothing when toggling is not allowed. Otherwise the flag flips
    // before the container and then the perspective are told.
    boolean canToggle = false;
    
    if(canToggle()) {
      if(isActive()) {
        active = false;
        getFrameContainer().deactivate();
        getPerspective().notifyDeactivated();
      } else {
        active = true;
        getFrameContainer().activate(this);
        getPerspective().notifyActivated(this);        
      }
      
      canToggle = true;
    }
    
    return canToggle;
  }
  
  public boolean isCollapsible() {
    return false;
  }

  /**
   * Whether this frame shows a windowlet.
   */
  public boolean isWindowlet() {
    return false;
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    // The cast is erased, so the original throwable is rethrown as is. The return type lets
    // callers write throw sneakyThrow(...).
    throw (T) t;
  }

}
