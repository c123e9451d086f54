/*
 * Immutable navigation event with a required source, a primary node, an optional secondary node, a
 * supplemental value and a cascading flag. equals compares the source, both nodes and the
 * supplemental value through matchesFields with every mask bit set; the cascading flag takes no
 * part in equality.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.util.Equality;

import java.util.EventObject;

public class GraphRequest extends EventObject {
   private final HiNode primary;
   private final HiNode secondary;
   private final Object supplemental;
   private final boolean cascading;

   public GraphRequest(Object source, HiNode primary) {
      // Secondary and supplemental default to null, and cascading defaults to true through the
      // four-argument constructor.
      this(source, primary, null, null);
   }

   public GraphRequest(Object source, HiNode primary, HiNode secondary, Object supplemental) {
      this(source, primary, secondary, supplemental, true);
   }

   public GraphRequest(Object source, HiNode primary, HiNode secondary, Object supplemental, boolean cascade) {
      super(source);
      if (source == null) {
         throw new IllegalArgumentException("Event source cannot be null!");
      } else {
         this.primary = primary;
         this.secondary = secondary;
         this.supplemental = supplemental;
         this.cascading = cascade;
      }
   }

   /**
    * Copies every field, the cascading flag included, under the new source and leaves this request
    * unchanged.
    */
   public GraphRequest withSource(Object newSource) {
      return new GraphRequest(newSource, this.primary, this.secondary, this.supplemental, this.cascading);
   }

   public HiNode getPrimary() {
      return this.primary;
   }

   public HiNode getSecondary() {
      return this.secondary;
   }

   public boolean isCascading() {
      return this.cascading;
   }

   public Object getSupplemental() {
      return this.supplemental;
   }

   @Override
   public String toString() {
      StringBuffer sb = new StringBuffer();
      // The text is labelled NavigationEvent and leaves out the cascading flag.
      sb.append("[NavigationEvent");
      sb.append(" Primary: " + this.primary);
      sb.append("; Secondary: " + this.secondary);
      sb.append("; Supplemental: " + this.supplemental);
      sb.append("; Source: " + this.getSource());
      sb.append("]");
      return sb.toString();
   }

   @Override
   public boolean equals(Object obj) {
      return obj != null && obj instanceof GraphRequest ? this.matches((GraphRequest)obj) : false;
   }

   public boolean matches(GraphRequest event) {
      // 15 is binary 1111, so all four fields must match.
      return this.matchesFields(event, 15);
   }

   // fields is a bit mask: 1 = source, 2 = primary, 4 = secondary, 8 = supplemental
   public boolean matchesFields(GraphRequest event, int fields) {
      // A null event never matches, not even with mask 0. With mask 0 every other check is skipped
      // and any non-null event matches. For example, mask 6 (2|4) compares only the primary and
      // secondary nodes.
      if (event == null) {
         return false;
      } else {
         if ((fields & 1) != 0 && !Equality.equal(this.source, event.source)) {
            return false;
         } else if ((fields & 2) != 0 && !Equality.equal(this.primary, event.primary)) {
            return false;
         } else if ((fields & 4) != 0 && !Equality.equal(this.secondary, event.secondary)) {
            return false;
         } else {
            return (fields & 8) == 0 || Equality.equal(this.supplemental, event.supplemental);
         }
      }
   }
}
