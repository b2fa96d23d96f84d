package app.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import i1.p_2;

import i3.l_2;

import java.util.EnumMap;
import java.util.Map;

import s1.x0_2;
import s1.y0_2;

/**
 * Equality and hashing both use modelName, baseModel and modelOptions, so two instances with the
 * same three values act as the same map key.
 */
public abstract class RemoteModel {
  private static final Map cachedTypes = new EnumMap<>(j3.a_2.class);

  @NonNull
  @VisibleForTesting
  public static final Map typeCache = new EnumMap<>(
      j3.a_2.class);

  @Nullable
  private String modelName;

  @Nullable
  private j3.a_2 baseModel;

  private l_2 modelOptions;

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof RemoteModel) {
      RemoteModel that = (RemoteModel) o;

      return p_2.a(modelName, that.modelName)
          && p_2.a(baseModel, that.baseModel)
          && p_2.a(modelOptions, that.modelOptions);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return p_2.b(modelName, baseModel,
        modelOptions);
  }

  @NonNull
  @Override
  public String toString() {
    x0_2 helper = y0_2.a("RemoteModel");

    helper.a("modelName", modelName);
    helper.a("baseModel", baseModel);
    // The options value is printed under the label "modelType", so search logs for that label
    // rather than "modelOptions".
    helper.a("modelType", modelOptions);

    return helper.toString();
  }
}
