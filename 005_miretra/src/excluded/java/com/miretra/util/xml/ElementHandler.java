package com.miretra.util.xml;

import com.miretra.util.options.Options;

/**
 * Callback for notification of stream node events.
 */
public interface ElementHandler {

  /**
   * Start element event.
   * @param name name of the element
   * @param options attributes of the element
   */

  void startElement(String name, Options options) throws Exception;

  /**
   * End element event.
   */

  void endElement(String name) throws Exception;

}
