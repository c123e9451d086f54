/*
 * Declares clearing, disposal and an active flag for a statistics view.
 */
package com.miretra.seaview.browser.windowlets.codemap.impact;

public interface StatsTableView{

    public void clear();

    public void dispose();

    public void setActive(boolean active);

    public boolean isActive();
}
