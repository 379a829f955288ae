// Stand-in for io.hypertrack.smart_scheduler's SmartScheduler (served by no registry): runs each added Job at once, then every interval if periodic, on a main-looper Handler.
package io.hypertrack.smart_scheduler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike a real scheduler, this stub runs each added job at once on the main looper, and again
 * every interval if it is periodic. Adding a job with the same id replaces the old one and stops
 * its pending runs.
 */
public class SmartScheduler {
    private static SmartScheduler instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Job> jobs = new HashMap<>();

    private SmartScheduler(Context context) {
        this.context = context;
    }

    public static synchronized SmartScheduler getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new SmartScheduler(app);
        }
        return instance;
    }

    public boolean contains(Job job) {
        return jobs.containsKey(job.getJobId());
    }

    public void addJob(final Job job) {
        jobs.put(job.getJobId(), job);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (jobs.get(job.getJobId()) != job) {
                    return;
                }
                job.callback.onJobScheduled(context, job);
                if (job.periodic) {
                    handler.postDelayed(this, job.intervalMillis);
                }
            }
        });
    }

    public interface JobScheduledCallback {
        void onJobScheduled(Context context, Job job);
    }
}
