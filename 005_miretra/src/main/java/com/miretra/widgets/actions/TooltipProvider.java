/*
 * Supplies tooltip text for a component; TooltipButton treats null as no override.
 */
package com.miretra.widgets.actions;

import javax.swing.JComponent;

public interface TooltipProvider {
	public String getTooltip(JComponent context);
}
