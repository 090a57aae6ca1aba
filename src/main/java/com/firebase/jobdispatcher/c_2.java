package com.firebase.jobdispatcher;

import androidx.annotation.NonNull;

/**
 * A driver that schedules jobs and supplies the validator for them.
 */
public interface c_2 {

  int b(@NonNull Job job);

  @NonNull
  JobValidator a();

  /** Whether the driver can currently be used. */
  boolean c();
}
