package com.miretra.widgets.blocking;

import com.miretra.widgets.WidgetSetup;
import com.miretra.widgets.Startup;
import com.miretra.widgets.carousel.MessageOverlay;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;

/**
 * A panel that displays an optional busy message and blocks input when busy. A
 * simple hour glass cursor is displayed over the busy label while this panel
 * is blocking. The specified delay allows long operations to occur without
 * any visible disturbing twinkling. A delay of 0 or less is effectively
 * ignored.
 * 
 * 
 */
public class BusyPanel extends MessageOverlay implements BlockListener {

	private final JLabel label;
	private boolean busy;
	private long delay = 0L;

	/**
	 * Create a busy panel with no delay.
	 */
	public BusyPanel() {
		super(false);

		label = createLabel();
		label.setForeground(Color.LIGHT_GRAY);
		label.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		label.setHorizontalAlignment(JLabel.CENTER);
		label.setVerticalAlignment(JLabel.CENTER);

		super.add(label, new Integer(2));
	}

	public boolean isBusy() {
		return busy;
	}

	/**
	 * Get the amount of time in milliseconds that we wait before we display the
	 * busy label after becoming busy.
	 * 
	 * @return delay time in milliseconds.
	 */
	public long getDelay() {
		return delay;
	}

	/**
	 * Set the amount of time in milliseconds that we wait before we display the
	 * busy label after becoming busy.
	 * 
	 * Setting the delay to 0 or less will cause the label to be instantly
	 * shown.
	 * 
	 * The default value of this property is 0 milliseconds. The delay allows
	 * simple operations to be performed without introducing a twinkling
	 * effect.
	 * 
	 * @param delay
	 *            Amount of time in milliseconds to wait.
	 */
	public void setDelay(long delay) {
		this.delay = delay;
	}
	
	public JLabel getMessageLabel() {
		return label;
	}

	public void setMessage(final String newMessage) {
		// The text change is deferred through Startup.runLater, like the visibility change.
		Startup.runLater(new Runnable() {
			public void run() {
				label.setText(newMessage);
			}
		});
	}

	/**
	 * Display or hide the contents of this panel layer.
	 */
	public void setBlocked(boolean blocked) {

		// Always passes a null message, so blocking or unblocking also clears the shown message.
		setBusyWithMessage(blocked, null);
	}

	/**
	 * Display or hide the contents of this panel layer, showing the given
	 * message.
	 */
	public void setBusyWithMessage(boolean busy, String messageOrNull) {

		// update message
		setMessage(messageOrNull);

		// The message is updated on every call, but only a change in busyness starts a thread.
		// Earlier threads are not stopped; each one decides from the current busy flag.
		if (this.busy != busy) {
			// busyness changed

			// update our feedback (visibility)
			this.busy = busy;
			new BusyDelayThread(busy).start();
		}
	}

	/**
	 * Small interactive demo of the busy panel.
	 */
	public static void runDemo(String[] args) throws MalformedURLException {
		JFrame jFrame = new JFrame();
		jFrame.setTitle("Busy Panel Test App");
		WidgetSetup.setRelativeSize(jFrame, 0.3, 0.3);
		jFrame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});

		final BusyPanel busyPanel = new BusyPanel();
		busyPanel.add(new JScrollPane(new JTree()));

		File file = new File("C:/src/dev/seaview/lib/images/anim_hourglass.gif");
		ImageIcon icon = new ImageIcon(file.toURI().toURL());
		busyPanel.getMessageLabel().setIcon(icon);
		busyPanel.setDelay(500);

		final JToggleButton jButton = new JToggleButton("Busy");
		jButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (jButton.isSelected()) {
					busyPanel.setBusyWithMessage(true, "Waiting for you to click the button again...");
				} else {
					busyPanel.setBlocked(false);
				}
			}
		});

		jFrame.getContentPane().setLayout(new BorderLayout());
		jFrame.getContentPane().add(jButton, BorderLayout.NORTH);
		jFrame.getContentPane().add(busyPanel, BorderLayout.CENTER);
		jFrame.setVisible(true);
	}

	/**
	 * Helper to display busy label after a delay. A new instance is created
	 * for each change of busyness.
	 */
	private class BusyDelayThread extends Thread {

		final boolean visible;

		/**
		 * @param visible
		 *            Desired effect.
		 */
		BusyDelayThread(boolean visible) {
			this.visible = visible;
			setPriority(Thread.NORM_PRIORITY);
		}

		/**
		 * Wait to display, if needed.
		 */
		public void run() {
			// Hiding, or showing with a delay of 0 or less, toggles at once. With a 500 ms delay,
			// a busy spell shorter than 500 ms never shows the label.
			if (visible && delay > 0) {
				try {
					Thread.sleep(delay);

					// did we miss our stop event?
					if (!busy) {
						// yes, finish
						return;
					}
				} catch (InterruptedException e) {
					// finish
					return;
				}
			}

			// now toggle visibility
			Startup.runLater(new Runnable() {
				public void run() {
					label.setVisible(visible);
				}
			});
		}
	}
}
