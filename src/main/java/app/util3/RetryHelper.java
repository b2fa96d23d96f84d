package app.util3;

public final class RetryHelper {

  /**
   * Runs the call and repeats it with the input returned by the check, until the check
   * returns null or the retries are used up.
   */
  public static <TInput, TResult, TException extends Throwable> TResult retry(int retries, TInput input, RetriableCall<TInput, TResult, TException> innerCall, RetryCheck<TInput, TResult> retryCheck) throws TException {

    // Zero or a negative count still makes one call, and the check is never consulted.
    if (retries < 1) {
      return innerCall.apply(input);
    }

    while(true) {

      final TResult result = innerCall.apply(input);

      final TInput newInput = retryCheck.nextInput(input, result);

      // The count covers all calls, not extra ones: with 3 the call runs at most three times. A
      // thrown exception ends the loop at once.
      if (newInput != null && --retries >= 1) {
        input = newInput;
      } else {
        return result;
      }
    }


  }
}
