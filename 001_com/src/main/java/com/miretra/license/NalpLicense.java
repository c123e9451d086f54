/*
 * Adapts the session object h to the License interface. Status-dependent answers compare
 * nalp.a.i() with values from l: the in-trial and authorized states provide expiry dates and text,
 * and the expired and already-active states make isExpired true. Properties come from nalp.a(key).
 * The machine, serial, start-date and host accessors return fixed values, so LicenseFile.evaluate
 * would give this license code 2 at its host check.
 */
package com.miretra.license;

import com.miretra.util.license.License;
import com.mibefen.nalplibrary.NALPError;
import com.mibefen.nalplibrary.h;
import com.mibefen.nalplibrary.l;

import java.util.Calendar;

public class NalpLicense implements License {

  final h nalp;

  public NalpLicense(h nalpSession) {
    this.nalp = nalpSession;
  }

  public String getUserName() {
    try {
      // Exceptions from nalp.d() are printed and ignored, so the name is built either way.
      nalp.d();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // Returns null only when both names are missing; with only firstname set, the result is "first
    // " with a trailing space.
    if (((this.getProperty("firstname") == null) && (this.getProperty("lastname") == null))) {
      return null;
    }
    StringBuffer name = new StringBuffer();
    if (getProperty("firstname") != null) {
      name.append(getProperty("firstname")).append(" ");
    }

    if (getProperty("lastname") != null) {
      name.append(getProperty("lastname"));
    }
    return name.toString();
  }

  public Calendar getExpires() {
    if (nalp.a.i() == l.PROD_INTRIAL.b()) {
      // Expiry is computed afresh on each call as the current time plus the returned number of
      // seconds.
      int trialLengthSeconds = nalp.a.g();

      Calendar expires = Calendar.getInstance();
      expires.add(Calendar.SECOND, trialLengthSeconds);
      return expires;
    }
    else if (nalp.a.i() == l.PROD_AUTHORIZED.b()) {
      try {
        int daysLeft = nalp.a.e();
        Calendar expires = Calendar.getInstance();
        expires.add(Calendar.SECOND, daysLeft);
        return expires;
      } catch (NALPError ex) {
        return null;
      }
    }
    else {
      return null;
    }
  }

  public Calendar getStartDate() {
    return null;
  }

  public boolean isExpired() {
    // Both the expired state and the already-active state count as expired.
    if (((nalp.a.i() == l.PROD_EXPIRED.b()) || (nalp.a.i() == l.PROD_COMPUTERIDALREADYACTIVE.b()))) {
      return true;
    }
    return false;
  }

  public String getExpiresString() {
    if (nalp.a.i() == l.PROD_INTRIAL.b()) {
      return nalp.a.h().trim();
    }
    else if (nalp.a.i() == l.PROD_AUTHORIZED.b()) {
      try {
        return nalp.a.f().trim();
      } catch (NALPError ex) {
        return null;
      }
    }
    return null;
  }

  public String[] getMachineIds() {
    return null;
  }

  public String getSerialNumber() {
    return null;
  }

  public String getProperty(String key) {
    return nalp.a(key);
  }

  public boolean isValidForMachineId() {
    return false;
  }

  public boolean isValidForSerialNumber() {
    return false;
  }

  public boolean isTooSoon() {
    return false;
  }

  public String getRejectionMessage() {
    return null;
  }

  public String getLicensee() {
    return getUserName();
  }

  /**
   * These interface methods delegate to the accessors above.
   */
  public Calendar getExpiry() {
    return getExpires();
  }

  public String getExpiryText() {
    return getExpiresString();
  }

  public Calendar getCreated() {
    return getStartDate();
  }

  public String getCreatedText() {
    return null;
  }

  public String[] getPropertyNames() {
    return nalp.s.names();
  }

  public boolean isHostValid() {
    return isValidForMachineId();
  }

  public boolean isSerialValid() {
    return isValidForSerialNumber();
  }

  public boolean isNotYetValid() {
    return isTooSoon();
  }

  public String getHost() {
    return null;
  }

}
