/*
 * Keyed item giving each view node a NumericItem entry, created or attached on request, plus
 * title, palette and active state.
 */
package com.miretra.foundation.hiView;

import com.miretra.util.keys.Keyed;

public interface ViewItem extends Keyed {
	public NumericItem getEntry(HiViewNode node, boolean createNew, boolean performAttach);
	public String getName();
	public String getTitle();
	public NodeFilter getPalette();
	public boolean isActive();
	public void setTitle(String title);
	public void setLabel(String label);
}
