/*
 * Callback for two view events: a reset, and a change that carries the model holder involved.
 */
package com.miretra.seaview.browser;

import com.miretra.seaview.ModelHolder;

public interface ViewCallback {

   void onViewReset();

   void onViewChanged(ModelHolder project);
}
