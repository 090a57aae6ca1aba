package com.firebase.jobdispatcher;

import androidx.annotation.NonNull;

/**
 * Creates job builders checked by the driver's validator and schedules jobs on the driver.
 */
public final class e_2 {
  private final a0 b;
  private final c_2 a;

  public e_2(@NonNull c_2 driver) {
    this.b = new a0(driver.a());
    this.a = driver;
  }

  @NonNull
  public Job.Builder a() {
    return new Job.Builder(b);
  }

  public int b(@NonNull Job job) {
    // driver not available
    if (!a.c()) {
      return 2;
    }
    return a.b(job);
  }
}
