/*
 * A LayeringContext subtype that adds nothing of its own: both constructors pass straight to the
 * parent, and the three-argument one passes no component items.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.views.Item;

public class SimpleLayeringContext extends LayeringContext {

  public SimpleLayeringContext(Object source, Item item, Container2 hierarchy) {
    this(source, item, hierarchy, null);
  }

  public SimpleLayeringContext(Object source, Item item, Container2 hierarchy, Component2[] items) {
    super(source, item, hierarchy, items);
     }

       }
