/*
 * Supplies a metric spec and a check, taking two flags, of whether an item can be applied.
 */
package com.miretra.foundation.action;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.MetricSpec;

public interface ViewContext {

	public abstract MetricSpec getContext();

	public abstract boolean canApply(Item item, boolean mv, boolean mc);

}
