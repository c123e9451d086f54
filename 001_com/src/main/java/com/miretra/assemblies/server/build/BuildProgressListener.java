/*
 * Turns job and task callbacks from model loading into text messages that the owning BuildTask
 * broadcasts, and raises that build's percentage during progress. Task callbacks are wrapped as
 * JobEvent or JobProgress and sent to the job callbacks, so both paths produce the same text. It
 * shares the task's results map and resultId to find the BuildResult to update.
 */
package com.miretra.assemblies.server.build;

import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.util.job.JobEvent;
import com.miretra.util.job.JobListenerAdapter;
import com.miretra.util.job.JobProgress;
import com.miretra.util.job.ProgressTask;
import com.miretra.util.job.Task;
import com.miretra.util.job.TaskListener;

class BuildProgressListener extends JobListenerAdapter implements TaskListener {
    final BuildTask outer;

    BuildProgressListener(BuildTask outer) {
        this.outer = outer;
    }

    @Override
    public void onProgress(JobProgress job) {

        // The result is looked up on every tick; each tick adds 1 while below 40, e.g. from 10 it
        // reaches 40 after 30 ticks and then stays, since BuildTask sets 40 itself after loading.
        BuildResult res = outer.results.get(outer.resultId);
        if (res.getPercentDone() < 40)
            res.setPercentDone(res.getPercentDone() + 1);

        //build string message, then use message handler
        String msg = job + " " + job.getCount() + " of " + job.getTotal() + ".";
        // The message uses the job's string form with its counts, e.g. "<job> 3 of 10.".
        outer.broadcast(msg);

    }

    @Override
    public void onStart(JobEvent event) {
        String msg = event + " started.";
        outer.broadcast(msg);
    }

    @Override
    public void onFinish(JobEvent event) {
        // The Java literal keeps a backslash before each quote around Home in the sent text.
        String msg = event + " finished. Click \\\"Home\\\" to view the Structure Map.";
        outer.broadcast(msg);
    }

    @Override
    public void onBegin(JobProgress job) {
        String msg = job + " started.";
        outer.broadcast(msg);
    }

    @Override
    public void onCancel(JobProgress job) {
        // A cancel reports the same finished text as a normal finish.
        String msg = job + " finished. Click \\\"Home\\\" to view the Structure Map.";
        outer.broadcast(msg);
    }

    // The model loading job reports its tasks; they are passed on as the job events above.

    public void onTaskStart(Task task) {
        onStart(new JobEvent(task.getJob(), task.getDescription()));
    }

    public void onTaskEnd(Task task) {
        onFinish(new JobEvent(task.getJob(), task.getDescription()));
    }

    public void onProgressStart(ProgressTask task) {
        onBegin(progressOf(task));
    }

    public void onProgressTick(ProgressTask task) {
        onProgress(progressOf(task));
    }

    /**
     * The end of a counted step has no message of its own; the end of its task reports it.
     */
    public void onProgressEnd(ProgressTask task) {
    }

    /**
     * Builds a fresh JobProgress and calls advance once per completed unit, e.g. three times when
     * done is 3, so each tick costs as many calls as units done.
     */
    private static JobProgress progressOf(ProgressTask task) {
        JobProgress progress = new JobProgress(task.getJob(), task.getDescription(), task.getTotal());
        for (int i = 0; i < task.getDone(); i++)
            progress.advance();
        return progress;
    }
}
