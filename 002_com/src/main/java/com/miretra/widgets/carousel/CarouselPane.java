package com.miretra.widgets.carousel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JLayeredPane;

public class CarouselPane extends JLayeredPane implements LayoutManager {

    private final ComponentSource provider;

    /**
     * Ordered left to right; side components (-1, 1) alternate with centre ones (0).
     */
    private final List items = new ArrayList();

    /**
     * Current index into <items>, between 1 and size-2, meaning that there is
     * always 1 component to the left and 1 component to the right
     */
    private int index;

    /**
     * Animation ticks run on this timer's background thread.
     */
    private final Timer timer = new Timer();

    /**
     * Non-null from scheduling until layoutContainer clears it; slide and flip do nothing in
     * between.
     */
    private TimerTask animation;

    public CarouselPane(ComponentSource provider) {
        this.provider = provider;
        setLayout(this);
        setPreferredSize(new Dimension(400, 300));
        setMinimumSize(new Dimension(100, 100));

        // add initial placeholder
        addItem(-1, true);
        addItem(0, true);
        addItem(1, true);

        // The index starts at 1 and moves only in steps of 2, so it stays odd; trim relies on this
        // to end at 1.
        index = 1;
    }

    private final Component addItem(int i, boolean append) {
        Component comp = i == 0 ? provider.getInitialComponent() : provider.getComponent(i);

        if (append) {
            items.add(comp);
        } else {
            items.add(0, comp);
        }

        // The layer is |i|, so side components paint above centre components.
        super.add(comp, new Integer(Math.abs(i)));

        return comp;
    }

    private final Component itemAt(int i) {
        return i >= 0 && i < items.size() ? (Component) items.get(i) : null;
    }

    public final Component current() {
        return itemAt(index);
    }

    public final Component previous() {
        return itemAt(index - 1);
    }

    public final Component next() {
        return itemAt(index + 1);
    }

    /**
     * Delete unused items to limit extent of scrollibility
     */
    public final void trim() {
        // The pane must already have a parent, or getParent() returns null and trim throws.
        synchronized (getParent().getTreeLock()) {

            // remove pairs of previous components, noting it is important to
            // adjust the
            // index for each removal, because it is the same as the stack is
            // implicitly scrolled
            while (index > 1) {
                // Each pass drops the two leftmost items and lowers the index by 2, so it stays on
                // the same component. For example, index 5 becomes 3 and then 1.
                index -= 2;
                removeItem(1);
                removeItem(0);
            }

            // also remove items to the right of the next component
            while (items.size() > 3) {
                // components are always removed from index 3
                removeItem(3);
            }

        }
    }

    private void removeItem(int i) {
        super.remove((Component) items.get(i));
        items.remove(i);
    }

    /**
     * Direction 1 moves two places to later items; any other value moves two places back. The list
     * grows by two when an end is reached.
     */
    public void slide(int direction) {
        if (this.animation != null) {
            return;
        }

        int center = index;

        Component[] comps = new Component[5];

        if (direction == 1) {
            for (int i = 0; i < 5; i++) {
                // comps holds the items from index-1 to index+3; the two past the right end are
                // created if missing.
                comps[i] = itemAt(center - 1 + i);
            }

            if (comps[3] == null) {
                comps[3] = addItem(0, true);
            }

            if (comps[4] == null) {
                comps[4] = addItem(1, true);
            }
        } else {
            for (int i = 0; i < 5; i++) {
                comps[i] = itemAt(center - 3 + i);
            }

            // Prepending shifts every item right by 2, so the index is raised to stay on the
            // current component until the move below.
            if (comps[0] == null) {
                // if we're going past the -beginning- of our stack
                index += 2;
            }

            if (comps[1] == null) {
                comps[1] = addItem(0, false);
            }

            if (comps[0] == null) {
                comps[0] = addItem(-1, false);
            }
        }

        // validate runs before the index moves, so new items are laid out around the current
        // component before the animation reads their bounds.
        validate();

        index += direction == 1 ? 2 : -2;

        TimerTask client = new SlideAnimation(this, comps, 20, direction);
        this.animation = client;
        // The first tick comes after 50 ms and then every 25 ms, so 20 steps take about half a
        // second.
        timer.schedule(client, 50, 25);
    }

    /**
     * layoutContainer, not this method, clears the animation and notifies the provider; until then
     * slide and flip stay blocked.
     */
    void onAnimationEnd(TimerTask animation) {
        animation.cancel();
        validate();
    }

    public void flip() {
        if (this.animation != null) {
            return;
        }

        Component from = itemAt(index - 1);
        Component to = itemAt(index + 1);

        TimerTask client = new SwapAnimation(this, from, to, 20);

        // The two sides trade places in the list before animating, so any layout puts them in
        // their final slots.
        items.set(index - 1, to);
        items.set(index + 1, from);

        this.animation = client;
        timer.schedule(client, 50, 25);
    }

    public void layoutContainer(Container parent) {

        int direction = -2;

        // a running animation is stopped before laying out
        if (animation != null) {
            animation.cancel();
            // The slide direction, 0 for a flip, or -2 when nothing was running; only
            // -1 and above notify the provider.
            direction = (animation instanceof SlideAnimation) ? ((SlideAnimation) animation).direction : 0;
            this.animation = null;
        }

        synchronized (parent.getTreeLock()) {
            int center = index;

            int width = parent.getWidth();
            int height = parent.getHeight();

            int v = 50;

            // Slots alternate u and v = 50 wide from x = -u - 50, so index-1, index and index+1
            // fill the width. For example, a width of 450 gives u = 200 and the current component
            // at x 200 to 250.
            int u = (width - v) / 2;

            Rectangle r = new Rectangle();
            r.y = 0;
            r.height = height;

            // there should always be at least 3 components
            for (int i = 0; i < 7; i++) {
                if (i == 0) {
                    r.x = 0 - u - v;
                } else {
                    r.x += r.width;
                }

                r.width = i % 2 == 0 ? u : v;

                // item may be null
                Component c = itemAt(center - 3 + i);

                if (c != null) {
                    c.setBounds(r);
                }
            }
        }

        // notify once an animation has been stopped
        if (direction >= -1) {
            // Called after the tree lock is released.
            provider.onSlideFinished(this, direction);
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        return this.getPreferredSize();
    }

    public Dimension minimumLayoutSize(Container parent) {
        return this.getMinimumSize();
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

}
