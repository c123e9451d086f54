/*
 * Frame that builds each perspective child element through the factory and gives every frame
 * inside a unique dotted id. The constructor reads the showtoolbar, orientation and
 * toolbar-position attributes first and calls load(factory) last. The visible PerspectivesPanel is
 * created lazily by getPerspectivesPanel2, and it must exist before getComponent, save or restore
 * are used. Save and restore keep the active perspective's id under frameName plus
 * '-active-perspective' in the frames options.
 */
package com.miretra.widgets.frames;

import com.miretra.util.properties.Options;
import com.miretra.util.properties.Optionable;
import com.miretra.util.xml.node.ElementNode;
import com.miretra.io.codec.xml.ElementNodeException;
import com.miretra.widgets.actions.ActionFactory;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingConstants;

import org.jdom2.Element;

/**
 * <p>Keeps the {@link #getPerspective(int) perspectives} 
 * the user works with, read from the perspective child elements.</p>
 * 
 *
 */
public class PerspectivesFrame extends BaseFrame implements Optionable {

  private final String frameName;
  private final boolean restoreActive;
  private final boolean showToolbar;
 
  private PerspectivesPanel perspectivesPanel = null;  

  private int orientation = SwingConstants.VERTICAL;
  private String toolbarPosition = "West";
  
  public PerspectivesFrame(Element e,ElementNode parent,FrameFactoryInterface factory,String frameName,boolean restoreActive) {
    super(e,parent);
    
    String toolbarAtt = e.getAttributeValue("showtoolbar");
    
    // Only the value false, in any letter case, hides the toolbar; a missing or different value
    // shows it.
    if(toolbarAtt!=null && toolbarAtt.toLowerCase().equals("false")) {
      this.showToolbar=false;
    } else {
      this.showToolbar=true;
    }
    
    this.frameName = frameName;
    this.restoreActive = restoreActive;
    
    String orientationAtt = e.getAttributeValue("orientation");
    // Only the exact upper-case HORIZONTAL changes the orientation; any other value keeps
    // VERTICAL.
    if(orientationAtt!=null && orientationAtt.equals("HORIZONTAL")) this.orientation = SwingConstants.HORIZONTAL;
    if(e.getAttributeValue("toolbar-position")!=null) toolbarPosition = e.getAttributeValue("toolbar-position");
    
    load(factory);
  }
  
  public int getOrientation() {
    return this.orientation;
  }
  
  public String getToolbarPosition() {
    return this.toolbarPosition;
  }
  
  protected void configure(FrameFactoryInterface factory) throws ElementNodeException {
    // Fewer than one perspective child raises ElementNodeException with this message.
    List perspectives = selectElements("perspective",1,Integer.MAX_VALUE,"Perspectives frame requires at least one perspective");
    
    // compute a unique id for each frame in the perspective
    for(int i=0;i<perspectives.size();i++) {
      Element e = (Element)perspectives.get(i);
      
      try {
        PerspectiveFrame p = (PerspectiveFrame)factory.createFrame(e,this);
        
        if(p!=null) {
          // A perspective without an id is numbered from one by position, so the third becomes
          // perspective3. The id must be set here because assignIds uses it as the prefix.
          p.setId(p.getId()!=null?p.getId():"perspective" + (i+1));
          // The counter map is new for each perspective, so the same frame id can repeat in
          // different perspectives.
          HashMap<String,Integer> ids = new HashMap<String,Integer>();
          
          for(int j=0;j<p.getFrameCount();j++) {
            assignIds(p,p.getFrame(j),ids);
          }
        }
      } catch(ClassCastException ce) {
        // A child element that builds some frame other than a PerspectiveFrame fails the cast
        // here.
        throw new ElementNodeException("Illegal child frame - must be a perspective!");
      }
    }
  }
  
  /**
   * Gives f, and depth first every frame below it, an id of the form perspectiveId.frameId. A
   * repeated id gets the count so far appended, so in p1 three frames typed editor become
   * p1.editor, p1.editor1 and p1.editor2. The frame must not have an id yet, because setId throws
   * otherwise.
   */
  private void assignIds(PerspectiveFrame p,FrameNode f,Map ids) {
    String id = f.getId()!=null?f.getId():f.defaultId();
    id = p.getId2() + "." + id;
    
    Integer sofar = (Integer)ids.get(id);
    if(sofar==null) {
      f.setId(id);
      ids.put(id,new Integer(1));
    } else {
      f.setId(id + sofar.toString());
      ids.put(id,new Integer(sofar.intValue()+1));
    }
    
    if(f instanceof BaseFrame) {
      BaseFrame parent = (BaseFrame)f;
      
      for(int i=0;i<parent.getFrameCount();i++) {
        assignIds(p,parent.getFrame(i),ids);
      }
    }
  }

    public PerspectivesPanel getPerspectivesPanel2(ActionFactory factory)
    {
        if ( perspectivesPanel == null ) {
            perspectivesPanel =new PerspectivesPanel( this, factory );
        }
        return perspectivesPanel;
    }
    
  public PerspectivesPanel requirePerspectivesPanel() {
    // The panel has to be created with getPerspectivesPanel2 first.
    if(perspectivesPanel==null) throw new UnsupportedOperationException("To initialize the panel, please use getPerspectivesPanel(HWActionFactory)");
    return perspectivesPanel;
  }
  
  public Component getComponent() {
    return requirePerspectivesPanel();
  }

  public final boolean isToolbarShown() {
    return this.showToolbar;
  }

  public final int getPerspectiveCount() {
    return getChildCount();
  }

  public final PerspectiveFrame getPerspective(int n) {
    return (PerspectiveFrame)getChild(n);
  }
  
  /**
   * Both container hooks throw, because this frame does not activate or deactivate its children.
   */
  protected void activate(FrameNode f) {
    throw new UnsupportedOperationException();
  }

  protected void deactivate() {
    throw new UnsupportedOperationException();
  }

  public void save(Options options) {
    Options f = options.getOptions("frames");
    // Stores the id of the perspective selected in the panel, so the panel must already exist.
    f.setProperty(this.frameName + "-active-perspective", perspectivesPanel.getCurrent().getId());
  }


  public void restore(Options options) {
    if(this.restoreActive) {
      Options f = options.getOptions("frames");
      // When the stored id matches no child, persp is null and the current selection is left
      // alone.
      PerspectiveFrame persp = (PerspectiveFrame)findChild(f.getString(this.frameName + "-active-perspective"));

      if(persp != null) perspectivesPanel.setCurrent(persp);
    }
  }
  
}
