/*
 * Runnable that, when run, makes the windowlet's seeker model select the item given at
 * construction.
 */
package com.miretra.seaview.browser.windowlets.codemap;

class NotablesSetter implements Runnable {

    final CodemapNotablesWindowlet windowlet;
    final Object item;

    NotablesSetter(CodemapNotablesWindowlet windowlet, Object item) {
        this.windowlet = windowlet;
        this.item = item;
    }

    @Override
    public void run() {
        windowlet.seekerModel.select(item);
    }

}
