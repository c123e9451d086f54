/*
 * Runnable that lets openUrl run openLink on a new thread; the success flag it returns is
 * discarded.
 */
package com.miretra.util;

import java.awt.Frame;

class BrowserTask implements Runnable {
    private final Frame frame;
    private final String link;

    BrowserTask(Frame frame, String link) {
        this.frame = frame;
        this.link = link;
    }

    @Override
    public void run() {
        BrowserLauncher.openLink(frame, link);
    }

}
