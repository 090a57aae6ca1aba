package com.firebase.jobdispatcher;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * A {@link JobValidator} that delegates to another validator and can throw on the errors it reports.
 */
public class a0 implements JobValidator {

  private final JobValidator a;

  public a0(JobValidator validator) {
    this.a = validator;
  }

  @Nullable
  @Override
  public List<String> validate(JobParameters jobParameters) {
    return a.validate(jobParameters);
  }

  public final void c(JobParameters jobParameters) {
    b(validate(jobParameters));
  }

  /** Throws if there are any validation errors. */
  private static void b(List<String> errors) {
    if (errors != null) {
      throw new a_2("JobParameters is invalid", errors);
    }
  }

  /** Thrown when a job's parameters are invalid. */
  public static final class a_2 extends RuntimeException {

    public a_2(String message, @NonNull List<String> errors) {
      super(message + ": " + TextUtils.join("\n  - ", errors));
    }
  }
}
