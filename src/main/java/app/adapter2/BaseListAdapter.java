/*
 * Adapts a raw list to an AdapterView and leaves subclasses to build a row view and draw an item
 * into it. A null list counts as empty, and setItems swaps the list and makes the attached view
 * refresh.
 */
package app.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter extends BaseAdapter
{
    private Context context;
    private List items;

    BaseListAdapter(Context context, List items)
    {
        this.context = context;
        this.items = items;
    }


    @Override
    public int getCount()
    {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int idx)
    {
        // Returns null rather than throwing when the list is null or idx is at or past its end, so
        // the binder can receive null.
        return this.items != null && idx < this.items.size() ?  this.items.get(idx) : null;
    }

    @Override
    public long getItemId(int idx)
    {
        return idx;
    }

    @Override
    public View getView(int idx, View view, ViewGroup parent)
    {
        // Only a fresh row is built here; a recycled one is bound again without being rebuilt.
        if (view == null)
            view = createItemView(this.context, idx, parent);
        bindItemView(view, context, getItem(idx));
        return view;
    }


    public void setItems(List items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    public abstract View createItemView(Context context, int idx, ViewGroup parent);
    public abstract void bindItemView(View view, Context context, Object item);
}
