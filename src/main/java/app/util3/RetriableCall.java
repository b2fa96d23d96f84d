package app.util3;

/** One attempt of a call that RetryHelper may repeat. */
public interface RetriableCall<TInput, TResult, TException extends Throwable> {
  TResult apply(TInput input) throws TException;
}
