/*
 * Colours MetricsPanel's status label blue while the pointer is over it and cyan after the pointer
 * leaves, and flips a clicked flag on each click.
 */
package com.miretra.foundation.restructuring.plan;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * mouse listener highlighting the status label on hover
 */
class HoverListener extends MouseAdapter {

	boolean clicked = false;

	final MetricsPanel owner;

	HoverListener( MetricsPanel owner ) {

		this.owner = owner;

	}

	@Override
	public void mouseClicked( MouseEvent e ) {

		// The flag is only toggled here, and each click inverts it.
		clicked = !clicked;

	}

	@Override
	public void mouseEntered( MouseEvent e ) {

		owner.statusLabel.setForeground( Color.BLUE );

	}

	@Override
	public void mouseExited( MouseEvent e ) {

		owner.statusLabel.setForeground( Color.CYAN );

	}

}
