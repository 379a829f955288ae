/*
 * Registers a single periodic SmartScheduler job that starts DataSyncManager.startSync every five
 * minutes. Nothing runs until init is called. The callback ignores any job whose id is not the
 * sync job's. addJobs skips a job the scheduler already holds, so a repeated init adds nothing.
 */
package com.bratador.DriverTraceSchoolBus.Managers;

import android.content.Context;

import com.bratador.DriverTraceSchoolBus.App.AppController;

import io.hypertrack.smart_scheduler.Job;
import io.hypertrack.smart_scheduler.SmartScheduler;

public class JobSchedulerManager {
    /**
     * 5 × 60 × 1000 = 300000 ms, used as both the interval and the period of the job.
     */
    private static final long DB_SYNC_INTERVAL = 5 * 60 * 1000;
    private String JOB_PERIODIC_TASK_TAG = "com.bratador.DriverTraceSchoolBus.PeriodicTASK";
    private final static int DBSyncJobId = 1;
    private static JobSchedulerManager jobSchedulerManager;
    private static final Object lock = new Object();
    /**
     * Runs on each firing of the job and starts a full sync through the DataSyncManager singleton.
     */
    private SmartScheduler.JobScheduledCallback callback = new SmartScheduler.JobScheduledCallback() {
        @Override
        public void onJobScheduled(Context context, Job job) {
            if (job != null && job.getJobId() == DBSyncJobId) {
                DataSyncManager.getDataSyncManager().startSync();
            }
        }
    };

    public static JobSchedulerManager getJobSchedulerManager() {
        if (jobSchedulerManager == null) {
            synchronized (lock) {
                jobSchedulerManager = new JobSchedulerManager();
            }
        }
        return jobSchedulerManager;
    }

    public void init() {
        addJobs(getDBSyncJob());
    }

    private void addJobs(Job job) {
        SmartScheduler jobScheduler = SmartScheduler.getInstance(AppController.getContext());
        // Stops a second init call from registering the same job again.
        if (!jobScheduler.contains(job)) {
            jobScheduler.addJob(job);
        }
    }

    private Job getDBSyncJob() {
        // job type 3, required network type 2
        Job job = new Job.Builder(DBSyncJobId, callback, 3, JOB_PERIODIC_TASK_TAG)
                .setRequiredNetworkType(2)
                .setRequiresCharging(false)
                .setIntervalMillis(DB_SYNC_INTERVAL)
                .setPeriodic(DB_SYNC_INTERVAL)
                .build();
        return job;
    }
}
