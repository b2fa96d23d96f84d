/*
 * Holds the title, label and image views of a list row with the row's ID, stored through setters
 * and read back through getters.
 */
package app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class LabelRecordHolder {
    private TextView title;
    private TextView label;
    /**
     * Package-private rather than private, so other classes in app.adapter can read or assign it
     * without the accessors.
     */
    ImageView image;
    private String id;

    public ImageView getImage() {
        return image;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getLabel() {
        return label;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(ImageView image) {
        this.image = image;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    public void setLabel(TextView label) {
        this.label = label;
    }

    @Override
    public String toString() {
        // Requires setTitle to have run first, because getText is called on title.
        return "RecordHolder{" + "txtTitle=" + title.getText() +
                ", id=" + id + '}';
    }
}
