/*
 * Tells the user on the event thread that a model load needs more memory, then releases the job's
 * monitor and queues a help step that logs the memory-management topic.
 */
package com.miretra.seaview.browser;

import com.miretra.util.job.Job;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class InsufficientMemoryRunnable implements Runnable {

    final SwingLoadListener listener;

    private final Job job;

    InsufficientMemoryRunnable(SwingLoadListener listener, Job job) {

        this.listener = listener;
        this.job = job;

    }

    @Override
    public void run() {

        StringBuffer msg = new StringBuffer();
        msg.append("The model that you are attempting to load requires more memory than is currently assigned to this application.");
        msg.append("\n\n");
        msg.append("See the help documentation for more information about memory management issues.");

        Component root = listener.controller.getApplication().getFrame();
        JOptionPane.showMessageDialog(root, msg.toString(), "Insufficient Memory", JOptionPane.INFORMATION_MESSAGE);

        // Released only after the modal message is closed, so the job's monitor stays held while
        // the dialog is open.
        job.getMonitor().release();

        // The help step is queued with invokeLater so it runs after this dialog handling has
        // ended.
        SwingUtilities.invokeLater(new MemoryHelpTask(this));

    }

}
