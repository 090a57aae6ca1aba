package com.firebase.jobdispatcher;

import androidx.annotation.NonNull;

/**
 * Creates job builders checked by the driver's validator and schedules jobs on the driver.
 */
public final class FirebaseJobDispatcher {
  private final ValidationEnforcer validator;
  private final Driver driver;

  public FirebaseJobDispatcher(@NonNull Driver driver) {
    this.validator = new ValidationEnforcer(driver.getValidator());
    this.driver = driver;
  }

  @NonNull
  public Job.Builder newJobBuilder() {
    return new Job.Builder(validator);
  }

  public int schedule(@NonNull Job job) {
    // driver not available
    if (!driver.isAvailable()) {
      return 2;
    }
    return driver.schedule(job);
  }
}
