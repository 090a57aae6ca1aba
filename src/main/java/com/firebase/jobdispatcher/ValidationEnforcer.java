package com.firebase.jobdispatcher;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * A {@link JobValidator} that delegates to another validator and can throw on the errors it reports.
 */
public class ValidationEnforcer implements JobValidator {

  private final JobValidator validator;

  public ValidationEnforcer(JobValidator validator) {
    this.validator = validator;
  }

  @Nullable
  @Override
  public List<String> validate(JobParameters jobParameters) {
    return validator.validate(jobParameters);
  }

  public final void ensureValid(JobParameters jobParameters) {
    ensureNoErrors(validate(jobParameters));
  }

  /** Throws if there are any validation errors. */
  private static void ensureNoErrors(List<String> errors) {
    if (errors != null) {
      throw new ValidationException("JobParameters is invalid", errors);
    }
  }

  /** Thrown when a job's parameters are invalid. */
  public static final class ValidationException extends RuntimeException {

    public ValidationException(String message, @NonNull List<String> errors) {
      super(message + ": " + TextUtils.join("\n  - ", errors));
    }
  }
}
