/*
 * Event-thread startup task: it applies the shared dialog look and font settings, so they are in
 * place before the BuildHelper window is built.
 */
package com.miretra.tools.build;

import com.miretra.widgets.DialogHelper;

class BuildHelperLauncher implements Runnable {
    @Override
	public void run() {
        DialogHelper.applyDefault();
        DialogHelper.shrinkLargeFonts();

        new BuildHelper();
    }
}
