/*
 * Swing panel that shows one perspective at a time, with a toolbar holding one button per
 * perspective. The buttons form a ValueButtonGroup whose values are the PerspectiveFrames.
 * Selecting one calls itemSelected, which moves this panel's frame listener to the new perspective
 * and runs a PerspectiveSwitchTask through SwingInvoker. That task swaps the content and calls
 * perspectiveChanged, which informs each PerspectiveListener and reports the new perspective's
 * active frame. Frame activations inside the current perspective are forwarded the same way.
 */
package com.miretra.widgets.frames;

import com.miretra.util.ResourceBundles;
import com.miretra.widgets.AppToolBar;
import com.miretra.widgets.SwingInvoker;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.actions.MenuFactory;
import com.miretra.widgets.actions.SelectionListener;
import com.miretra.widgets.actions.ValueButtonGroup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jdom2.Attribute;

/**
 * <p>Whilst {@link PerspectivesFrame perspectives frame} are <em>constructed</em>,
 * PerspectivesPanel is what the user can actually see and interact with to switch views</p>
 * 
 *
 */
public class PerspectivesPanel
    extends JPanel
    implements SelectionListener,FrameListener
{
  private final AppToolBar toolbar;
  final JPanel contentPanel;
  
  private final PerspectivesFrame owner;
  private final ValueButtonGroup switcher;
  private final List<PerspectiveListener> listeners = new ArrayList<PerspectiveListener>();
  
  private PerspectiveFrame current = null;
  
  /**
   * Bundle of messages defined for this class.
   * 
   * @see ResourceBundles
   */
  private ResourceBundle messages = ResourceBundles.bundleFor
      (this.getClass(), "PerspectivesPanel");
  
  public PerspectivesPanel( 
        PerspectivesFrame owner, ActionFactory factory ) {
    this.owner = owner;
    
    toolbar = new AppToolBar(new FlowLayout(FlowLayout.LEFT));
    toolbar.setFloatable(false);
    
    // toolbar-color goes through Color.decode, which accepts forms such as #RRGGBB or 0xRRGGBB; a
    // malformed value throws NumberFormatException out of the constructor.
    if(owner.getElement().getAttribute("toolbar-color")!=null)
    	toolbar.setBackground(Color.decode(owner.getElement().getAttributeValue("toolbar-color")));
    
    MenuFactory menuFactory = new MenuFactory();
    switcher = new ValueButtonGroup(this);
    
    // populate the toolbar
    for(int i=0;i<owner.getPerspectiveCount();i++) {
      PerspectiveFrame p = owner.getPerspective(i); 
      CommandAction a = factory.createAction(p.getElement());
      
      try {// for i18n
    	  // The lookup key is the action name with spaces turned into underscores, so 'Code View'
    	  // is looked up as Code_View; a missing key keeps the original name.
    	  a.setName(messages.getString(a.getName().replace(' ', '_')));
      } catch (MissingResourceException err) {
    	 // ignore, nothing to localize
      }
      
      AbstractButton button = menuFactory.createButton(a,p.isIconOnly());
      // The perspective.text lookup is not caught, so a missing key throws
      // MissingResourceException out of the constructor.
      button.setToolTipText(button.getToolTipText() + " " + messages.getString("perspective.text"));
      
      switcher.addButton(button,p);
      // Spacing and separator-before go in ahead of the button and separator-after follows it, so
      // these attributes frame each button in toolbar order.
      addSpacing(p.getElement().getAttribute("space-before"),owner.getOrientation());
      addSeparator(p.getElement().getAttribute("separator-before"));
      
      this.toolbar.add(button);    
      
      addSeparator(p.getElement().getAttribute("separator-after"));
    }
    
    contentPanel = new JPanel(new GridLayout(1,1));
    // GridLayout ignores the BorderLayout.CENTER constraint, so contentPanel simply fills the
    // panel.
    setLayout(new GridLayout(1,1));
    add(contentPanel,BorderLayout.CENTER);
    
    switcher.setSelectedValue(owner.getPerspective(0));
  }
  
  /**
   * A zero, negative or unparsable space-before adds nothing; the strut's axis follows the frame's
   * orientation.
   */
  private void addSpacing(Attribute att,int orientation) {
    if(att != null) {
      try {
        int spacing = att.getIntValue();
        if(spacing>0) {
          if(orientation==SwingConstants.VERTICAL) toolbar.add(Box.createVerticalStrut(spacing));
          else toolbar.add(Box.createHorizontalStrut(spacing));
        }
      } catch(Exception e) {}
    }
  }
  
  /**
   * A true value adds a toolbar separator; false or unparsable values are ignored.
   */
  private void addSeparator(Attribute att) {
    try {
      if(att != null) {
        if(att.getBooleanValue()) toolbar.addSeparator();
      }
    } catch(Exception e) {}
  }
  
  public AppToolBar getToolbar() {
    return toolbar;
  }
  
  public ValueButtonGroup getSwitcher() {
    return switcher;
  }
  
  public void addListener(PerspectiveListener listener) {
    listeners.add(listener);
  }
  
  public PerspectiveFrame getCurrent() {
    return (PerspectiveFrame)switcher.getSelectedValue();
  }
  
  public void setCurrent(PerspectiveFrame persp) {
    switcher.setSelectedValue(persp);
  }
  
  public PerspectiveFrame findPerspective(String name) {
    for(int i=0;i<this.owner.getPerspectiveCount();i++) {
      // Matches on the end of the id and returns the first hit in perspective order, so a suffix
      // shared by two ids resolves to the earlier perspective.
      if(owner.getPerspective(i).getId().endsWith(name)) return owner.getPerspective(i);
    }
    
    return null;
  }
  
  public void itemSelected(Object value) {
    PerspectiveFrame next = (PerspectiveFrame)value;
    
    if(next!=current) {
      PerspectiveFrame previous = current;
      
      // Moving the listener from the old perspective to the new one means only the current
      // perspective reports frame activations here.
      if(current!=null) current.removeListener(this);
      next.addListener(this);
      
      current = next;
      
      SwingInvoker.invokeOnEdtIfNeeded(new PerspectiveSwitchTask(this,next,previous),true);
    }
  }
  
  public void frameActivated(FrameEvent e) {
    notifyListeners(e);
  }
  
  public void perspectiveChanged(PerspectiveFrame previous,PerspectiveFrame next) {
    for(int i=0;i<listeners.size();i++) listeners.get(i).perspectiveChanged(previous,next);
    // After the perspective listeners hear of the change, they also get a frameActivated for the
    // new perspective's active frame.
    notifyListeners(next.getActiveFrame());
  }
  
  private void notifyListeners(FrameEvent e) {
    for(int i=0;i<listeners.size();i++) listeners.get(i).frameActivated(e);
  }
  
}
