/*
 * Keeps references to one row's image, label and frame views plus an ID, so code that builds a row
 * can hand the views on and reach them later without looking them up again. Each getter returns
 * whatever its setter last stored, and null before any call.
 */
package app.adapter;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class ButtonRecordHolder {

    private Button titleButton;
    private ImageView image;
    private TextView label;
    private FrameLayout frame;
    private String id;

    public ImageView getImage() {
        return image;
    }

    public FrameLayout getFrame() {
        return frame;
    }

    public TextView getLabel() {
        return label;
    }

    public void setImage(ImageView image) {
        this.image = image;
    }

    public void setFrame(FrameLayout frame) {
        this.frame = frame;
    }

    public void setLabel(TextView label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "RecordHolder{" + "txtTitle=" + titleButton.getText() +
                ", id=" + id + '}';
    }
}
