package com.firebase.jobdispatcher;

import androidx.annotation.NonNull;

/**
 * A driver that schedules jobs and supplies the validator for them.
 */
public interface Driver {

  int schedule(@NonNull Job job);

  @NonNull
  JobValidator getValidator();

  /** Whether the driver can currently be used. */
  boolean isAvailable();
}
