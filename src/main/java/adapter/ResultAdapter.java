/*
 * Shows finished tasks in a RecyclerView, using the same row layout as the conversion list but
 * with the cancel button hidden. onCreateViewHolder inflates a row and ItemViewHolder caches its
 * views. onBindViewHolder goes through bindItem to the holder's bind, which reads the task at that
 * position and sets the name, size, icon, colour bar and panels. Open and retry taps go through
 * ResultItemClickListener to the OnItemActionListener as the primary and secondary actions.
 */
package adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import app.media2.ClickDebouncer;
import app.resourceids.AttrIds;
import app.resourceids.DrawableIds;
import app.resourceids.MiscIds;
import app.resourceids.StringIds;
import app.resourceids.StyleIds;
import app.transfer.TaskInfo;
import app.util.FileUtils;

public class ResultAdapter extends RecyclerView.Adapter {
    /**
     * Keeps the list passed to the constructor rather than a copy, so the caller's later changes
     * to it appear once the adapter is notified.
     */
    private List items;
    private OnItemActionListener listener;

    public interface OnItemActionListener {
        void onPrimaryAction(TaskInfo task);
        void onSecondaryAction(TaskInfo task);
    }
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView fileName;
        TextView fileSize;
        FrameLayout successLayout;
        FrameLayout primaryLayout;
        FrameLayout secondaryLayout;
        ImageView statusIcon;
        FrameLayout errorLayout;
        TextView errorText;
        private FrameLayout statusBar;

        /**
         * Looks up the row's views and applies the fixed styling once. The cancel button is hidden
         * here and bind never shows it again.
         */
        ItemViewHolder(View item) {
            super(item);
            fileName = item.findViewById(MiscIds.fileNameId);
            fileSize = item.findViewById(MiscIds.fileSizeId);
            successLayout = item.findViewById(MiscIds.actionPanelId);
            primaryLayout = item.findViewById(MiscIds.openButtonId);
            secondaryLayout = item.findViewById(MiscIds.retryButtonId);
            statusIcon = item.findViewById(MiscIds.statusIconId);
            errorLayout = item.findViewById(MiscIds.errorPanelId);
            errorText = item.findViewById(MiscIds.errorTextId);
            statusBar = item.findViewById(MiscIds.statusBarId);
            FrameLayout progressLayout = item.findViewById(MiscIds.cancelButtonId);
            progressLayout.setVisibility(View.GONE);
            item.setBackgroundColor(ContextCompat.getColor(item.getContext(), StyleIds.resultBackgroundId));
            ((ImageView)primaryLayout.findViewById(MiscIds.openIconId)).setColorFilter(ContextCompat.getColor(item.getContext(), StyleIds.resultIconTintId));
            ((ImageView)secondaryLayout.findViewById(MiscIds.retryIconId)).setColorFilter(ContextCompat.getColor(item.getContext(), StyleIds.resultIconTintId));
            ((ImageView)item.findViewById(MiscIds.cancelIconId)).setColorFilter(ContextCompat.getColor(item.getContext(), StyleIds.resultIconTintId));
            fileName.setTextColor(ContextCompat.getColor(item.getContext(), StyleIds.resultTextId));
        }

         /**
          * Does nothing for a null list or an out-of-range position. It resets the error panel,
          * size and bar first because rows are recycled.
          */
         private void bind(int position) {
            if (items != null && position >= 0 && position < items.size()) {
                TaskInfo task = (TaskInfo)items.get(position);
                boolean isSuccess = task.status == TaskInfo.Status.SUCCESS;

                // The shown name comes from the task's path, whereas the conversion list shows its
                // key.
                String taskName = FileUtils.getFileName(task.path);
                fileName.setText(taskName);

                errorLayout.setVisibility(View.GONE);
                errorText.setText(null);
                fileSize.setVisibility(View.GONE);
                statusBar.setBackgroundColor(Color.TRANSPARENT);

                if (isSuccess) {
                    // Checks the disk each time the row is bound. When the file no longer exists,
                    // an error replaces the action panel, while the success icon, bar and size
                    // still show.
                    if (!new File(task.path).exists()) {
                        errorLayout.setVisibility(View.VISIBLE);
                        successLayout.setVisibility(View.GONE);
                        errorText.setText(StringIds.fileMissingId);
                    } else {
                        successLayout.setVisibility(View.VISIBLE);
                    }
                    statusIcon.setImageResource(DrawableIds.successIconId);
                    statusBar.setBackgroundColor(Color.parseColor("#16A085"));
                    fileSize.setText(FileUtils.getFileSizeText(itemView.getContext(), task.path));
                    fileSize.setVisibility(View.VISIBLE);
                } else {
                    // Only NO_LEFT_SPACE_ERROR gets an error message. Every other non-success
                    // status shows just the fail icon and red bar, and its error panel stays
                    // hidden from the reset above.
                    if (task.status == TaskInfo.Status.NO_LEFT_SPACE_ERROR) {
                        errorText.setTextColor(ContextCompat.getColor(itemView.getContext(), StyleIds.resultErrorTextId));
                        errorText.setText(StringIds.noSpaceId);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                    statusIcon.setImageResource(DrawableIds.failIconId);
                    successLayout.setVisibility(View.GONE);
                    statusBar.setBackgroundColor(Color.parseColor("#E74C3C"));
                }

                // Rebound on every bind so that a recycled row acts on its current task.
                secondaryLayout.setOnClickListener(new ResultItemClickListener(task));
                primaryLayout.setOnClickListener(new ResultItemClickListener(task));
            }
        }
    }

    /**
     * Maps the open button to onPrimaryAction and the retry button to onSecondaryAction; taps do
     * nothing while no listener is set.
     */
    private class ResultItemClickListener extends ClickDebouncer {
        private TaskInfo item;

        private ResultItemClickListener(TaskInfo task) {
            item = task;
        }

        @Override
        public void onDebouncedClick(View v) {
            int id = v.getId();
            if (id == MiscIds.openButtonId) {
                if (listener != null) {
                    listener.onPrimaryAction(item);
                }
            } else if (id == MiscIds.retryButtonId) {
                if (listener != null) {
                    listener.onSecondaryAction(item);
                }
            }
        }
    }

    public ResultAdapter(List targets) {
        items = targets;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(AttrIds.taskItemId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position ) {
        bindItem((ItemViewHolder) holder, position);
    }

    /**
     * Public way to bind a holder directly; onBindViewHolder also goes through it.
     */
    public void bindItem(ItemViewHolder holder, int pos) {
        holder.bind(pos);
    }

    public void setListener(OnItemActionListener listenerParam) {
        listener = listenerParam;
    }
}
