package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase JobDispatcher's GooglePlayDriver (not served here).
 * Runs a job now by starting its service with the job's extras (the job's tag is the Intent's action).
 */
public final class GooglePlayDriver implements Driver {

  /** Schedule results. */
  static final int SCHEDULE_RESULT_SUCCESS = 0;
  static final int SCHEDULE_RESULT_UNKNOWN_ERROR = 1;

  private final Context context;

  private final JobValidator validator = new JobValidator() {
    @Override
    public List<String> validate(JobParameters job) {
      List<String> errors = new ArrayList<>();
      if (TextUtils.isEmpty(job.getService())) {
        errors.add("Service can't be empty");
      }
      if (TextUtils.isEmpty(job.getTag())) {
        errors.add("Tag can't be empty");
      }
      return errors.isEmpty() ? null : errors;
    }
  };

  public GooglePlayDriver(@NonNull Context context) {
    this.context = context;
  }

  /** Schedules the job. */
  @Override
  public int schedule(@NonNull Job job) {
    Intent intent = new Intent(job.getTag()).setClassName(context, job.getService());
    if (job.getExtras() != null) {
      intent.putExtras(job.getExtras());
    }
    return context.startService(intent) != null ? SCHEDULE_RESULT_SUCCESS : SCHEDULE_RESULT_UNKNOWN_ERROR;
  }

  /** The validator for jobs on this driver. */
  @NonNull
  @Override
  public JobValidator getValidator() {
    return validator;
  }

  /** Whether the driver can be used; starting a service always can. */
  @Override
  public boolean isAvailable() {
    return true;
  }
}
