/*
 * Holds an error's status text, numeric process id and message, with plain accessors and a text
 * form that joins all three.
 */
package app.billing;

public class ErrorMessageInfo {
  private String status;
  /**
   * A primitive int, so it reads 0 until setProcessId is called.
   */
  private int processId;
  private String message;

  public String getMessage() {
    return message;
  }

  public int getProcessId() {
    return processId;
  }

  public String getStatus() {
    return status;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setProcessId(int processId) {
    this.processId = processId;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  @Override
  public String toString() {
    return "ErrorMessageInfo{" +
            "status='" + status + '\'' +
            ", message='" + message + '\'' +
            ", processId=" + processId +
            '}';
  }
}
