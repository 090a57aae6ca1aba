package com.firebase.jobdispatcher;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Stand-in for Firebase JobDispatcher's JobParameters (not served here).
 * What a job is: the service that runs it, its tag and its extras.
 */
public interface JobParameters {

  /** The class name of the {@link JobService} that runs the job. */
  String getService();

  /** The job's tag. */
  String getTag();

  /** The job's extras. */
  @Nullable
  Bundle getExtras();
}
