package com.miretra.widgets.frames;

import com.miretra.widgets.windowlet.Windowlet;

import org.jdom2.Element;

/**
 * FrameNode.onLoad receives the implementation as its load argument and passes it on to configure.
 */
public interface FrameFactoryInterface {

  /**
   * <p>Instantiates a {@link FrameNode frame node} from the passed
   * XML element.</p>
   * 
   * @param e An XML element which is the base for the
   * new frame node
   * @param parent The new frame node's parent
   */
  FrameNode createFrame(Element e,BaseFrame parent);

  /**
   * <p>Instantiates a {@link Windowlet windowlet} from the passed
   * XML element definition.</p>
   * 
   * @param e An XML element which defines the new
   * windowlet
   */
  Windowlet createWindowlet(Element e);

}
