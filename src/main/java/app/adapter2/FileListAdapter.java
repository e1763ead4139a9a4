/*
 * Shows files in a list with one inflated row per item, keeping a ViewHolder in each row's tag so
 * that binding skips the view lookup. Rows built here are bound through bindFile, which shows a
 * name only for visible directories.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import resid.LayoutIds;
import resid.ViewIds;

public class FileListAdapter extends BaseListAdapter
{
    public FileListAdapter(Context context, List items)
    {
        super(context, items);
    }


    @Override
    public View createItemView(Context context, int position, ViewGroup parent)
    {
        // Passing parent with attach set to false lets the row take its layout params from the
        // list without being added to it.
        View view = LayoutInflater.from(context).inflate(LayoutIds.layoutItem, parent, false);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void bindItemView(View view, Context context, Object item)
    {
        // Items must be File or null; any other type fails the cast.
        bindFile(view, context, (File)item);
    }

    /**
     * The view must come from createItemView, because its tag is read as a ViewHolder.
     */
    public void bindFile(View view, Context context, File file)
    {
        ((ViewHolder)view.getTag()).bindName(file);
    }

    private class ViewHolder
    {
        TextView nameView;

        ViewHolder(View view)
        {
            nameView = view.findViewById(ViewIds.titleText);
        }

        void bindName(File file)
        {
            // Only visible directories get a name; for any other entry the text view is
            // cleared.
            if (file != null && !file.isHidden() && file.isDirectory())
            {
                nameView.setText(file.getName());
            }
            else
            {
                nameView.setText("");
            }
        }
    }
}
