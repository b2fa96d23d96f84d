package app.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.DrawableRes;

/**
 * A menu cell with a local image (a bitmap, or a drawable resource) instead of a URL. The key is
 * kept as the item id.
 */
public class GridItem extends MenuItem2 {

    private Bitmap image;
    private int imageRes;
    private BitmapDrawable background;

    public GridItem(String title, String key, @DrawableRes int imageRes) {
        this(null, title, key, imageRes, null);
    }

    public GridItem(Bitmap image, String title, String key, @DrawableRes int imageRes) {
        this(image, title, key, imageRes, null);
    }

    public GridItem(Bitmap image, String title, String key, @DrawableRes int imageRes, BitmapDrawable background) {
        super(null, title, key);
        this.image = image;
        this.imageRes = imageRes;
        this.background = background;
    }

    public String getKey() {
        return getId();
    }

    public Bitmap getImage() {
        return image;
    }

    public int getImageRes() {
        return imageRes;
    }

    public BitmapDrawable getBackground() {
        return background;
    }
}
