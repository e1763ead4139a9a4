/*
 * Shows a list of media conversion tasks run by MultiConvertService, with the current task's
 * progress and a banner ad. Callers build an intent with ProcessBuilder and createIntent or
 * buildIntent. handleIntent either starts the service with those tasks or attaches to a service
 * that is already running. The service then reports each task's events through serviceListener,
 * which updates the adapter, progress bar and bottom bar. When the queue ends without an error and
 * at least one task succeeded, the activity opens ConvertReportActivity, showing a loaded
 * interstitial first if the activity is still visible.
 */
package com.galvolix.fmpegmediaconverter.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.galvolix.fmpegmediaconverter.service.MultiConvertService;
import com.galvolix.videoplayer.player.VideoPlayer;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import adapter.ConvertListAdapter;
import ffmpeg.FFmpegCommand;
import app.file.FileOpener;
import logging.Logger;
import app.media2.AdUtils;
import app.media2.ClickDebouncer;
import app.media2.MediaIntents;
import app.resourceids.AttrIds;
import app.resourceids.ColorIds;
import app.resourceids.DimenIds;
import app.resourceids.MiscIds;
import app.resourceids.StringIds;
import app.transfer.DownloadTask;
import app.transfer.TaskInfo;
import app.util.FileUtils;
import app.util3.DensityUtil;
import app.main.MainToolbarActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Ad unit ids and the parent class are also stored as service args, so a relaunch without extras
 * can still find them while the service runs.
 */
