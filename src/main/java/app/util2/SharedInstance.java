/*
 * An eagerly created singleton: the private constructor prevents other instances, and getInstance
 * returns the one instance typed as SharedService.
 */
package app.util2;

import androidx.annotation.NonNull;

public class SharedInstance implements SharedService {

  private static final SharedInstance instance = new SharedInstance();

  private SharedInstance() {
  }

  @NonNull
  public static SharedService getInstance() {
    return instance;
  }

}
