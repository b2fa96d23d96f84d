/*
 * A radio button that applies Material style attributes and, when asked, tints its button with
 * four colors derived from the theme. The constructor reads an explicit buttonTint and the
 * useMaterialThemeColors flag from XML; onAttachedToWindow then applies the theme tint only if no
 * tint is set. The tint list is built lazily on first use and cached for the view's life.
 */
package app.ui.radio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.R;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import app.theme.ThemeColors;

/**
 * A radio button that can tint its button with colors taken from the current theme.
 */
public class TintedRadioButton extends AppCompatRadioButton {

  private static final int defaultStyleRes = R.style.Widget_MaterialComponents_CompoundButton_RadioButton;

  /**
   * Each row pairs with the same index in the colors array; a negative attribute means the state
   * must be absent, and the first matching row wins.
   */
  private static final int[][] stateSpecs =
      new int[][] {
        new int[] {android.R.attr.state_enabled, android.R.attr.state_checked}, // checked
        new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked}, // unchecked
        new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked}, // disabled checked
        new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}, // disabled unchecked
      };

  /**
   * Built once; later theme changes on this view do not rebuild it.
   */
  @Nullable
  private ColorStateList themeTintList;

  private boolean useThemeColors;

  public TintedRadioButton(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, R.attr.radioButtonStyle);
  }

  public TintedRadioButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    // The theme overlay wraps the context before super runs, so getContext below returns the
    // wrapped context and attributes resolve against it.
    super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defaultStyleRes), attrs, defStyleAttr);
    Context context2 = getContext();
    TypedArray a =
        ThemeEnforcement.obtainStyledAttributes(
            context2, attrs, R.styleable.MaterialRadioButton, defStyleAttr, defaultStyleRes);
    if (a.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
      CompoundButtonCompat.setButtonTintList(
          this, MaterialResources.getColorStateList(context2, a, R.styleable.MaterialRadioButton_buttonTint));
    }
    // Read here but only acted on when the view attaches, so a tint set in between takes priority.
    useThemeColors = a.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
    // Recycled only after every read, since values cannot be read from a recycled TypedArray.
    a.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    if (themeTintList == null) {
      int colorControlActivated = ThemeColors.getViewColorAttr(this, R.attr.colorControlActivated);
      int colorOnSurface = ThemeColors.getViewColorAttr(this, R.attr.colorOnSurface);
      int colorSurface = ThemeColors.getViewColorAttr(this, R.attr.colorSurface);
      // Rows 2 and 3 get the same value, so disabled buttons look alike whether checked or not.
      int[] colors = new int[stateSpecs.length];
      // checked
      colors[0] = ThemeColors.blendWithAlpha(colorSurface, colorControlActivated, 1F);
      // unchecked
      colors[1] = ThemeColors.blendWithAlpha(colorSurface, colorOnSurface, 0.54F);
      // disabled checked
      colors[2] = ThemeColors.blendWithAlpha(colorSurface, colorOnSurface, 0.38F);
      // disabled unchecked
      colors[3] = ThemeColors.blendWithAlpha(colorSurface, colorOnSurface, 0.38F);
      themeTintList = new ColorStateList(stateSpecs, colors);
    }
    return themeTintList;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // If a button tint has been set, don't override it; else, use the theme colors.
    if (useThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  public void setUseMaterialThemeColors(boolean useThemeColors) {
    this.useThemeColors = useThemeColors;
    // Passing false sets the tint list to null, which also drops any buttonTint applied from XML.
    CompoundButtonCompat.setButtonTintList(
        this, useThemeColors ? getMaterialThemeColorsTintList() : null);
  }
}
