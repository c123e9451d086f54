/*
 * Runnable that, when run, creates an OSXAdapterTest window and makes it visible.
 */
package com.miretra.seaview.browser;

final class BrowserLauncher implements Runnable {
    public void run() {
        new OSXAdapterTest().setVisible(true);
    }
}
