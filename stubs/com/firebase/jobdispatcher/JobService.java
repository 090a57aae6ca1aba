package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase JobDispatcher's JobService (not served here).
 * A service started by {@link GooglePlayDriver} with the job's extras; each start runs one job.
 */
public abstract class JobService extends Service {

  private final Map<JobParameters, Integer> startIds = new HashMap<>();

  /** Starts the job; returns true while work is still going on, until {@link #jobFinished} is called. */
  public abstract boolean onStartJob(JobParameters job);

  /** Called when the job is stopped before it finished; true to run it again. */
  public abstract boolean onStopJob(JobParameters job);

  /** Tells that the job is done; the service stops once its jobs are done. */
  public final void jobFinished(JobParameters job, boolean needsReschedule) {
    Integer startId = startIds.remove(job);
    if (startId != null) {
      stopSelf(startId);
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Job job = new Job(getClass().getName(), intent.getAction(), intent.getExtras());
    startIds.put(job, startId);
    if (!onStartJob(job)) {
      jobFinished(job, false);
    }
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