public class MultiConvertActivity extends MainToolbarActivity {
    private ConvertListAdapter adapter;
    private ProgressBar loadingBar;
    private ProgressBar progressBar;
    private AppCompatTextView percentText;
    /**
     * Created on the thread that constructs the activity, which is normally the main thread, so
     * posted work runs there.
     */
    final Handler handler = new Handler();
    private AppCompatTextView fileNameView;
    private LinearLayout bottomBar;
    private Button convertButton;
    /**
     * Tracks whether FLAG_KEEP_SCREEN_ON is currently set, so the window flag is added and cleared
     * only once per change.
     */
    private boolean keepScreenOn;
    private FrameLayout adContainer;
    private AdView adView;
    /**
     * Holds the banner id resolved in loadBannerAd; it is passed on to ConvertReportActivity so
     * the report screen can show the same banner.
     */
    private String bannerId;
    private InterstitialAd interstitialAd;
    /**
     * True from the start of an interstitial load until its load callback fires.
     */
    private boolean interstitialLoading;
    /**
     * Set in onStart and onStop; onServiceFailed reads it so an interstitial is never shown while
     * the activity is not visible.
     */
    private boolean stopped = false;
    /**
     * Row actions from the list adapter; each handler ignores a null task.
     */
    private ConvertListAdapter.ConvertListener itemListener = new ConvertListAdapter.ConvertListener() {
        @Override
        public void onCancel(TaskInfo info) {
            if (info != null) {
                // Cancelling goes through an intent to the foreground service rather than a direct
                // call, passing the task's error field as the cancel argument.
                ContextCompat.startForegroundService(MultiConvertActivity.this, MultiConvertService.buildCancelIntent(MultiConvertActivity.this, info.error));
            }
        }

        @Override
        public void onOpenFile(TaskInfo info) {
            if (info != null) {
                shareFile(info.path);
            }
        }

        @Override
        public void onRetry(TaskInfo info) {
            if (info != null) {
                openFile(info.path);
            }
        }
    };
    /**
     * Service callbacks that keep the screen in step with the task queue; most of them hide the
     * loading spinner and reveal the bottom bar once real progress arrives.
     */
    private MultiConvertService.ConvertListener serviceListener = new MultiConvertService.ConvertListener() {
        @Override
        public void onCommandUpdated(TaskInfo info) {
            if (adapter != null) {
                adapter.updateItem(info);
            }
        }

        @Override
        public void onProgress(TaskInfo task, int percent) {
            // The first progress event means the service is working, so the initial spinner from
            // handleIntent is no longer needed.
            loadingBar.setVisibility(View.INVISIBLE);
            updateProgress(task);
            updateBottomBarPadding();
            bottomBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onQueued(List<TaskInfo> tasks) {
            loadingBar.setVisibility(View.INVISIBLE);
            invalidateOptionsMenu();

            if (adapter != null) {
                adapter.setItems(tasks);
                updateBottomBarPadding();
                updateAdContainerHeight();
            }
        }

        @Override
        public void onCommandsAdded(List<TaskInfo> tasks) {
            invalidateOptionsMenu();

            if (adapter != null) {
                adapter.addItems(tasks);
                updateBottomBarPadding();
                updateAdContainerHeight();
            }
        }

        @Override
        public void onCommandAdvanced(TaskInfo from, TaskInfo to) {
            loadingBar.setVisibility(View.INVISIBLE);
            updateProgress(to);
            updateBottomBarPadding();
            bottomBar.setVisibility(View.VISIBLE);

            if (adapter != null && !adapter.isEmpty()) {
                adapter.updateItem(from);
                adapter.updateItem(to);
            }
        }

        @Override
        public void onCommandFinished(TaskInfo task) {
            updateProgress(task);
            updateBottomBarPadding();
            bottomBar.setVisibility(View.VISIBLE);

            if (adapter != null) {
                adapter.updateItem(task);
            }
        }

        // The service ends here both on error and, with a null exception, at the end of the queue;
        // the two cases branch below.
        @Override
        public void onServiceFailed(Exception e, final List<TaskInfo> tasks) {
            // Called without a null check on adapter, so this callback relies on onCreate having
            // created the adapter first.
            adapter.setItems(tasks);
            invalidateOptionsMenu();

            loadingBar.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
            updateBottomBarPadding();
            // The queue is over, so there is nothing left for the cancel button to act on.
            convertButton.setEnabled(false);

            if (adapter.getCount() > 0) {
                updateProgress(null);
            }

            // This branch is matched by exact message text; it leaves the screen only when the
            // service has also stopped, so an active queue is not abandoned.
            if (e != null && "Invalid command list".equals(e.getMessage()) && !MultiConvertService.isServiceRunning()) {
                if (!isTaskRoot()) {
                    Toast.makeText(getApplicationContext(),
                            getString(StringIds.nothingToConvert), Toast.LENGTH_LONG).show();
                }

                returnToParent();
            } else if (e == null && adapter != null) {
                int count = adapter.getCount();

                // Show the report once at least one conversion succeeded
                for (int i = 0; i < count; i++) {
                    TaskInfo task = adapter.getItem(i);

                    if (task != null && task.status == TaskInfo.Status.SUCCESS) {
                        // The interstitial is shown only if one has finished loading and the
                        // activity is still in the foreground; otherwise the report opens at once.
                        if (interstitialAd != null && !stopped) {
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Intent intent = ConvertReportActivity.createIntent(MultiConvertActivity.this, tasks.toArray(new TaskInfo[0]), bannerId);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Intent intent = ConvertReportActivity.createIntent(MultiConvertActivity.this, tasks.toArray(new TaskInfo[0]), bannerId);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                }
                            });
                            interstitialAd.show(MultiConvertActivity.this);
                        } else {
                            Intent intent = ConvertReportActivity.createIntent(MultiConvertActivity.this, tasks.toArray(new TaskInfo[0]), bannerId);
                            MultiConvertActivity.this.startActivity(intent);
                            finish();
                        }
                        break;
                    }
                }
            }
        }

        @Override
        public void onCommandFailed(TaskInfo task) {
            loadingBar.setVisibility(View.INVISIBLE);
            convertButton.setEnabled(true);
            updateProgress(task);
            updateBottomBarPadding();
            bottomBar.setVisibility(View.VISIBLE);

            if (adapter != null && !adapter.isEmpty()) {
                adapter.updateItem(task);
            }
        }

        @Override
        public void onCommandStarted(TaskInfo task) {
            loadingBar.setVisibility(View.INVISIBLE);
            convertButton.setEnabled(false);
            updateProgress(task);
            updateBottomBarPadding();
            bottomBar.setVisibility(View.VISIBLE);

            if (adapter != null && !adapter.isEmpty()) {
                adapter.updateItem(task);
            }
        }
    };

    /**
     * Idempotent: repeated onStart calls add the window flag only once.
     */
    private void enableKeepScreenOn() {
        if (!keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            keepScreenOn = true;
        }
    }

    /**
     * The taller minimum height applies only when there are two or more tasks and no network; with
     * no network loadBannerAd hides the container anyway. Requires a non-null adapter.
     */
    private void updateAdContainerHeight() {
        if (adapter.getCount() > 1 && !MediaIntents.isNetworkAvailable(this)) {
            adContainer.setMinimumHeight(getResources().getDimensionPixelSize(DimenIds.adContainerHeightMulti));
        } else {
            adContainer.setMinimumHeight(getResources().getDimensionPixelSize(DimenIds.adContainerHeightDefault));
        }
    }

    /**
     * Chooses ONE when there are zero or one task, or no adapter yet, and OTHER otherwise. Sizes
     * are in dp: for example, two tasks give a 150dp bar with 16dp top padding, converted to
     * pixels for the current density.
     */
    private void updateBottomBarPadding() {
        BottomBarSize h = adapter == null || adapter.getCount() <= 1 ? BottomBarSize.ONE : BottomBarSize.OTHER;

        bottomBar.setPadding(
                bottomBar.getPaddingLeft(),
                0 + DensityUtil.dpToPx(this, h.padding),
                bottomBar.getPaddingRight(),
                bottomBar.getPaddingBottom()
        );

        // Only the height field of the existing layout params is changed, and the new height is
        // applied on the bar's next layout pass.
        bottomBar.getLayoutParams().height = 0 + DensityUtil.dpToPx(this, h.height);
    }

    /**
     * True when the activity was reopened from the recents list, where the old intent extras would
     * otherwise start the same conversion again.
     */
    private boolean hasSpecialFlag() {
        return (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
    }

    /**
     * Convenience over buildIntent that turns the builder's accumulated tasks into the array
     * extra; a null builder throws.
     */
    public static Intent createIntent(Context ctx, Class parent, int icon, String bannerId, String interId, ProcessBuilder processBuilder) {
        if (processBuilder == null) {
            throw new IllegalArgumentException("MultiConvertActivity:processBuilder=null");
        }

        return MultiConvertActivity.buildIntent(ctx, parent, icon, bannerId, interId, processBuilder.build());
    }

    /**
     * The extra keys written here are the ones read later by handleIntent, loadBannerAd,
     * loadInterstitialAd and returnToParent; the whole extras bundle is also passed on to the
     * service. An empty task array is allowed.
     */
    public static Intent buildIntent(Context ctx, Class parent, int icon, String bannerId, String interId, TaskInfo... tasks) {
        if (ctx == null) {
            throw new IllegalArgumentException("MultiConvertActivity:context=null");
        }

        if (tasks == null) {
            throw new IllegalArgumentException("MultiConvertActivity:processes=null");
        }

        return new Intent(ctx, MultiConvertActivity.class)
                .putExtra("ARG_MULTI_PROCESS_LIST", tasks)
                .putExtra("ARG_MULTI_PARENT_CLASS", parent)
                .putExtra("ARG_BANNER_ID", bannerId)
                .putExtra("ARG_INTERSTITIAL_ID", interId)
                .putExtra("ARG_MULTI_NOTIF_ICON_ID", icon);
    }

    /**
     * Falls back to this package's launch activity with CLEAR_TOP; if it cannot be resolved,
     * nothing is started.
     */
    private void launchHomeApp() {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());

        if (launchIntent != null && launchIntent.resolveActivity(getPackageManager()) != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(launchIntent);
        }
    }

    private void loadAds() {
        adContainer.setVisibility(View.VISIBLE);
        loadBannerAd();
        loadInterstitialAd();
    }

    /**
     * Resets the screen to a loading state, then chooses between leaving, attaching to a running
     * service and starting a new queue. The order matters: the listener is registered before any
     * start intent is sent.
     */
    private void handleIntent(Intent intent) {
        updateProgress(null);
        loadAds();
        fileNameView.setText("");
        loadingBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.INVISIBLE);

        if (intent == null) {
            // A null intent is replaced with an empty one so the extra checks below need no null
            // handling.
            intent = new Intent();
        }

        // Leaves only when no service is running and there is either no task list or the intent
        // comes from the recents list; a running service always keeps the screen open.
        if (!MultiConvertService.isServiceRunning() && (!intent.hasExtra("ARG_MULTI_PROCESS_LIST") || hasSpecialFlag())) {
            // The toast is skipped when this is the task root, in which case returnToParent starts
            // another screen.
            if (!isTaskRoot()) {
                Toast.makeText(getApplicationContext(),
                        getString(StringIds.nothingToConvert), Toast.LENGTH_LONG).show();
            }

            returnToParent();
            return;
        }

        MultiConvertService.addListener(serviceListener);

        // When attaching to an existing run, the list is filled from the service's current
        // commands instead of waiting for onQueued.
        if (MultiConvertService.isServiceRunning()) {
            loadingBar.setVisibility(View.INVISIBLE);
            List<TaskInfo> tasks = MultiConvertService.getAllCommands();
            adapter.setItems(tasks);

            if (!adapter.isEmpty()) {
                updateProgress(adapter.findRunningItem());
                updateBottomBarPadding();
                updateAdContainerHeight();
            }
        }

        // Both attaching and starting can happen for the same intent: if the service is running
        // and new extras arrive, they are still sent to it as another convert intent.
        if (intent.hasExtra("ARG_MULTI_PROCESS_LIST") && !hasSpecialFlag()) {
            ContextCompat.startForegroundService(MultiConvertActivity.this,
                    MultiConvertService.buildConvertIntent(this, intent.getExtras()));
        }
    }

    /**
     * The id from the service takes priority so it survives relaunches; otherwise the intent value
     * is used and saved into the service args for later.
     */
    private void loadBannerAd() {
        String id = "";
        if (MultiConvertService.isServiceRunning()) {
            id = (String) MultiConvertService.getServiceArg("ARG_BANNER_ID");
        }

        if (TextUtils.isEmpty(id)) {
            id = getIntent().getStringExtra("ARG_BANNER_ID");
            MultiConvertService.putServiceArg("ARG_BANNER_ID", id);
        }

        bannerId = id;

        // The container is hidden when there is no id or no network, and no AdView is created;
        // adView may then still reference an earlier banner.
        if (TextUtils.isEmpty(id) || !MediaIntents.isNetworkAvailable(this)) {
            adContainer.setVisibility(View.GONE);
            return;
        }

        // The previous banner is destroyed before a new one replaces it, because each handleIntent
        // call builds a fresh view.
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(this);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(id);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        adContainer.removeAllViews();
        adContainer.addView(adView, lp);
        adContainer.setVisibility(View.VISIBLE);

        // The view being loaded is captured so that a late failure destroys that view and clears
        // the field only if it is still the current banner.
        final AdView requested = adView;
        AdUtils.loadBannerAd(adView, new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Destroyed on failure, and cleared while current so onPause, onResume and onDestroy
                // skip this view.
                requested.destroy();
                if (adView == requested) {
                    adView = null;
                }
            }

            @Override
            public void onAdLoaded() {
                // This uses the field rather than the captured view, so it acts on whatever banner
                // is current when the load finishes.
                if (adView != null) {
                    adView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadInterstitialAd() {
        if (interstitialAd != null && interstitialLoading) {
            return;
        }

        // Uses the same lookup order as the banner: the service arg first, then the intent extra,
        // which is then saved into the service.
        String id = "";
        if (MultiConvertService.isServiceRunning()) {
            id = (String) MultiConvertService.getServiceArg("ARG_INTERSTITIAL_ID");
        }

        if (TextUtils.isEmpty(id)) {
            id = getIntent().getStringExtra("ARG_INTERSTITIAL_ID");
            MultiConvertService.putServiceArg("ARG_INTERSTITIAL_ID", id);
        }

        if (!TextUtils.isEmpty(id) && MediaIntents.isNetworkAvailable(this)) {
            interstitialLoading = true;
            AdUtils.loadInterstitial(this, id, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                    interstitialLoading = false;
                    // The loaded ad is kept until onServiceFailed shows it at the end of the
                    // queue.
                    interstitialAd = ad;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    interstitialLoading = false;
                    interstitialAd = null;
                }
            });
        }
    }

    private void setupConvertButton() {
        // ClickDebouncer filters rapid repeat taps before onDebouncedClick runs.
        convertButton.setOnClickListener(new ClickDebouncer() {
            @Override
            public void onDebouncedClick(View v) {
                // The button cancels whichever task the adapter marks as running; with none
                // running, it only stays enabled.
                final TaskInfo task = adapter.findRunningItem();

                if (task != null) {
                    v.setEnabled(false);
                    ContextCompat.startForegroundService(MultiConvertActivity.this, MultiConvertService.buildCancelIntent(MultiConvertActivity.this, task.error));
                } else {
                    v.setEnabled(true);
                }
            }
        });
    }

    private void bindViews() {
        loadingBar = (ProgressBar) findViewById(MiscIds.loadingBar);
        fileNameView = (AppCompatTextView) findViewById(MiscIds.fileName);
        percentText = (AppCompatTextView) findViewById(MiscIds.percentText);
        progressBar = (ProgressBar) findViewById(MiscIds.progressBar);
        bottomBar = (LinearLayout) findViewById(MiscIds.bottomBar);
        convertButton = (Button) findViewById(MiscIds.convertButton);
        adContainer = (FrameLayout) findViewById(MiscIds.adContainer);
    }

    /**
     * A GIF is identified by the file's MIME type and opened in the in-app GIF viewer before the
     * general media-type switch runs.
     */
    private void openFile(String path) {
        if ("image/gif".equalsIgnoreCase(FileUtils.getMimeType(new File(path)))) {
            GifPlayerActivity.startViewer(this, new File(path));
            return;
        }

        switch (FileUtils.getMediaType(path)) {
            case MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO:
                FileOpener.open(this, path, true);
                break;
            case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                VideoPlayer.openVideo(this, path, path, true);
                break;
            default:
                // Other file types go to an external viewer; if no app can handle the intent,
                // nothing happens and no message is shown.
                try {
                    startActivity(MediaIntents.createViewIntent(this, path));
                } catch (ActivityNotFoundException e) {
                }
                break;
        }
    }

    private void disableKeepScreenOn() {
        if (keepScreenOn) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            keepScreenOn = false;
        }
    }

    /**
     * Shows a centered short toast instead of a chooser when there is no share intent or no app
     * can receive it.
     */
    private void shareFile(String path) {
        Intent intent = MediaIntents.createShareIntent(this, path);

        if (intent == null || intent.resolveActivity(getPackageManager()) == null) {
            Toast toast = Toast.makeText(getApplicationContext(),
                    this.getString(StringIds.noAppToShare), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        startActivity(Intent.createChooser(intent, getString(StringIds.shareChooserTitle)));
    }

    /**
     * Percent is progress divided by priority, truncated: for example, progress 45 and priority
     * 120 give 37. A null task or a non-positive priority gives 0, so the percent text shows 0%.
     */
    private void updateProgress(TaskInfo task) {
        int progress = 0;
        if (task != null && task.priority > 0) {
            progress = (int) (((float) task.progress / (float) task.priority) * 100);
        }

        if (task != null) {
            // The label keeps its previous text when the task is null.
            fileNameView.setText(task.key);
        }

        progressBar.setProgress(progress);
        percentText.setText(String.format(Locale.getDefault(), "%d%%", progressBar.getProgress()));
        // The button stays enabled until the task reaches 100 percent.
        convertButton.setEnabled(progress < 100);
    }

    @Override
    public boolean shouldCreateMenu(final Menu menu) {
        getMenuInflater().inflate(ColorIds.multiConvertMenu, menu);
        return true;
    }

    /**
     * The parent class comes first from the service args, then from the intent extra. An extra of
     * the wrong type is ignored.
     */
    public void returnToParent() {
        Class cls = (Class) MultiConvertService.getServiceArg("ARG_MULTI_PARENT_CLASS");

        if (cls == null) {
            try {
                cls = (Class) getIntent().getSerializableExtra("ARG_MULTI_PARENT_CLASS");
            } catch (ClassCastException ignored) { }
        }

        // Only when this activity is the task root is another screen started, since otherwise
        // finishing it already reveals the activity beneath; CLEAR_TOP reuses an existing instance
        // of the parent.
        if (isTaskRoot()) {
            boolean success = false;

            if (cls != null) {
                Intent i = new Intent(this, cls);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                try {
                    startActivity(i);
                    success = true;
                } catch (ActivityNotFoundException ignored) { }
            }

            // If there is no parent class or it cannot be started, the app's launch activity is
            // used instead.
            if (!success) {
                launchHomeApp();
            }
        }

        // Finishes in every case, including when no other screen could be started.
        finish();
    }

    @Override
    public void onBackPressed() {
        returnToParent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AttrIds.activityMultiConvert);
        setTitle(StringIds.multiConvertTitle);
        bindViews();
        setupConvertButton();
        updateBottomBarPadding();
        ListView lv = (ListView) findViewById(MiscIds.convertList);
        adapter = new ConvertListAdapter(this, null);
        adapter.setListener(itemListener);
        lv.setAdapter(adapter);
        // Runs last because handleIntent needs the bound views and the adapter.
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so the service stops calling into a destroyed activity.
        MultiConvertService.removeListener(serviceListener);
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes before handleIntent because the ad loaders read getIntent for their ids.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d("LifeCycle:", "onPause");

        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * Rebuilt after each invalidateOptionsMenu call, so the action text follows the service's
     * running state.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(MiscIds.menuAction);
        TextView tv = (TextView) item.getActionView();
        tv.setText(MultiConvertService.isServiceRunning() ? StringIds.actionRunning : StringIds.actionIdle);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the service runs, this sends the user to the home screen and leaves the
                // conversion going; when it is idle, it leaves through returnToParent.
                if (MultiConvertService.isServiceRunning()) {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (startMain.resolveActivity(getPackageManager()) != null) {
                        startActivity(startMain);
                        return;
                    }
                }

                returnToParent();
            }
        });
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("LifeCycle:", "onResume");

        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d("LifeCycle:", "onStart");
        stopped = false;
        // While the activity is visible, cleanup in the service is turned off; onStop turns it
        // back on.
        MultiConvertService.setCleanupEnabled(false);
        enableKeepScreenOn();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d("LifeCycle:", "onStop");
        stopped = true;
        MultiConvertService.setCleanupEnabled(true);
        disableKeepScreenOn();
    }

    /**
     * Bottom bar height and top padding in dp: ONE is for zero or one task and OTHER is for two or
     * more.
     */
    enum BottomBarSize {
        ONE(200, 32),
        OTHER(150, 16);

        int height;
        int padding;

        private BottomBarSize(int height, int top) {
            this.height = height;
            this.padding = top;
        }
    }

    /**
     * Collects tasks in the order they are added and produces the array given to createIntent.
     */
    public static class ProcessBuilder {
        private List<TaskInfo> processes = new ArrayList<TaskInfo>();

        public static ProcessBuilder create() {
            return new ProcessBuilder();
        }

        public ProcessBuilder addProcess(FFmpegCommand command, String path, int priority, String key) {
            // On Android Q and later, each entry is a DownloadTask that also stores the key; on
            // older versions, the key argument is not used.
            TaskInfo p = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? DownloadTask.create(command, path, priority, key)
                    : TaskInfo.create(command, path, priority);
            processes.add(p);
            return this;
        }

        public TaskInfo[] build() {
            return processes.toArray(new TaskInfo[processes.size()]);
        }
    }
}
