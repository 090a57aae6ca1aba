package com.firebase.jobdispatcher;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Stand-in for Firebase JobDispatcher's Job (not served here).
 * A job to schedule on a driver; built and validated by {@link Job.Builder}.
 */
public final class Job implements JobParameters {

  private final String service;
  private final String tag;
  private final Bundle extras;

  Job(String service, String tag, Bundle extras) {
    this.service = service;
    this.tag = tag;
    this.extras = extras;
  }

  @Override
  public String getService() {
    return service;
  }

  @Override
  public String getTag() {
    return tag;
  }

  @Override
  public Bundle getExtras() {
    return extras;
  }

  /** Builds a job, checked by the validator when it is built. */
  public static final class Builder implements JobParameters {

    private final ValidationEnforcer validator;
    private String service;
    private String tag;
    private Bundle extras;

    public Builder(@NonNull ValidationEnforcer validator) {
      this.validator = validator;
    }

    public Builder setService(Class<? extends JobService> serviceClass) {
      this.service = serviceClass == null ? null : serviceClass.getName();
      return this;
    }

    public Builder setTag(String tag) {
      this.tag = tag;
      return this;
    }

    public Builder setExtras(Bundle extras) {
      this.extras = extras;
      return this;
    }

    @Override
    public String getService() {
      return service;
    }

    @Override
    public String getTag() {
      return tag;
    }

    @Override
    public Bundle getExtras() {
      return extras;
    }

    /** Validates and builds the job; throws {@link ValidationEnforcer.ValidationException} when it is invalid. */
    public Job build() {
      validator.ensureValid(this);
      return new Job(service, tag, extras);
    }
  }
}
