package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The outer wrapper the list screens put around an AdapterDecorator before setting it on the
 * RecyclerView. It adds no header row of its own: the screens' layouts draw the table header above
 * the list, so it shows the wrapped items as they are.
 */
public class HeaderAdapterWrapper extends AdapterDecorator {

    public HeaderAdapterWrapper(RecyclerView.Adapter adapter) {
        super(adapter);
    }
}
