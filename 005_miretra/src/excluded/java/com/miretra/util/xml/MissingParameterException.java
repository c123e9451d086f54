/*
 * Checked exception whose message names the missing key and the name of the context's element.
 */
package com.miretra.util.xml;

public class MissingParameterException extends Exception {

  public MissingParameterException(Context context, String key) {
    super("Mandatory parameter '" + key + "' not available in context ("
            + context.getElement().getName() + ")");
  }

}
