/*
 * Full-screen pager over image file paths passed in an intent, opening at a given index. The
 * toolbar shows the current file's name, and the menu shares or saves the image on screen.
 * newIntent packs the paths and start index. onCreate checks them, gives each path a fresh cache
 * key and attaches the adapter after layout. currentIndex is updated by the page listener and
 * saved in instance state, so a recreated activity reopens on the same page.
 */
package com.lannoza.audiovideoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lannoza.audiovideoeditor.R;
import com.lannoza.audiovideoeditor.activity.videoedit.VideoGrabFrame;

import java.util.HashMap;
import java.util.Map;

import app.main.MainToolbarActivity;

import uk.co.senab.photoview.PhotoView;

import app.media2.MediaIntents;

import com.bumptech.glide.signature.ObjectKey;

import app.util.FileUtils;

public class VideoGalleryActivity extends MainToolbarActivity {

    private static final String ARG_PHOTOS_LIST = "ARG_PHOTOS_LIST";
    private static final String ARG_DEFAULT_PHOTO = "ARG_DEFAULT_PHOTO";
    private static final String STATE_CURRENT_INDEX = "STATE_CURRENT_INDEX";

    @BindView(R.id.pager)
    ViewPager mPager;

    String[] photoPaths;
    /**
     * Maps each path to a key made from System.nanoTime at launch. The key is used as the Glide
     * signature, so each launch loads files again instead of reusing cached images under the same
     * path. Paths equal in value share one key.
     */
    Map photoKeys;

    private int currentIndex;

    /**
     * Only a null context is rejected here. A null or empty path array passes through and is
     * caught in onCreate, which then finishes.
     */
    public static Intent newIntent(Context context, String[] photoPaths, int startIndex) {
        if (context == null) throw new IllegalArgumentException("VideoGalleryActivity: context=null");

        Intent intent = new Intent(context, VideoGalleryActivity.class);
        intent.putExtra(ARG_PHOTOS_LIST, photoPaths);
        intent.putExtra(ARG_DEFAULT_PHOTO, startIndex);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_gallery);

        ButterKnife.bind(this);

        setToolbarTitle(null);

        Intent intent = getIntent();

        // Without the list extra, or with a null or empty array, the activity closes before any
        // view is set up.
        if (!intent.hasExtra(ARG_PHOTOS_LIST)) {
            finish();
            return;
        }

        String[] photoPaths = intent.getStringArrayExtra(ARG_PHOTOS_LIST);

        if (photoPaths == null || photoPaths.length == 0) {
            finish();
            return;
        }

        this.photoPaths = photoPaths;
        photoKeys = new HashMap();

        for (String photoPath : photoPaths) {
            photoKeys.put(photoPath, String.valueOf(System.nanoTime()));
        }

        // Defaults to the first page when no start index was given.
        final int startIndex = intent.getIntExtra(ARG_DEFAULT_PHOTO, 0);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setToolbarTitle(FileUtils.getFileName(photoPaths[position]));
                // Logs the page being left before currentIndex moves to the new position.
                Log.i("PreviousPage", +currentIndex + "");
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A saved index from a recreated activity takes precedence over the intent's start index;
        // for example, rotating while on page 3 reopens on page 3.
        currentIndex = savedInstanceState != null
                ? savedInstanceState.getInt(STATE_CURRENT_INDEX, startIndex) : startIndex;
        // The adapter is attached in a posted runnable, so it runs after the pager is laid out.
        // currentIndex is read when the runnable runs, not when it is posted.
        mPager.post(new Runnable() {
            @Override
            public void run() {
                mPager.setAdapter(new PhotoPagerAdapter());
                mPager.setCurrentItem(currentIndex, false);
                // The title reads the pager's actual current item, which ViewPager keeps within 0
                // to count-1 even if currentIndex is out of range.
                setToolbarTitle(FileUtils.getFileName(photoPaths[mPager.getCurrentItem()]));
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the index the page listener last recorded, which the restore in onCreate reads
        // back.
        outState.putInt(STATE_CURRENT_INDEX, currentIndex);
    }

    @Override
    public boolean shouldCreateMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.grab_gallery_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.gallery_share) {
            // Share and save both use the pager's current item rather than currentIndex.
            sharePhoto(photoPaths[mPager.getCurrentItem()]);
            return true;
        } else if(item.getItemId() == R.id.gallery_save) {
            VideoGrabFrame.saveFrameToGallery(this, photoPaths[mPager.getCurrentItem()]);
            return true;
        }
        return false;
    }

    private void sharePhoto(String filePath) {
        // When no share intent can be built for the file, nothing is started.
        Intent intent = MediaIntents.createShareIntent(this, filePath);
        if (intent != null) {
            startActivity(Intent.createChooser(intent, getString(R.string.share_intent_title)));
        }
    }



    /**
     * Inflates a new page view for each position and removes it in destroyItem, so views are not
     * reused between pages.
     */
    private class PhotoPagerAdapter extends PagerAdapter {


        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return photoPaths == null ? 0 : photoPaths.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {

            View v = LayoutInflater.from(VideoGalleryActivity.this).inflate(R.layout.video_gallery_item, container, false);
            PhotoView photoView = (PhotoView) v.findViewById(R.id.photo);

            // Guards against positions beyond the array; the view is still added, just left
            // without an image.
            if (photoPaths != null && (position < photoPaths.length)) {
                Glide.with(VideoGalleryActivity.this)
                        .load(photoPaths[position])
                        .signature(new ObjectKey(photoKeys.get(photoPaths[position])))
                        .into(photoView);
            }
            container.addView(v);
            return v;
        }
    }
}
