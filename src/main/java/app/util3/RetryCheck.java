package app.util3;

/** Looks at a result and gives the input for the next attempt, or null to stop. */
public interface RetryCheck<TInput, TResult> {
  TInput nextInput(TInput input, TResult result);
}
