/*
 * Callback that RecentList invokes, passing itself, whenever its entries change.
 */
package com.miretra.util.recent;

public interface RecentListener {

  public abstract void onChanged(RecentList l);

}
