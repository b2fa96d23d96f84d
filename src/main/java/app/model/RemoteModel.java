/*
 * Gives remote model descriptors value semantics. Equality, hash code and string form all come
 * from the same three fields, the name, the BaseModel and the ModelType, which subclasses set once
 * through the protected constructor.
 */
package app.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.internal.Objects;
import com.google.mlkit.common.sdkinternal.ModelType;
import com.google.mlkit.common.sdkinternal.model.BaseModel;

import java.util.EnumMap;
import java.util.Map;


public abstract class RemoteModel {
  /**
   * EnumMap needs BaseModel to be an enum; it accepts only its constants as keys and iterates them
   * in declaration order.
   */
  private static final Map cachedTypes = new EnumMap<>(BaseModel.class);

  @NonNull
  @VisibleForTesting
  public static final Map typeCache = new EnumMap<>(
      BaseModel.class);

  @Nullable
  private String modelName;

  @Nullable
  private BaseModel baseModel;

  private ModelType modelOptions;

  protected RemoteModel(@Nullable String modelName, @Nullable BaseModel baseModel, @NonNull ModelType modelOptions) {
    this.modelName = modelName;
    this.baseModel = baseModel;
    this.modelOptions = modelOptions;
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (o == this) {
      return true;
    }
    // The check uses instanceof rather than getClass, so two different subclasses with the same
    // three fields compare equal.
    if (o instanceof RemoteModel) {
      RemoteModel that = (RemoteModel) o;

      return Objects.equal(modelName, that.modelName)
          && Objects.equal(baseModel, that.baseModel)
          && Objects.equal(modelOptions, that.modelOptions);
    }
    return false;
  }

  /**
   * Hashes exactly the three fields that equals compares, so equal models always produce equal
   * hash codes.
   */
  @Override
  public int hashCode() {
    return Objects.hashCode(modelName, baseModel,
        modelOptions);
  }

  @NonNull
  @Override
  public String toString() {
    Objects.ToStringHelper helper = Objects.toStringHelper("RemoteModel");

    helper.add("modelName", modelName);
    helper.add("baseModel", baseModel);
    // The ModelType field is printed under the label modelType rather than the field's own name.
    helper.add("modelType", modelOptions);

    return helper.toString();
  }
}
