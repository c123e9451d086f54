/*
 * A title strip that acts as its own LayoutManager. It places the label on the left and gives the
 * detail component its preferred width on the right. Selecting it paints a cyclic gradient from
 * the active caption colour to the panel background, and switches the label text to white unless
 * the system look is active. The layout callbacks for adding and removing components do nothing.
 * Every position comes from the two fields.
 */
package com.miretra.widgets.o;

import com.miretra.util.look;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TitleBar extends JPanel implements LayoutManager {
	final JLabel label;
	private JComponent detailComponent = null;

	public TitleBar() {
		label = new JLabel();
		label.setOpaque(false);
		label.setBorder(BorderFactory.createEmptyBorder(4, 3, 4, 2));

		// This layout ignores the BorderLayout constraints passed to add and places components
		// from the fields directly.
		setLayout(this);
		add(label, BorderLayout.WEST);
		// Starting with an empty panel means detailComponent is never null in the layout methods,
		// because the setter rejects null.
		setDetailComponent(new JPanel());
	}

	public Dimension getMinimumSize() {
		return new Dimension(50, 10);
	}

	private boolean selected;

	public final boolean isSelected() {
		return this.selected;
	}

	public final void setSelected(boolean selected) {
		// Work is done only on a real change; the text is white only when the bar is selected and
		// the look is not the system one.
		if (this.selected != selected) {
			this.selected = selected;
			Color color = selected && !look.getInstance().isSystemLook() ? Color.WHITE : Color.BLACK;
			label.setForeground(color);
			repaint();
		}
	}

	public final JLabel getLabel() {
		return this.label;
	}

	public final JComponent getDetailComponent() {
		return this.detailComponent;
	}

	public final void setDetailComponent(JComponent c) {
		if (c != null) {
			// The previous detail component is removed first, so the bar holds at most one at a
			// time.
			if (this.detailComponent != null)
				remove(this.detailComponent);
			this.detailComponent = c;
			add(c, BorderLayout.EAST);
		}
	}

	protected void paintComponent(Graphics gr) {
		if (this.selected) {
			int w = getWidth();

			// The gradient ends at the width minus 1.2 times the detail width, but never left of
			// the label's right edge; w=400 with detail 100 gives 280, but with a 300-wide label
			// it gives 300.
			int x2 = Math.max((int)(w - 1.2 * ((detailComponent != null ? detailComponent.getWidth() : 0))), label.getWidth());

			int h = getHeight();
			SystemColor c1 = SystemColor.activeCaption;

			Color c2 = getBackground();

			GradientPaint paint = new GradientPaint(0f, 0f, c1, x2, h, c2, true);

			Graphics2D gr2 = (Graphics2D)gr;
			gr2.setPaint(paint);
			gr2.fillRect(0, 0, x2, h);
			// The strip right of x2 is filled with the flat background, so the detail area shows
			// no gradient.
			gr2.setPaint(c2);
			gr2.fillRect(x2, 0, w - x2, h);

		}
		else {
			super.paintComponent(gr);
		}
	}

	// LAYOUT - label on the left, detailComponent on the right

	public Dimension preferredLayoutSize(Container parent) {
		// The widths add and the taller height wins; a 120×20 label beside a 40×24 detail with
		// zero insets gives 160×24.
		Dimension dim = this.label.getPreferredSize();
		Dimension dim2 = this.detailComponent.getPreferredSize();

		int w = dim.width + dim2.width;
		int h = Math.max(dim.height, dim2.height);

		Insets insets = parent.getInsets();

		w += insets.left + insets.right;
		h += insets.top + insets.bottom;

		return new Dimension(w, h);
	}

	public Dimension minimumLayoutSize(Container parent) {
		// The minimum counts only the detail component, so the label may shrink to nothing.
		Dimension dim = this.detailComponent.getPreferredSize();

		Insets insets = parent.getInsets();

		dim.width += insets.left + insets.right;
		dim.height += insets.top + insets.bottom;

		return dim;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public void layoutContainer(Container parent) {
		// Layout runs under the AWT tree lock so the component tree cannot change while bounds are
		// being set.
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();

			int wt = parent.getWidth() - (insets.left + insets.right);

			int ht = parent.getHeight() - (insets.top + insets.bottom);

			// detailComponent gets its preferred width, the label the rest

			int ws = this.detailComponent.getPreferredSize().width;
			// The label width is clamped at 0, while the detail component keeps its preferred
			// width even when it overflows; wt=100 and ws=150 give a zero-width label and a
			// 150-wide detail at the left inset.
			int wl = Math.max(wt - ws, 0);

			this.label.setBounds(insets.left, insets.top, wl, ht);

			this.detailComponent.setBounds(insets.left + wl, insets.top, ws, ht);
		}
	}

}
