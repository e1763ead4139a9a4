/*
 * Shows the results of conversion tasks passed in the intent as a Parcelable array of TaskInfo.
 * onCreate sets up the RecyclerView, then loadProcesses builds the adapter, sizes the footer and
 * decides whether to show a banner ad. Each row's primary action shares its file and the secondary
 * action opens it. A banner is loaded only when there is at most one result, and its AdView is
 * paused, resumed and destroyed with the activity. Leaving by back or by the done item returns to
 * a parent class taken from the running service or the intent, or relaunches the app when this
 * activity is the task root.
 */
package com.galvolix.fmpegmediaconverter.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvolix.fmpegmediaconverter.service.MultiConvertService;
import com.galvolix.videoplayer.player.VideoPlayer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.media2.AdUtils;
import app.media2.MediaIntents;
import app.resourceids.AttrIds;
import app.resourceids.ColorIds;
import app.resourceids.DrawableIds;
import app.resourceids.MiscIds;
import app.resourceids.StringIds;
import app.resourceids.StyleIds;
import app.transfer.TaskInfo;
import app.file.FileOpener;
import app.util.FileUtils;
import app.util3.DensityUtil;
import adapter.ResultAdapter;
import app.main.MainToolbarActivity;

public class ConvertReportActivity extends MainToolbarActivity {
    /**
     * Null until loadBannerAd builds one, and set back to null when the ad fails to load, so each
     * lifecycle method checks for null first.
     */
    private AdView adView;
    private RecyclerView recyclerView;
    private ResultAdapter adapter;
    private FrameLayout adContainer;
    private LinearLayout footer;

    // Footer height and top padding, depending on whether a single result is shown.
    static enum BannerSize {
        /**
         * Both values go through DensityUtil.dpToPx before use.
         */
        ONE(230, 16),
        OTHER(200, 16);

        int height;
        int padding;

        BannerSize(int height, int padding) {
            this.height = height;
            this.padding = padding;
        }
    }

    /**
     * Uses ONE when the adapter holds zero or one item and OTHER otherwise; for example, two
     * results give a height of 200dp. Only the top padding is replaced, and the left, right and
     * bottom padding are kept. It runs during onCreate before the first layout pass, which then
     * picks up the height set on the existing LayoutParams.
     */
    private void updateFooterSize() {
        BannerSize size = BannerSize.OTHER;
        if (this.adapter != null && this.adapter.getItemCount() <= 1) {
            size = BannerSize.ONE;
        }
        LinearLayout linearLayout = this.footer;
        linearLayout.setPadding(linearLayout.getPaddingLeft(), 0 + DensityUtil.dpToPx(this, size.padding), this.footer.getPaddingRight(), this.footer.getPaddingBottom());
        ViewGroup.LayoutParams layoutParams = this.footer.getLayoutParams();
        layoutParams.height = 0 + DensityUtil.dpToPx(this, size.height);
    }

    /**
     * The extra keys set here must match the keys read in loadProcesses and loadBannerAd.
     */
    public static Intent createIntent(Context context, TaskInfo[] processes, String bannerId) {
        return new Intent(context, ConvertReportActivity.class).putExtra("ff_processes", processes).putExtra("banner_ad_id", bannerId);
    }

