package app.panel;

import android.content.Context;
import android.database.DataSetObservable;

import indicator.PagerIndicator;
import title.PagerTitleView;

/**
 * Supplies the item count, one header indicator, and one title view per index. Observers register
 * on dataSetObservable.
 */
public abstract class ItemAdapter {
    public final DataSetObservable dataSetObservable = new DataSetObservable();

    public abstract int getCount();

    public abstract PagerIndicator createHeader(Context context);
    public abstract PagerTitleView createItem(Context context, int i);
}
