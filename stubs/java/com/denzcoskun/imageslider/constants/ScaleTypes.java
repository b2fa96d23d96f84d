// Stand-in for com.denzcoskun.imageslider.constants.ScaleTypes of the ImageSlideShow library (not
// served here): how a slide's image is fitted into the slider.
package com.denzcoskun.imageslider.constants;

public enum ScaleTypes {
    CENTER_CROP,
    CENTER_INSIDE,
    FIT
}