    /**
     * Starts the package's launcher activity with CLEAR_TOP, and does nothing if there is no
     * launch intent or it resolves to no activity.
     */
    private void restartApp() {
        PackageManager pm = getPackageManager();
        String packageName = getPackageName();
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            ComponentName componentName = intent.resolveActivity(pm);
            if (componentName != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean shouldCreateMenu(Menu menu) {
        // Returning true shows the menu; its done item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(ColorIds.convertReportMenu, menu);
        return true;
    }

    /**
     * The parent class comes first from the running service's arguments and then from the intent
     * extra; a ClassCastException there leaves it null. Something is started beneath this activity
     * only when it is the task root: the parent with CLEAR_TOP, or the launcher if the parent is
     * missing or cannot be found. Otherwise finishing returns to the existing back stack.
     */
    public void finishToParent() {
        Class<?> clzz = (Class) MultiConvertService.getServiceArg("ARG_MULTI_PARENT_CLASS");
        if (clzz == null) {
            try {
                clzz = (Class) getIntent().getSerializableExtra("ARG_MULTI_PARENT_CLASS");
            } catch (ClassCastException e2) {
            }
        }
        if (isTaskRoot()) {
            boolean restart = true;
            if (clzz != null) {
                try {
                    Intent i = new Intent(this, clzz);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    restart = false;
                } catch (ActivityNotFoundException e3) {
                }
            }
            if (restart) {
                restartApp();
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        finishToParent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound and the layout manager attached before loadProcesses, which sets the
        // adapter and resizes the footer.
        super.onCreate(savedInstanceState);
        setContentView(AttrIds.convertReportLayout);
        setToolbarTitle(getString(StringIds.convertReportTitle));
        this.adContainer = (FrameLayout) findViewById(MiscIds.adContainer);
        this.footer = (LinearLayout) findViewById(MiscIds.footer);
        this.recyclerView = (RecyclerView) findViewById(MiscIds.resultList);
        this.recyclerView.setHasFixedSize(true);
        // A vertical, non-reversed list; the divider decoration takes its orientation from this
        // manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this.recyclerView.getContext(), layoutManager.getOrientation());
        Context context = this;
        Drawable separator = ContextCompat.getDrawable(context, DrawableIds.divider);
        // The divider is tinted and set only when the drawable loads; otherwise the decoration
        // keeps its default divider.
        if (separator != null) {
            DrawableCompat.setTint(separator, ContextCompat.getColor(this, StyleIds.dividerColor));
            dividerItemDecoration.setDrawable(separator);
        }
        this.recyclerView.addItemDecoration(dividerItemDecoration);
        this.recyclerView.setLayoutManager(layoutManager);
        loadProcesses();
    }

    /**
     * With two or more results, any existing banner is destroyed and the container hidden. With
     * one result, the container is shown and loadBannerAd may still hide it again.
     */
    private void refreshBannerAd() {
        if (this.adapter.getItemCount() > 1) {
            if (this.adView != null) {
                this.adView.destroy();
            }
            this.adContainer.setVisibility(View.GONE);
            return;
        }
        this.adContainer.setVisibility(View.VISIBLE);
        loadBannerAd();
    }

    /**
     * Entries that are not TaskInfo are skipped. If the extra is missing or empty, or yields no
     * TaskInfo, the activity finishes without creating an adapter.
     */
    private void loadProcesses() {
        Parcelable[] parcs = getIntent().getParcelableArrayExtra("ff_processes");
        if (parcs == null || parcs.length == 0) {
            finish();
            return;
        }
        List<TaskInfo> list = new ArrayList<>();
        for (Parcelable p : parcs) {
            try {
                TaskInfo process = (TaskInfo) p;
                list.add(process);
                if (process.status != TaskInfo.Status.SUCCESS) {
                    TaskInfo.Status status2 = TaskInfo.Status.SUCCESS;
                }
            } catch (ClassCastException e) {
            }
        }
        if (list.isEmpty()) {
            finish();
            return;
        }
        this.adapter = new ResultAdapter(list);
        this.adapter.setListener(new ResultAdapter.OnItemActionListener() {
            @Override
            public void onPrimaryAction(TaskInfo info) {
                shareFile(info.path);
            }

            @Override
            public void onSecondaryAction(TaskInfo info) {
                openFile(info.path);
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        // Footer sizing and the banner decision both read the adapter's item count, so they must
        // run after the adapter is created.
        updateFooterSize();
        refreshBannerAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.adView != null) {
            this.adView.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.adView != null) {
            this.adView.pause();
        }
    }

    private void loadBannerAd() {
        // While the service is running, its banner id replaces the intent's; if that id is empty,
        // the intent extra is read again.
        String adId = getIntent().getStringExtra("banner_ad_id");
        if (MultiConvertService.isServiceRunning()) {
            adId = (String) MultiConvertService.getServiceArg("ARG_BANNER_ID");
        }
        if (TextUtils.isEmpty(adId)) {
            adId = getIntent().getStringExtra("banner_ad_id");
        }
        // With no ad id or no network, the container is hidden and no AdView is created, so adView
        // stays null.
        if (TextUtils.isEmpty(adId) || !MediaIntents.isNetworkAvailable(this)) {
            this.adContainer.setVisibility(View.GONE);
            return;
        }
        this.adView = new AdView(this);
        this.adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        this.adView.setAdUnitId(adId);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = 81;
        // Clearing the container first keeps only the newest banner in it.
        this.adContainer.removeAllViews();
        this.adContainer.addView(this.adView, layoutParams);
        this.adContainer.setVisibility(View.VISIBLE);
        AdUtils.loadBannerAd(this.adView, new AdListener() {
            @Override
            public void onAdLoaded() {
                if (adView != null) {
                    adView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The failed view is destroyed and the field nulled so the lifecycle callbacks skip it.
                if (adView != null) {
                    adView.destroy();
                }
                adView = null;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The done item leaves the same way as the back button.
        if (item.getItemId() == MiscIds.doneItem) {
            finishToParent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openFile(String path) {
        // GIFs are recognised by MIME type and shown in GifPlayerActivity; all other files are
        // routed by their media type.
        if ("image/gif".equalsIgnoreCase(FileUtils.getMimeType(new File(path)))) {
            GifPlayerActivity.startViewer(this, new File(path));
            return;
        }
        // Other media types go to a system view intent.
        switch (FileUtils.getMediaType(path)) {
            // Audio goes through FileOpener and video through VideoPlayer, with the path passed as
            // both of its first two arguments.
            case MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO:
                FileOpener.open(this, path, true);
                return;
            case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                VideoPlayer.openVideo(this, path, path, true);
                return;
            default:
                // If no app handles the view intent, nothing happens and no message is shown.
                try {
                    startActivity(MediaIntents.createViewIntent(this, path));
                } catch (ActivityNotFoundException e) {
                }
                return;
        }
    }

    /**
     * Shows a centred toast instead of the chooser when no share intent could be built or no
     * installed app accepts it.
     */
    private void shareFile(String path) {
        Intent intent = MediaIntents.createShareIntent(this, path);
        if (intent == null || intent.resolveActivity(getPackageManager()) == null) {
            Toast toast = Toast.makeText(getApplicationContext(), getString(StringIds.noShareApp), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        startActivity(Intent.createChooser(intent, getString(StringIds.shareWith)));
    }
}
