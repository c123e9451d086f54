package com.miretra.seaview.browser;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.util.Equality;

import java.util.EventObject;

public class NavigationEvent extends EventObject {
    /**
     * bit masks used in matching
     */
    public static final int SOURCE = 0x0001;
    /**
     * Bits combine with OR; SOURCE | PRIMARY | SECONDARY | SUPPLEMENTAL (0x000F) compares every
     * part.
     */
    public static final int PRIMARY = 0x0002;
    public static final int SECONDARY = 0x0004;
    public static final int SUPPLEMENTAL = 0x0008;
    private final Item primary;
    private final Item secondary;
    private final Object supplemental;
    private final boolean propagate;

    /**
     * A new event for the given hiNode
     */
    public NavigationEvent(Object source, Item primary) {
        this(source, primary, null, null);
    }

    /**
     * A new event for the given primary and optional secondary
     */
    public NavigationEvent(Object source, Item primary, Item secondary, Object supplemental) {
        // Events built without the flag always propagate.
        this(source, primary, secondary, supplemental, true);
    }

    /**
     * A new event the given primary, optional secondary and a flag indicating if the
     * event should propagate.
     */
    public NavigationEvent(Object source, Item primary, Item secondary, Object supplemental, boolean propagate) {
        super(source);

        if (source == null) {
            throw new IllegalArgumentException("Event source cannot be null!");
        }

        this.primary = primary;
        this.secondary = secondary;
        this.supplemental = supplemental;
        this.propagate = propagate;
    }

    public NavigationEvent withSource(Object newSource) {
        // The copy keeps primary, secondary, supplemental and this event's propagate flag.
        return new NavigationEvent(newSource, primary, secondary, supplemental, propagate);
    }

    /**
     * Returns the primary selection
     */
    public Item getPrimary() {
        return primary;
    }

    /**
     * Returns the secodary selection
     */
    public Item getSecondary() {
        return secondary;
    }

    /**
     * Whether this event should be propagated by a source broadcaster
     */
    public boolean isPropagating() {
        return propagate;
    }

    /**
     * Returns the view of the primary item, else of the secondary one.
     */
    public ItemTree getRevision() {
        // Falls back to the secondary item's view and returns null when neither item is set.
        if (primary != null) {
            return primary.getView();
        }
        else if (secondary != null) {
            return secondary.getView();
        }
        else {
            return null;
        }
    }

    public Object getSupplemental() {
        return supplemental;
    }

    @Override
    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append("[NavigationEvent");
        b.append(" Primary: ").append(primary);
        b.append("; Secondary: ").append(secondary);
        b.append("; Supplemental: ").append(supplemental);
        b.append("; Source: ").append(getSource());
        b.append("]");
        return b.toString();
    }

    /**
     * Tests for equivalence with this event:
     */
    @Override
    public boolean equals(Object other) {
        // Compares source, primary, secondary and supplemental; the propagate flag is not
        // compared.
        return other != null && other instanceof NavigationEvent ? matches((NavigationEvent) other) : false;
    }

    /**
     * Internal equivalence test for navigation events, comparing all parts.
     */
    public boolean matches(NavigationEvent other) {
        return matches(other, SOURCE | PRIMARY | SECONDARY | SUPPLEMENTAL);
    }

    /**
     * Allows partial match based on bit mask of event state
     */
    public boolean matches(NavigationEvent other, int mask) {
        // A null event never matches. A mask of 0 matches any non-null event, and PRIMARY |
        // SECONDARY ignores source and supplemental.
        if (other == null) {
            return false;
        }

        // source is the field inherited from EventObject.
        if (((mask & SOURCE) != 0) && !Equality.areEqual(source, other.source)) {
            return false;
        }

        if (((mask & PRIMARY) != 0) && !Equality.areEqual(primary, other.primary)) {
            return false;
        }

        if (((mask & SECONDARY) != 0) && !Equality.areEqual(secondary, other.secondary)) {
            return false;
        }

        if (((mask & SUPPLEMENTAL) != 0) && !Equality.areEqual(supplemental, other.supplemental)) {
            return false;
        }

        return true;
    }

}
