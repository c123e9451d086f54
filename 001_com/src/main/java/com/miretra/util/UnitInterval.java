/*
 * An immutable start and end pair with a length, meant to lie between 0 and 1 with a small
 * tolerance above 1.
 */
package com.miretra.util;

import com.miretra.logging.HeadwayLogger;

public class UnitInterval {

  public final double start;
  public final double end;
  
  public UnitInterval(double s, double e) {
    
    // Out-of-range values are stored as given, not rejected. Only the first bad interval across
    // all instances logs a warning: (0.5, 0.2) logs and is kept, while (0, 1.00005) passes
    // silently.
    if((s < 0) || (s > UNIT_TOLERANCE) || (e < 0) || (e > UNIT_TOLERANCE) || (e <s)) {
      
      if(!warned) {
        warned = true;
        String warning =  "Values for startpos and endpos must be between 0 and 1 and endpos may not be less than startpos! ["+s+","+e+"]";
        HeadwayLogger.info("WARNING: "+warning);
      }
      
    }
    
    
    start = s;
    end = e;
    
  }
  
  
  public double length() {
    return end-start;
  }
  
  public static final UnitInterval UNIT = new UnitInterval(0,1);
  
  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("{");
    buf.append(start);
    buf.append(";");
    buf.append(end);
    buf.append("}");
    return buf.toString();
  }
  
  private static final double UNIT_TOLERANCE = 1.0001;
  
  private static boolean warned = false;

}
