// Stand-in for io.hypertrack.smart_scheduler's Job (served by no registry): a job's id, callback and schedule.
package io.hypertrack.smart_scheduler;

/**
 * The required network type and charging flag are only stored here. The stub SmartScheduler never
 * reads them, so jobs run whatever the network or charging state.
 */
public class Job {
    private final int jobId, jobType;
    private final String tag;
    final SmartScheduler.JobScheduledCallback callback;
    private int requiredNetworkType;
    private boolean requiresCharging;
    long intervalMillis;
    boolean periodic;

    private Job(int jobId, SmartScheduler.JobScheduledCallback callback, int jobType, String tag) {
        this.jobId = jobId;
        this.callback = callback;
        this.jobType = jobType;
        this.tag = tag;
    }

    public int getJobId() {
        return jobId;
    }

    public static class Builder {
        private final Job job;

        public Builder(int jobId, SmartScheduler.JobScheduledCallback callback, int jobType, String tag) {
            job = new Job(jobId, callback, jobType, tag);
        }

        public Builder setRequiredNetworkType(int networkType) {
            job.requiredNetworkType = networkType;
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            job.requiresCharging = requiresCharging;
            return this;
        }

        public Builder setIntervalMillis(long intervalMillis) {
            job.intervalMillis = intervalMillis;
            return this;
        }

        public Builder setPeriodic(long intervalMillis) {
            job.periodic = true;
            job.intervalMillis = intervalMillis;
            return this;
        }

        public Job build() {
            return job;
        }
    }
}
