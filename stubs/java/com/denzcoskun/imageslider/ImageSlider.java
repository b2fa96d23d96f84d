// Stand-in for com.denzcoskun.imageslider.ImageSlider of the ImageSlideShow library (not served
// here): a view that shows its slides one at a time, loaded with Glide, and turns to the next one
// every period given to startSliding.
package com.denzcoskun.imageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.models.SlideModel;

import java.util.ArrayList;
import java.util.List;

public class ImageSlider extends FrameLayout {

    private final ImageView imageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<SlideModel> imageList = new ArrayList<>();
    private ScaleTypes scaleType;
    private int position = 0;
    private long period = 0;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            if (imageList.isEmpty() || period <= 0) {
                return;
            }
            position = (position + 1) % imageList.size();
            showSlide();
            handler.postDelayed(this, period);
        }
    };

    public ImageSlider(Context context) {
        this(context, null);
    }

    public ImageSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Replaces the slides; a scale type given here is used for every slide instead of the slide's own. */
    public void setImageList(List<SlideModel> images, ScaleTypes scaleType) {
        this.imageList.clear();
        this.imageList.addAll(images);
        this.scaleType = scaleType;
        this.position = 0;
        showSlide();
    }

    /** Turns to the next slide every changeablePeriod milliseconds. */
    public void startSliding(long changeablePeriod) {
        handler.removeCallbacks(nextSlide);
        this.period = changeablePeriod;
        if (imageList.size() > 1 && period > 0) {
            handler.postDelayed(nextSlide, period);
        }
    }

    private void showSlide() {
        if (imageList.isEmpty()) {
            imageView.setImageDrawable(null);
            return;
        }
        SlideModel slide = imageList.get(position);
        ScaleTypes type = scaleType != null ? scaleType : slide.getScaleType();
        if (type == ScaleTypes.CENTER_CROP) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (type == ScaleTypes.CENTER_INSIDE) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        if (slide.getImageUrl() != null) {
            Glide.with(getContext()).load(slide.getImageUrl()).into(imageView);
        } else if (slide.getImagePath() != null) {
            Glide.with(getContext()).load(slide.getImagePath()).into(imageView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSliding(period);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextSlide);
        super.onDetachedFromWindow();
    }
}
