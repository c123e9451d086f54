/*
 * Abstract GraphRequest base built from a source alone, with the other arguments null.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.GraphRequest;

public abstract class CodemapBaseItem extends GraphRequest
{
  public CodemapBaseItem(Object source)
  {
    super(source, null, null, null);
  }
}
