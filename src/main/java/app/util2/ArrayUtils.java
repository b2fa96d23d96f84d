/*
 * Linear membership checks over arrays that treat a null array as empty, so they return false.
 */
package app.util2;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Objects;

public final class ArrayUtils {

  public static boolean contains(@NonNull int[] array, int target) {
    if (array == null) {
      return false;
    }

    for (int a : array) {
      if (a == target) {
        return true;
      }
    }
    return false;
  }

  public static <T> boolean containsItem(@NonNull T[] arr, @NonNull T obj) {
    boolean found = false;
    int index = -1;
    int arrlen = arr != null ? arr.length : 0;
    for (int i = 0; i < arrlen; i++) {
      // Objects.equal compares null-safely, so a null obj matches a null element.
      if (Objects.equal(arr[i], obj)) {
        index = i;
        if (index < 0) {
          break;
        }
        found = true;
        break;
      }
    }
    return found;
  }

}
