/*
 * Receives resolved source requests and being switched on or off.
 */
package com.miretra.seaview.browser;

public interface ViewerListener {

  public void setEnabled( boolean state );
  
  
  public void setRequest( ViewerRequest rq );  
}
