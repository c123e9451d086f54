/*
 * Shows a modal dialog that asks the user to request a replacement license for this machine's id.
 * Performing the action starts a CancellableThread, which hands the dialog's construction to the
 * Swing event thread. The dialog offers three buttons. One passes a prefilled mailto request to
 * DesktopUtil. One just closes the dialog. One turns off a startup preference and then closes. All
 * three close the dialog through the shared dialog field, which holds the most recently built
 * dialog.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.util.DesktopUtil;
import com.miretra.util.license.LicenseProperties;
import com.miretra.util.license.MachineId;
import com.miretra.util.threads.CancellableThread;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.app.Application;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;

public class LicenseUpgradeWindowlet extends BaseAction {

    private final Application application;

    private final BrowserView project;

    private final LicenseProperties settings;

    /**
     * Read once at construction and reused in the mail body.
     */
    private final String machineId;

    private final SendRequestAction sendRequestAction = new SendRequestAction();

    private final RemindLaterAction remindLaterAction = new RemindLaterAction();

    private final IgnoreAction ignoreAction = new IgnoreAction();

    /**
     * Set each time the dialog is built, and read by the three button actions when they are
     * clicked.
     */
    private LicenseDialog dialog;

    public LicenseUpgradeWindowlet(Application application, BrowserView project, LicenseProperties settings) {
        this.application = application;
        this.project = project;
        this.settings = settings;
        this.machineId = MachineId.current().toString();

        // A null project is rejected here. The other arguments are not checked.
        if (project == null) {
            throw new IllegalStateException();
        }
    }

    @Override
    public void perform(Action action) {
        // Each call builds a new dialog and replaces the one in the dialog field.
        new ShowDialogTask().start();
    }

    private JEditorPane createHtmlPane(String html) {
        JEditorPane pane = new JEditorPane();
        // The pane is read-only. The caret calls below leave it with no selection and the caret at
        // offset 0.
        pane.setEditable(false);
        pane.setContentType("text/html");
        pane.setEditorKit(new HTMLEditorKit());
        pane.setText(html);

        pane.moveCaretPosition(0);
        pane.select(0, 0);
        return pane;
    }

    private JPanel createUpgradePanel() {
        JPanel mainPanel = new JPanel(new BorderLayout());

        // The machine id is embedded in bold in the HTML text. The text is shown as one pane at
        // the top of the panel.
        JEditorPane details = createHtmlPane("<html>We have upgraded our licensing on Windows.<br><br>"
                + "Your current license will continue to work with this build, "
                + "however, all builds after June 30, 2011, will only support our new licensing model.<br><br>"
                + "Please request a <b>free</b> license replacement for machine id <b>" + MachineId.current().toString()
                + "</b> before this date to avoid any downtime when you upgrade to a new release.<br><br>"
                + "If you wish, you can choose to stick with the current build and simply 'Ignore'");

        // Adds 10-pixel padding on all sides. The background is copied from the panel so the pane
        // blends in with it.
        details.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        details.setAlignmentY(Component.TOP_ALIGNMENT);
        details.setBackground(mainPanel.getBackground());
        mainPanel.add(details, BorderLayout.NORTH);

        // The three buttons use the action instances created as fields. Their labels come from
        // each action's constructor.
        JPanel btnPanel = new JPanel(new FlowLayout());
        btnPanel.add(new JButton(sendRequestAction));
        btnPanel.add(new JButton(remindLaterAction));
        btnPanel.add(new JButton(ignoreAction));

        mainPanel.add(btnPanel, BorderLayout.SOUTH);

        return mainPanel;
    }

    private class SendRequestAction extends AbstractAction {
        SendRequestAction() {
            super("Send request");
        }

        public void actionPerformed(ActionEvent event) {
            // Builds a mailto URI from the brand's support email, the app name, the project's
            // display name and the cached machine id, then closes the dialog.
            DesktopUtil.browse(null, "mailto:" + Branding.getBrand().getEmailForSupport() + "?subject="
                    + "Request for Free Replacement of Old Windows License to continue using "
                    + Branding.getBrand().getAppName() + " for " + project.getDisplayName() + "&body="
                    + "Please forward me a license key for machine id " + machineId + " to replace my old key. "
                    + "%0A%0AMany thanks!");
            dialog.setVisible(false);
            dialog.dispose();
        }
    }

    private class RemindLaterAction extends AbstractAction {
        RemindLaterAction() {
            super("Remind me later");
        }

        /**
         * Closes the dialog without saving anything, so the preference stays as it was.
         */
        public void actionPerformed(ActionEvent event) {
            dialog.setVisible(false);
            dialog.dispose();
        }
    }

    private class IgnoreAction extends AbstractAction {
        IgnoreAction() {
            super("Ignore");
        }

        public void actionPerformed(ActionEvent event) {
            // Stores false under check-win-licensing-upgrade-on-startup in the check-for-updates
            // preferences section, then closes the dialog.
            application.getPreferences().getSection("check-for-updates")
                    .setBoolean("check-win-licensing-upgrade-on-startup", false);

            dialog.setVisible(false);
            dialog.dispose();
        }
    }

    @SuppressWarnings("serial")
    class LicenseDialog extends JDialog {
        public LicenseDialog(Frame parent, boolean modal) {
            // Passes a null title; ShowDialogTask sets the title after construction.
            super(parent, null, modal);
        }

        @Override
        public void setVisible(boolean flg) {
            super.setVisible(flg);
        }
    }

    private class ShowDialogTask extends CancellableThread {
        @Override
        public void execute() {
            // Swing components are created and shown on the event thread. The worker thread only
            // queues this runnable.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // The dialog is assigned before createUpgradePanel runs, so the button actions
                    // already have a dialog to close when they are clicked.
                    dialog = new LicenseDialog(application.getFrame(), true);

                    dialog.setTitle(Branding.getBrand().getAppName() + ": Upgrade license request");
                    dialog.setContentPane(createUpgradePanel());
                    // Uses a fixed 450 by 320 size, and the dialog is not resizable.
                    dialog.setSize(450, 320);
                    // The window's close button only hides the dialog, while the three buttons
                    // hide it and also dispose it.
                    dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

                    dialog.setResizable(false);
                    dialog.setLocationRelativeTo(application.getFrame());
                    // The dialog is modal, so this call does not return until the dialog is
                    // hidden.
                    dialog.setVisible(true);
                }
            });
        }
    }

}
