package com.miretra.widgets.busy;

import com.miretra.widgets.SwingThreads;
import com.miretra.widgets.SwingUtil;
import com.miretra.widgets.layered.ReportPanel;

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
import javax.swing.SwingConstants;

/**
 * Report panel with an overlay label that shows a busy message, optionally only after a delay.
 */
public class BusyPanel extends ReportPanel implements BusyTarget {

    /** Displays a busy message above everything else. */
    private final JLabel messageLabel;

    /**
     * Whether the busy message is being displayed
     * (but remember that {@link #messageLabel} will actually be set invisible if the
     * show delay is greater than zero).
     */
    private boolean busy;

    /** Delay in milliseconds before the message label is shown. */
    private long delayMs = 0;

    /**
     * Constructor
     */
    public BusyPanel() {
        super(false);

        // add a label on top to display the occasional message
        messageLabel = this.getOverlayLabel();
        messageLabel.setForeground(Color.LIGHT_GRAY);
        messageLabel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        messageLabel.setVerticalAlignment(SwingConstants.CENTER);
        super.add(messageLabel, new Integer(2));
    }

    public boolean isBusy() {
        return busy;
    }

    public long getDelay() {
        return delayMs;
    }

    /**
     * Set a preference to not show the busy panel immediately
     */
    public void setDelay(long ms) {
        this.delayMs = ms;
    }

    public JLabel getMessageLabel() {
        return messageLabel;
    }

    /**
     * Show a busy message above everything else
     */
    public void showMessage(final String message) {
        SwingThreads.runOnEdt(new Runnable() {
            public void run() {
                messageLabel.setText(message);
            }
        });
    }

    /**
     * Enable or disable busy mode
     */
    public void setBusy(boolean busy) {
        updateBusy(busy, null);
    }

    /**
     * Show or hide a busy message above everything else
     */
    public void updateBusy(boolean busy, String message) {
        // The text is replaced on every call, even when the busy state does not change. setBusy
        // passes null, which empties the label.
        this.showMessage(message);
        // A thread starts only when the state actually changes, so repeated calls with the same
        // value start nothing.
        if (this.busy != busy) {
            // Set at once, so a ShowDelayThread that wakes later can tell whether busy was
            // switched off while it slept.
            this.busy = busy; // snap assignment
            new ShowDelayThread(busy).start();
        }
    }

    // for testing only
    public static void showDemo(String[] args) throws MalformedURLException {
        JFrame frame = new JFrame();
        frame.setTitle("Busy Panel Test App");
        SwingUtil.resizeToScreenFraction(frame, .3, .3);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });

        final BusyPanel busyPanel = new BusyPanel();
        busyPanel.add(new JScrollPane(new JTree()));
        busyPanel.getMessageLabel().setIcon(
                new ImageIcon(
                    new File("C:/src/dev/seaview/lib/images/anim_hourglass.gif")
                            .toURI().toURL()));
        // With a 500 ms delay, the label appears only if busy lasts at least half a second.
        busyPanel.setDelay(500);

        final JToggleButton toggle = new JToggleButton("Busy");
        toggle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (toggle.isSelected())
                    busyPanel.updateBusy(true, "Waiting for you to click the button again...");
                else
                    busyPanel.setBusy(false);
            }
        });

        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(toggle, "North");
        frame.getContentPane().add(busyPanel, "Center");

        frame.setVisible(true);
    }

    /**
     * Show or hide the message label after {@link #delayMs} ms
     */
    private class ShowDelayThread extends Thread {

        final boolean visible;

        ShowDelayThread(boolean visible) {
            this.visible = visible;
            this.setPriority(Thread.NORM_PRIORITY);
        }

        @Override
        public void run() {
            int i = 0;
            // Only showing waits. Hiding is queued at once. Example: with a 500 ms delay, busy on
            // and then off after 200 ms; the first thread wakes at 500 ms, sees busy false and
            // exits, so the label never appears.
            if (visible && delayMs > 0)
                try {
                    Thread.sleep(delayMs);

                    // only show the label if still busy
                    // else simply die
                    if (!busy)
                        return;
                }
                catch (InterruptedException e) {
                    // An interrupted wait shows nothing.
                    return;
                }

            SwingThreads.runOnEdt(new Runnable() {
                public void run() {
                    messageLabel.setVisible(visible);
                }
            });
        }
    }
}
