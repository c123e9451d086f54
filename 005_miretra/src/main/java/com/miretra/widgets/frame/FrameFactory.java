package com.miretra.widgets.frame;

import com.miretra.io.codec.xml.ElementNodeException;
import com.miretra.widgets.o.ContentSource;

import org.jdom2.Element;

/**
 * Interface implemented by objects which are able to create gui frames from an xml
 * source.
 */
public interface FrameFactory {

  /**
   * Generates a maximizable frame which corresponds to the passed element.
   *
   * @param frameElement The frame's element.
   * @param parent The frame's parent.
   * @return MaximizableFrame
   */
  public MaximizableFrame createFrame(Element frameElement,
                                      ContainerFrame parent) throws
      ElementNodeException;


  /**
   * Generates a content source which corresponds to the passed element. The content
   * source may wrap a windowlet or any other component.
   *
   * @param element The element from which this windowlet may derive
   * @return ContentSource
   */
  public ContentSource createWindowlet(Element element) throws ElementNodeException;

}
