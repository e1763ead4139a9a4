/*
 * Shows a tabbed picker for video or audio and either forwards the chosen paths to a target
 * activity or returns them as this activity's result. The static factories pack the media type,
 * target class and extras, banner ad ID, multi-select flag and placeholder into intent extras.
 * onCreate then reads those extras, first to load a banner ad and then to build the pages. The
 * pages are a pick page, a browse page and, if the device can capture, a capture page. Every page
 * must implement MediaPickerItem, because the pager and tab listeners cast each fragment to notify
 * it of page changes and tab reselection. Starting a support action mode animates the tab strip to
 * the action-mode colour, and animateHeaderColor animates it back.
 */
package com.galvolix.mediapicker.view.activity;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import res.Colors;
import res.Ids;
import res.Layouts;
import res.Strings;
import app.util.ActivityHelper;
import app.util.AdHelper;

import com.galvolix.mediapicker.view.widget.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import picker.AudioPickFragment;
import picker.CaptureFragment;
import picker.MediaPickerItem;
import picker.PickerFragmentFactory;
import picker.VideoPickFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.main.MainToolbarActivity;

public class MediaPickActivity extends MainToolbarActivity implements MediaPickerItem.SelectionListener {
    private PagerSlidingTabStrip tabStrip;
    private AdView adView;
    private boolean pagesReady = false;

    /**
     * Single-select variant that keeps a target class and may show a banner ad.
     */
    public static Intent newIntent(Context context, int dataType, int deafultResId, Class targetClass, Bundle targetExtras, String bannerAdId) {
        return buildIntent(context, dataType, deafultResId, targetClass, targetExtras, false, bannerAdId);
    }

    /**
     * Multi-select variant that never shows a banner, since it passes a null ad ID.
     */
    public static Intent newIntentMulti(Context context, int dataType, int deafultResId, Class targetClass, Bundle targetExtras, boolean selecMulti) {
        return buildIntent(context, dataType, deafultResId, targetClass, targetExtras, selecMulti, null);
    }

