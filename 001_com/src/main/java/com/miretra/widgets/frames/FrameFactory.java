/*
 * Builds frame nodes and windowlets from XML elements. createFrame picks the frame class from the
 * element name or its type attribute, and passes itself to container frames so they can build
 * their children. createWindowlet loads the class named by the classname attribute by reflection,
 * using the configured constructor signature and arguments when both are set, else the no-argument
 * constructor.
 */
package com.miretra.widgets.frames;

import com.miretra.io.codec.xml.ElementNodeException;
import com.miretra.widgets.windowlet.Windowlet;

import java.lang.reflect.InvocationTargetException;

import lombok.SneakyThrows;

import org.jdom2.Element;

/**
 * <p>Generates {@link FrameNode frame nodes} from an XML element description.</p>
 * 
 *
 */
public class FrameFactory implements FrameFactoryInterface {
  
  protected final Class[] constructorTypes;
  protected final Object[] constructorArgs;
 
  public FrameFactory(final Class[] constructorTypes,final Object[] constructorArgs) {
    this.constructorTypes = constructorTypes;
    this.constructorArgs = constructorArgs;
  }
  
  /**
   * Lets the checked ElementNodeException escape without being declared.
   */
  @SneakyThrows
  public FrameNode createFrame(Element e,BaseFrame parent) {
    String frameType = e.getName();
    String windowletType = e.getAttributeValue("type");
    
    // The element name is checked before the type attribute, so a perspective element becomes a
    // PerspectiveFrame whatever its type.
    if("perspective".equals(frameType)) {
      return new PerspectiveFrame(e,parent,this);
    }
    if("split-frame".equals(windowletType)) {
      return new SplitFrame(e,parent,this);
    }
    if("tabbed-frame".equals(windowletType)) {
      return new TabbedFrame(e,parent,this);
    }
    if("windowlet".equals(windowletType)) {
      return new WindowletFrame(e,parent,this);
    }
    if("label".equals(windowletType)) {
      return new LabelFrame(e,parent);
    }
    
    // Any other type ends here, including a missing type attribute, which shows as 'null' in the
    // message.
    throw new ElementNodeException("Unknown frame type '" + windowletType + "'");
  }
  
  @SneakyThrows
  public Windowlet createWindowlet(Element windowletEl) {
    String classname = windowletEl.getAttributeValue("classname");
    
    try {
      return instantiateWindowlet(classname);
    } catch(Exception ex) {
      // Every reflection failure is wrapped with the class name, including a ClassCastException
      // when the class is not a Windowlet.
      throw new ElementNodeException("Error instantiating windowlet " + classname, ex);
    }
  }

  protected Windowlet instantiateWindowlet(final String classname) throws ClassNotFoundException,
                                                                          IllegalAccessException,
                                                                          InstantiationException,
                                                                          NoSuchMethodException,
                                                                          InvocationTargetException 
  {
    Class cls=Class.forName(classname);
    
    if(this.constructorArgs!=null && this.constructorTypes!=null) {
      return (Windowlet)cls.getConstructor(this.constructorTypes).newInstance(this.constructorArgs);
    } else {
      return (Windowlet)cls.newInstance();
    }
  }
}
