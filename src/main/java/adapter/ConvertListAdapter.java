/*
 * Backs a list view of conversion tasks. It turns each TaskInfo into a row whose icon, colour bar,
 * text and buttons reflect the task's status, and it sends cancel, open and retry taps to a
 * ConvertListener. Callers change the data through setItems, addItems and updateItem, which work
 * under a shared lock and then call notifyDataSetChanged. The view then calls getCount, getItem
 * and getView, and getView reuses rows through an ItemHolder kept in each row's tag. Each bind
 * gives the row's buttons fresh click listeners that hold that row's TaskInfo, so taps act on the
 * item currently shown.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.media2.ClickDebouncer;
import app.resourceids.AttrIds;
import app.resourceids.DrawableIds;
import app.resourceids.MiscIds;
import app.resourceids.StringIds;
import app.resourceids.StyleIds;
import app.transfer.TaskInfo;
import app.util.FileUtils;
import logging.Logger;

public class ConvertListAdapter extends BaseAdapter {
    /**
     * Monitor held while items is read or replaced by setItems, addItems, updateItem, getItem,
     * getItemId and findRunningItem.
     */
    private final Object lock = new Object();
    /**
     * Raw list of TaskInfo. The list object belongs to the adapter, but its TaskInfo elements are
     * the caller's objects, and updateItem changes them in place.
     */
    private List items;
    private LayoutInflater inflater;
    /**
     * Read when a tap happens, so a listener set after rows are bound still gets their taps; while
     * it is null, taps do nothing.
     */
    private ConvertListener listener;

    public interface ConvertListener {
        void onOpenFile(TaskInfo item);
        void onRetry(TaskInfo item);
        void onCancel(TaskInfo item);
    }

    public ConvertListAdapter(Context context, List tasks) {
        inflater = LayoutInflater.from(context);
        // Copies the references into a new ArrayList so that later changes to the caller's list
        // don't alter the rows; a null list gives an empty one.
        items = tasks != null ? new ArrayList(tasks) : new ArrayList();
    }

    /**
     * Replaces the content with a copy of targets, or empties the current list when targets is
     * null, then redraws.
     */
    public void setItems(List targets) {
        synchronized(lock) {
            if (targets == null) {
                items.clear();
            } else {
                items = new ArrayList(targets);
            }
            notifyDataSetChanged();
        }
    }

    public void setListener(ConvertListener listenerParam) {
        listener = listenerParam;
    }

    /**
     * Finds the first entry whose error field equals item.error and copies priority, progress,
     * status, path, key and request onto it. TextUtils.equals counts two nulls as equal. With no
     * match nothing changes, but the list still redraws; a null item returns without redrawing.
     */
    public void updateItem(TaskInfo item) {
        synchronized(lock) {
            if (item == null) {
                return;
            }
            Iterator iter = items.iterator();
            while (iter.hasNext()) {
                TaskInfo task = (TaskInfo) iter.next();
                if (task != null && TextUtils.equals(task.error, item.error)) {
                    Logger.debug("MultiConvertActivity", "updateProgress updated.id = " + item.error);
                    task.priority = item.priority;
                    task.progress = item.progress;
                    task.status = item.status;
                    task.path = item.path;
                    task.key = item.key;
                    task.request = item.request;
                    // Stops at the first match, so later entries with the same error keep their
                    // old values.
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Uses the position itself as the id, and -1 for a position outside the list.
     */
    public long getItemId(int position) {
        synchronized(lock) {
            if (position >= 0 && position < items.size()) {
                return (long) position;
            }
            return -1L;
        }
    }

    /**
     * Builds a row and its ItemHolder only when convertView is null. A recycled row keeps its
     * holder in its tag, so each row's views are looked up once.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(AttrIds.taskItemId, parent, false);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // getItem returns null for an out-of-range position, and bind then leaves the row
        // unchanged.
        holder.bind(getItem(position));
        return convertView;
    }

    public TaskInfo getItem(int position) {
        synchronized(lock) {
            if (position >= 0 && position < items.size()) {
                return (TaskInfo) items.get(position);
            }
            return null;
        }
    }

    /**
     * Returns the first RUNNING task in list order, or null when none is running.
     */
    public TaskInfo findRunningItem() {
        synchronized(lock) {
            Iterator iter = items.iterator();
            while (iter.hasNext()) {
                TaskInfo task = (TaskInfo) iter.next();
                if (task.status == TaskInfo.Status.RUNNING) {
                    return task;
                }
            }
            return null;
        }
    }

    /**
     * Appends the given tasks after the current ones and keeps duplicates. The parameter hides the
     * field, hence this.items; a null list returns without redrawing.
     */
    public void addItems(List items) {
        synchronized(lock) {
            if (items == null) {
                return;
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }
    /**
     * Holds one row's views so getView needn't search for them again, and paints them from a
     * single TaskInfo.
     */
    private class ItemHolder {
        private View rootView;
        private AppCompatTextView keyText;
        private AppCompatTextView sizeText;
        private AppCompatTextView statusText;
        private FrameLayout progressLayout;
        private LinearLayout resultLayout;
        private FrameLayout cancelLayout;
        private FrameLayout openLayout;
        private FrameLayout retryLayout;
        private AppCompatImageView statusIcon;
        private FrameLayout colorBar;

        /**
         * With a null root every field stays null and bind returns at once. Otherwise it looks up
         * the views and sets the parts that don't depend on the item: the row background, the tint
         * of the three button icons and the name colour.
         */
        ItemHolder(View root) {
            if (root == null) {
                return;
            }
            rootView = root;
            keyText = root.findViewById(MiscIds.fileNameId);
            sizeText = root.findViewById(MiscIds.fileSizeId);
            statusText = root.findViewById(MiscIds.errorTextId);
            progressLayout = root.findViewById(MiscIds.actionPanelId);
            resultLayout = root.findViewById(MiscIds.resultPanelId);
            cancelLayout = root.findViewById(MiscIds.cancelButtonId);
            openLayout = root.findViewById(MiscIds.openButtonId);
            retryLayout = root.findViewById(MiscIds.retryButtonId);
            statusIcon = root.findViewById(MiscIds.statusIconId);
            colorBar = root.findViewById(MiscIds.statusBarId);
            rootView.setBackgroundColor(ContextCompat.getColor(root.getContext(), StyleIds.itemBackgroundId));

            ((ImageView)openLayout.findViewById(MiscIds.openIconId)).setColorFilter(ContextCompat.getColor(root.getContext(), StyleIds.iconTintId));
            ((ImageView)retryLayout.findViewById(MiscIds.retryIconId)).setColorFilter(ContextCompat.getColor(root.getContext(), StyleIds.iconTintId));
            ((ImageView)cancelLayout.findViewById(MiscIds.cancelIconId)).setColorFilter(ContextCompat.getColor(root.getContext(), StyleIds.iconTintId));
            keyText.setTextColor(ContextCompat.getColor(root.getContext(), StyleIds.itemTextId));
        }

        /**
         * Sets the fields that vary by status, resetting the shared ones first, because a recycled
         * row still shows the last item bound to it.
         */
        void bind(TaskInfo item) {
            if (item == null || rootView == null) {
                return;
            }
            
            // Creates new listeners on every bind, so a recycled row's buttons act on this item
            // rather than on the one bound before.
            retryLayout.setOnClickListener(new ConvertItemClickListener(item));
            openLayout.setOnClickListener(new ConvertItemClickListener(item));
            cancelLayout.setOnClickListener(new ConvertItemClickListener(item));
            // Re-enables cancel, which the RUNNING branch may have switched off for an earlier
            // item shown in this row.
            cancelLayout.setEnabled(true);
            
            android.content.Context context = rootView.getContext();
            keyText.setText(item.key);
            
            TaskInfo.Status status = item.status;
            int progress = 0;
            // priority serves as the total and progress as the amount done. For example, progress
            // 50 with priority 200 gives 50 / 200 * 100 = 25. The float cast keeps the fraction
            // that int division would cut to 0, and a priority of 0 or less leaves progress at 0
            // instead of dividing by zero.
            if (item.priority > 0) {
                 progress = (int)((float)item.progress / item.priority * 100);
            }

            // Clears the text, size and bar colour so the branches below only set what differs; a
            // status that matches no branch gets only these resets.
            statusText.setText(null);
            sizeText.setVisibility(View.GONE);
            colorBar.setBackgroundColor(Color.TRANSPARENT);

            // Success shows the result panel and the file size read from item.path, and hides
            // cancel.
            if (status == TaskInfo.Status.SUCCESS) {
                statusText.setText(null);
                statusText.setVisibility(View.INVISIBLE);
                cancelLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                
                statusIcon.setImageResource(DrawableIds.successIconId);
                sizeText.setText(FileUtils.getFileSizeText(context, item.path));
                sizeText.setVisibility(View.VISIBLE);
                colorBar.setBackgroundColor(Color.parseColor("#16A085"));
                
            } else if (status == TaskInfo.Status.FAIL) {
                // FAIL and CANCEL store a message in statusText but leave it invisible;
                // NO_LEFT_SPACE_ERROR is the only branch that makes the message visible, and it
                // also recolours it.
                statusText.setText(context.getString(StringIds.failedId));
                progressLayout.setVisibility(View.GONE);
                statusText.setVisibility(View.INVISIBLE);
                statusIcon.setImageResource(DrawableIds.failIconId);
                colorBar.setBackgroundColor(Color.parseColor("#E74C3C"));
                
            } else if (status == TaskInfo.Status.CANCEL) {
                statusText.setText(context.getString(StringIds.cancelledId));
                progressLayout.setVisibility(View.GONE);
                statusText.setVisibility(View.INVISIBLE);
                statusIcon.setImageResource(DrawableIds.failIconId);
                colorBar.setBackgroundColor(Color.parseColor("#E74C3C"));
                
            } else if (status == TaskInfo.Status.NO_LEFT_SPACE_ERROR) {
                statusText.setText(context.getString(StringIds.noSpaceId));
                statusText.setTextColor(ContextCompat.getColor(context, StyleIds.errorTextId));
                progressLayout.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(DrawableIds.failIconId);
                colorBar.setBackgroundColor(Color.parseColor("#E74C3C"));
                
            } else if (status == TaskInfo.Status.RUNNING) {
                // At 100 or more, for example when progress equals priority, the cancel button is
                // disabled; below that it stays enabled.
                if (progress >= 100) {
                    cancelLayout.setEnabled(false);
                } else {
                    cancelLayout.setEnabled(true);
                }
                statusText.setVisibility(View.INVISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                cancelLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                statusIcon.setImageResource(DrawableIds.runningIconId);
                colorBar.setBackgroundColor(Color.parseColor("#F39C12"));
                
            } else if (status == TaskInfo.Status.PENDING) {
                // PENDING shows the same panels as RUNNING, but with the pending icon and a grey
                // bar, and it never disables cancel.
                statusText.setVisibility(View.INVISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                cancelLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                statusIcon.setImageResource(DrawableIds.pendingIconId);
                colorBar.setBackgroundColor(Color.parseColor("#BDC3C7"));
            }
        }
    }

    /**
     * Passes a tap to the listener method that matches the tapped view's id; ClickDebouncer
     * decides when onDebouncedClick runs.
     */
    private class ConvertItemClickListener extends ClickDebouncer {
        private TaskInfo item;
        
        private ConvertItemClickListener(TaskInfo item) {
            this.item = item;
        }

        @Override
        public void onDebouncedClick(View v) {
            // One listener class serves all three buttons, so the view id picks the action; any
            // other id is ignored.
            int vid = v.getId();
            if (vid == MiscIds.cancelButtonId) {
                if (listener != null) {
                    listener.onCancel(item);
                }
            } else if (vid == MiscIds.openButtonId) {
                if (listener != null) {
                    listener.onOpenFile(item);
                }
            } else if (vid == MiscIds.retryButtonId) {
                if (listener != null) {
                    listener.onRetry(item);
                }
            }
        }
    }
}
