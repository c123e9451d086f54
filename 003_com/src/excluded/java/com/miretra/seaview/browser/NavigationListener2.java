/*
 * Callbacks for selecting, highlighting, hovering over and activating a Graph; selection with
 * flags and highlighting also receive ViewFlags.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.filter.Graph;

public interface NavigationListener2 {

    public void onSelect(Graph graph);

    public void onSelectWith(Graph graph, ViewFlags flags);

    public void onHighlight(Graph graph, ViewFlags flags);

    public void onHover(Graph graph);

    public void onActivate(Graph graph);

}
