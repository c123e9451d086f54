/*
 * An abstract dialog that puts a subclass body above a row holding an OK and a Cancel button,
 * inside a padded content panel. Subclasses implement onOk and onCancel and call addBody after
 * construction. The two buttons and the Enter and Escape keys all report to one shared
 * DialogActionListener. OK starts disabled, and subclasses can enable it through getButton(0).
 */
package com.miretra.widgets;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
* JDialog with a content panel, OK button and Cancel button.
*
*/

public abstract class OkCancelDialog extends JDialog {



    /**
    * Called when the user clicks OK.
    */

    protected abstract void onOk();



    /**
    * Called when the user clicks Cancel
    */

    protected abstract void onCancel();



    private final JPanel contentPanel;

    /**
     * Index 0 is OK and index 1 is Cancel; getButton relies on this order.
     */
    final JButton buttons[] = new JButton[2];



    public OkCancelDialog(JFrame parent, boolean modal) {

        super(parent, modal);

        JPanel buttonPanel = new JPanel();

        buttonPanel.setLayout(new FlowLayout());

        // One listener instance serves both buttons and both key bindings below.
        DialogActionListener actionListener = new DialogActionListener(this);

        buttons[0] = new JButton("OK");

        buttons[1] = new JButton("Cancel");

        // OK stays disabled until a subclass enables it.
        buttons[0].setEnabled(false);

        buttons[1].setMnemonic(KeyEvent.VK_ESCAPE);

        buttons[0].setMnemonic(KeyEvent.VK_ENTER);


        for (int i = 0; i < buttons.length; i++) {

            // Every button takes Cancel's preferred size, so the two buttons are equal in size.
            buttons[i].setPreferredSize(buttons[1].getPreferredSize());

            buttonPanel.add(buttons[i]);

            buttons[i].addActionListener(actionListener);

        }

        contentPanel = new JPanel(new BorderLayout());

        // Puts 10 pixels of padding around the body and the button row.
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // Adds a 10-pixel gap between the body and the button row.
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

        contentPanel.add(buttonPanel, BorderLayout.SOUTH);

        setContentPane(contentPanel);

        // With WHEN_IN_FOCUSED_WINDOW the key works whichever component in the dialog has focus.
        // The "ESCAPE" and "ENTER" command strings let the listener tell the two keys apart.
        getRootPane().registerKeyboardAction(
                actionListener,
                "ESCAPE",
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        getRootPane().registerKeyboardAction(
                actionListener,
                "ENTER",
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

    }



    /**
    * Add the specified body to the dialog, above the
    * button row.
    */

    protected void addBody(Component body) {

        contentPanel.add(body, BorderLayout.CENTER);

        // pack runs first so the dialog has its final size before it is centred on the owner.
        pack();

        setLocationRelativeTo(getOwner());

    }



    /**
     * Valid indices are 0 for OK and 1 for Cancel; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public JButton getButton(int index) { return buttons[index]; }

}
