package com.firebase.jobdispatcher;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Stand-in for Firebase JobDispatcher's JobValidator (not served here).
 * Checks a job before it is built.
 */
public interface JobValidator {

  /** Returns the errors found in the job, or null when it is valid. */
  @Nullable
  List<String> validate(JobParameters jobParameters);
}
