/*
 * Declares callbacks for a change of the browser's model and of its state.
 */
package com.miretra.seaview.browser;

import com.miretra.seaview.ModelHolder;

public interface BrowserStateListener {

   void onModelChanged(ModelHolder newModel);

   void onStateChanged();

}