    /**
     * A null context throws before any intent is built, and every other argument may be null. The
     * target class is stored as a Serializable extra, and onMediaSelected reads it back with
     * getSerializableExtra.
     */
    public static Intent buildIntent(Context context, int dataType, int deafultResId, Class targetClass, Bundle targetExtras, boolean selecMulti, String bannerAdId) {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        } else {
            Intent intent = new Intent(context, MediaPickActivity.class);
            intent.putExtra("ARG_MEDIA_TYPE", dataType);
            intent.putExtra("ARG_TARGET_CLASS", targetClass);
            intent.putExtra("ARG_TARGET_EXTRAS", targetExtras);
            intent.putExtra("ARG_BANNER_ID", bannerAdId);
            intent.putExtra("ARG_MULTI_SELECT", selecMulti);
            intent.putExtra("ARG_PLACE_HOLDER", deafultResId);
            return intent;
        }
    }

    /**
     * With no target class, onMediaSelected hands the selection back through setResult instead of
     * starting another activity.
     */
    public static Intent newIntentNoTarget(Context context, int dataType, int deafultResId, boolean selecMulti, String bannerAdId) {
        return buildIntent(context, dataType, deafultResId, null, null, selecMulti, bannerAdId);
    }

    private void initAds() {
        this.loadBannerAd();
    }

    /**
     * True only if some installed activity handles the sound-recording action.
     */
    private boolean hasAudioRecorder() {
        Intent recordIntent = new Intent("android.provider.MediaStore.RECORD_SOUND");
        return recordIntent.resolveActivity(this.getPackageManager()) != null;
    }

    /**
     * Needs both an activity that handles video capture and a device with at least one camera;
     * either check alone is not enough.
     */
    private boolean hasVideoCamera() {
        Intent captureIntent = new Intent("android.media.action.VIDEO_CAPTURE");
        return captureIntent.resolveActivity(this.getPackageManager()) != null && this.getPackageManager().hasSystemFeature("android.hardware.camera.any");
    }

    /**
     * Runs only when an ad ID was supplied and a network is reported, and otherwise collapses the
     * container to GONE. The AdView is created in code, and the container's old children are
     * removed first so that only one banner is ever shown.
     */
    private void loadBannerAd() {
        final String adId = this.getIntent().getStringExtra("ARG_BANNER_ID");
        if (!TextUtils.isEmpty(adId) && this.isNetworkAvailable(this)) {
            this.findViewById(Ids.adContainer).setVisibility(View.VISIBLE);
            this.adView = new AdView(this);
            this.adView.setAdSize(AdSize.SMART_BANNER);
            this.adView.setAdUnitId(adId);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            FrameLayout frame = (FrameLayout) this.findViewById(Ids.adContainer);
            frame.removeAllViews();
            frame.addView(this.adView, params);
            final FrameLayout container = frame;
            AdHelper.loadBanner(this.adView, new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The container is made visible up front, but it is only sized to wrap the
                    // banner (-2 is WRAP_CONTENT) once an ad arrives. The cast requires the
                    // container's parent to be a LinearLayout.
                    MediaPickActivity.this.adView.setVisibility(View.VISIBLE);
                    ((LinearLayout.LayoutParams) container.getLayoutParams()).height = -2;
                }
            });
        } else {
            this.findViewById(Ids.adContainer).setVisibility(View.GONE);
        }

    }


    /**
     * Each page's fragment gets its arguments before it is added, and the order of addPage calls
     * fixes the tab order.
     */
    private void setupPages() {
        // A missing extra yields -1, which, like any value other than 0 or 1, reaches the default
        // case and throws from onCreate.
        int dataType = this.getIntent().getIntExtra("ARG_MEDIA_TYPE", -1);
        this.tabStrip = (PagerSlidingTabStrip) this.findViewById(Ids.tabs);
        final ViewPager pager = (ViewPager) this.findViewById(Ids.pager);
        final MediaPickActivity.TabPagerAdapter adapter = new MediaPickActivity.TabPagerAdapter(this.getSupportFragmentManager());
        Bundle args = new Bundle();
        args.putBoolean("ARG_MULTI_SELECT", this.getIntent().getBooleanExtra("ARG_MULTI_SELECT", false));
        Fragment pickFragment;
        switch (dataType) {
            case 0:
                pickFragment = new VideoPickFragment();
                pickFragment.setArguments(args);
                adapter.addPage(pickFragment, this.getString(Strings.videos));
                break;
            case 1:
                pickFragment = new AudioPickFragment();
                // Only the audio page gets the placeholder resource from the intent, defaulting to
                // 0.
                args.putInt("ARG_PLACE_HOLDER", this.getIntent().getIntExtra("ARG_PLACE_HOLDER", 0));
                pickFragment.setArguments(args);
                adapter.addPage(pickFragment, this.getString(Strings.audios));
                break;
            default:
                throw new IllegalArgumentException(dataType + " is unknown data type");
        }

        Fragment page = PickerFragmentFactory.newInstance(dataType);
        adapter.addPage(page, this.getString(Strings.browse));
        // For example, video on a device with a camera gives three tabs (videos, browse, capture),
        // while audio without a recorder gives two.
        if (dataType == 0 && this.hasVideoCamera()) {
            page = CaptureFragment.newInstance(0);
            adapter.addPage(page, this.getString(Strings.capture));
        } else if (dataType == 1 && this.hasAudioRecorder()) {
            page = CaptureFragment.newInstance(1);
            adapter.addPage(page, this.getString(Strings.capture));
        }

        // The limit equals the page count (three in the example above), so no page is torn down
        // when it goes off screen.
        pager.setOffscreenPageLimit(adapter.getCount());
        pager.setAdapter(adapter);
        this.tabStrip.setViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                ActivityHelper.hideKeyboard(MediaPickActivity.this);
                List fragments = adapter.getFragments();
                Iterator iterator = fragments.iterator();

                // Every page, not just the newly selected one, is told of the change.
                while (iterator.hasNext()) {
                    MediaPickerItem pickerItem = (MediaPickerItem) iterator.next();
                    pickerItem.onPageChanged();
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        this.tabStrip.setOnTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                int currentItem = pager.getCurrentItem();
                // Only a tap on the tab that is already showing counts as a reselection, and a tap
                // on another tab just lets the pager switch.
                if (currentItem == position) {
                    ((MediaPickerItem) adapter.getItem(position)).onTabReselected();
                }

            }
        });
        this.pagesReady = true;
    }

    /**
     * A RuntimeException from the query is treated as connected, so the ad load is still
     * attempted. Otherwise a null or disconnected active network returns false.
     */
    boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo;
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return true;
        }

        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Runs the reverse of the action-mode animation, from the action-mode colour to primary over
     * 300 ms. On API 21 and later the status bar jumps to primaryDark at once rather than
     * animating.
     */
    public void animateHeaderColor() {
        int originalColor = ContextCompat.getColor(this, Colors.actionMode);
        int destinyColor = ContextCompat.getColor(this, Colors.primary);
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), originalColor, destinyColor);
        animator.setDuration(300L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                MediaPickActivity.this.tabStrip.setBackgroundColor((int) animator.getAnimatedValue());
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            if (window != null) {
                window.setStatusBarColor(ContextCompat.getColor(this, Colors.primaryDark));
            }
        }

        animator.start();
    }

    @Override
    public void onMediaSelected(String... paths) {
        ActivityHelper.hideKeyboard(this);
        if (paths == null) {
            this.finish();
        } else {
            Class selected = (Class) this.getIntent().getSerializableExtra("ARG_TARGET_CLASS");
            Intent resultIntent;
            // With a target class, this activity starts it and stays open, and its own result is
            // left as cancelled.
            if (selected != null) {
                Bundle targetExtras = this.getIntent().getBundleExtra("ARG_TARGET_EXTRAS");
                Intent intent = new Intent(this, selected);
                // The caller's extras are copied first, so the selection data and the
                // ARG_RETURN_DATA flag set below overwrite any keys of the same name.
                if (targetExtras != null) {
                    intent.putExtras(targetExtras);
                }

                if (!this.getIntent().getBooleanExtra("ARG_MULTI_SELECT", false)) {
                    intent.setData(Uri.parse(paths[0]));
                } else {
                    intent.putStringArrayListExtra("data", new ArrayList(Arrays.asList(paths)));
                }

                intent.putExtra("ARG_RETURN_DATA", true);
                this.startActivity(intent);
            } else {
                resultIntent = new Intent();
                if (!this.getIntent().getBooleanExtra("ARG_MULTI_SELECT", false)) {
                    resultIntent.setData(Uri.parse(paths[0]));
                } else {
                    resultIntent.putStringArrayListExtra("data", new ArrayList(Arrays.asList(paths)));
                }

                // Callers read either the data URI or the "data" list, depending
                // on the multi-select flag.
                this.setResult(RESULT_OK, resultIntent);
                this.finish();
            }

        }
    }

    /**
     * Animates from primary to the action-mode colour only when the mode really started; a null
     * mode is returned untouched.
     */
    @Override
    public ActionMode startSupportActionMode(ActionMode.Callback mode) {
        ActionMode startedMode = super.startSupportActionMode(mode);
        if (startedMode != null) {
            int originalColor = ContextCompat.getColor(this, Colors.primary);
            int destinyColor = ContextCompat.getColor(this, Colors.actionMode);
            ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), originalColor, destinyColor);
            animator.setDuration(300L);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    MediaPickActivity.this.tabStrip.setBackgroundColor((int) animator.getAnimatedValue());
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                if (window != null) {
                    window.setStatusBarColor(ContextCompat.getColor(this, Colors.actionModeDark));
                }
            }

            animator.start();
        }

        return startedMode;
    }

    /**
     * Every finish, whether from a selection or from setResult, hides the keyboard first.
     */
    @Override
    public void finish() {
        ActivityHelper.hideKeyboard(this);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The layout must be set before initAds and setupPages, because both look up views in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(Layouts.activityMediaPick);
        // Set first so that leaving without a selection reports
        // cancellation.
        this.setResult(RESULT_CANCELED, null);
        this.initAds();
        this.setupPages();
    }

    @Override
    protected void onDestroy() {
        // adView stays null when no ad ID was given or no network was seen, hence the checks here
        // and in onPause and onResume.
        if (this.adView != null) {
            this.adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        if (this.adView != null) {
            this.adView.resume();
        }

        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Holds fragments and titles in two parallel lists, where index i of each belongs to the same
     * tab; addPage is the only method that adds to them.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private final List fragments = new ArrayList();
        private final List titles = new ArrayList();

        private List getFragments() {
            return this.fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence) this.titles.get(position);
        }

        void addPage(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        /**
         * Returns null, rather than throwing, for a position at or past the end.
         */
        @Override
        public Fragment getItem(int position) {
            return position < this.fragments.size() ? (Fragment) this.fragments.get(position) : null;
        }

        // POSITION_NONE: pages are always recreated on data set change
        @Override
        public int getItemPosition(Object object) {
            return -2;
        }

        TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
    }
}
