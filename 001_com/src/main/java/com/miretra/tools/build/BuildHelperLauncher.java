/*
 * Startup task, run on the Swing event thread, that applies look-and-feel and font settings.
 */
package com.miretra.tools.build;

import com.miretra.widgets.DialogPositioner;

final class BuildHelperLauncher implements Runnable {
  @Override
  public void run() {

    DialogPositioner.applyDefaultLookAndFeel();
    DialogPositioner.capFontSizes();
    DialogPositioner.applyFontScaleFromProperty();
    // Built after the styling calls so its components use the chosen look-and-feel.
    new BuildHelper();

  }
}
