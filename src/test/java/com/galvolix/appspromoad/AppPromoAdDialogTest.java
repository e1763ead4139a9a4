/*
 * Tests AppPromoAdDialog against an ad kept in the default shared preferences. store builds the ad
 * from a Parcel in the order its creator reads it and saves it serialized. Before each test, the
 * PromoAdManager singleton is cleared so getInstance reloads from preferences. create passes a
 * listener that counts dismissals. The tests cover a sized image ad, no ad, the close button and a
 * video ad whose player gets the owner's lifecycle.
 */
package com.galvolix.appspromoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.resources.ViewIds;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AppPromoAdDialogTest {
   @Rule public TemporaryFolder tmp = new TemporaryFolder();
   /**
    * Field initializers run for each test instance, so every test gets its own activity, set up
    * through resume.
    */
   private final ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
   private final AppCompatActivity activity = controller.get();
   private int dismissed;

   private static void idle() {
      shadowOf(Looper.getMainLooper()).idle();
   }

   /** A new process: the manager is made again from what the preferences hold. */
   @Before
   public void newProcess() throws Exception {
      // Clearing the private static instance makes the next getInstance build a new manager from
      // the stored preferences.
      Field instance = PromoAdManager.class.getDeclaredField("instance");
      instance.setAccessible(true);
      instance.set(null, null);
   }

   /** Stores an ad as the loader would: version 1, English title "T" and description "D". */
   private void store(int type, String imageUrl, int width, int height) {
      // The values are written in the order the creator reads them, then the Parcel is rewound.
      Parcel parcel = Parcel.obtain();
      parcel.writeInt(1);
      parcel.writeInt(type);
      parcel.writeInt(1);
      parcel.writeString("en");
      parcel.writeString("T");
      parcel.writeInt(1);
      parcel.writeString("en");
      parcel.writeString("D");
      parcel.writeString("https://example.com/app");
      parcel.writeString(imageUrl);
      parcel.writeInt(0);
      parcel.writeInt(width);
      parcel.writeInt(height);
      parcel.setDataPosition(0);
      // The creator is chosen by type: video ads are read by PromoAd.CREATOR, image ads by
      // SizedPromoAd.CREATOR.
      PromoAd ad = type == PromoAd.TYPE_YOUTUBE ? PromoAd.CREATOR.createFromParcel(parcel) : SizedPromoAd.CREATOR.createFromParcel(parcel);
      parcel.recycle();
      // commit writes synchronously, so the ad is stored before create reads it.
      PreferenceManager.getDefaultSharedPreferences(activity).edit()
            .putString("AppPromoAdLoadingManage_promo_ad", PromoAdSerializer.serialize(ad)).commit();
   }

   private AppPromoAdDialog create() {
      // The listener only counts calls; the tests compare dismissed against the expected number of
      // dismissals.
      return AppPromoAdDialog.create(activity, activity, () -> dismissed++);
   }

   @Test
   public void sizedImagePromoShowsTitleKeepsRatioAndItsActionOpensTheClickUrl() throws Exception {
      File image = new File(tmp.getRoot(), "promo.png");
      // ffmpeg writes a single 1200x600 test-pattern frame, and the test requires exit 0.
      Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=1200x600", "-frames:v", "1", image.getPath())
            .inheritIO().start();
      assertEquals(0, ffmpeg.waitFor());
      store(0, image.getPath(), 1200, 600);

      AppPromoAdDialog dialog = create();
      dialog.show();
      idle();
      assertEquals("T", ((TextView) dialog.findViewById(ViewIds.titleView)).getText().toString());
      assertEquals("D", ((TextView) dialog.findViewById(ViewIds.descriptionView)).getText().toString());
      assertEquals(View.GONE, dialog.findViewById(ViewIds.youtubePlayerView).getVisibility());
      AspectRatioImageView imageView = dialog.findViewById(ViewIds.imageView);
      // At an exact width of 600 with an unspecified height, the 1200:600 ratio gives 600 × 600 /
      // 1200 = 300.
      imageView.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      assertEquals(300, imageView.getMeasuredHeight());

      // The action starts ACTION_VIEW on the click url, dismisses the dialog and marks the ad as
      // used.
      dialog.findViewById(ViewIds.actionButton).performClick();
      idle();
      Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, opened.getAction());
      assertEquals("https://example.com/app", opened.getDataString());
      assertFalse(dialog.isShowing());
      assertEquals(1, dismissed);
      assertFalse(PromoAdManager.getInstance(activity).hasAd());

      // The click is stored: after a restart the ad is still gone, and create tells the listener at once.
      newProcess();
      assertFalse(PromoAdManager.getInstance(activity).hasAd());
      // With no ad left, create returns null and still calls the listener, which raises dismissed
      // to 2.
      assertNull(create());
      assertEquals(2, dismissed);
   }

   @Test
   public void withNoPromoStoredCreateReturnsNullAndTellsTheListener() {
      assertNull(create());
      assertEquals(1, dismissed);
   }

   @Test
   public void closeKeepsTheAdAndAnUnsizedImageHasNoRatio() {
      // A width of 0 gives the image no ratio; the image path points at no file.
      store(0, "/none.png", 0, 600);
      AppPromoAdDialog dialog = create();
      dialog.show();
      idle();
      AspectRatioImageView imageView = dialog.findViewById(ViewIds.imageView);
      // With no ratio, an exact height of 77 is kept as it is.
      imageView.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(77, View.MeasureSpec.EXACTLY));
      assertEquals(77, imageView.getMeasuredHeight());

      // Close dismisses without starting an activity and leaves the ad stored.
      dialog.findViewById(ViewIds.closeButton).performClick();
      idle();
      assertFalse(dialog.isShowing());
      assertEquals(1, dismissed);
      assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
      assertTrue(PromoAdManager.getInstance(activity).hasAd());
   }

   @Test
   public void videoPromoCuesTheVideoIdWhileTheOwnerIsNotResumedAndPausesWithIt() {
      store(PromoAd.TYPE_YOUTUBE, "https://youtu.be/abcDEF12345", 0, 0);
      AppPromoAdDialog dialog = create();
      dialog.show();
      idle();
      View videoView = dialog.findViewById(ViewIds.youtubePlayerView);
      assertEquals(View.VISIBLE, videoView.getVisibility());
      assertEquals(View.GONE, dialog.findViewById(ViewIds.imageView).getVisibility());
      // Pausing before the player is ready means the owner is not resumed, so the test expects
      // cueVideo rather than playback.
      controller.pause();

      // As the device would: the network is there, then the player page reports the API and the player ready.
      ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
      // The shadow lists every registered network callback, and calling onAvailable on each one
      // reports the network as arrived.
      for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
         callback.onAvailable(connectivity.getActiveNetwork());
      }
      idle();
      ShadowWebView page = shadowOf(findWebView(videoView));
      // The page's JavaScript interface is fetched from the shadow by its registered name, and its
      // ready calls are made directly.
      YouTubePlayerBridge bridge = (YouTubePlayerBridge) page.getJavascriptInterface("YouTubePlayerBridge");
      bridge.sendYouTubeIFrameAPIReady();
      bridge.sendReady();
      idle();
      // Player commands reach the page through loadUrl, so the last loaded url carries the cue
      // call with the video id.
      assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().contains("cueVideo('abcDEF12345'"));

      // The owner's stop reaches the player while the dialog shows.
      controller.stop();
      // Stopping the activity while the dialog shows is expected to send pauseVideo to the page.
      idle();
      assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().contains("pauseVideo()"));
   }

   /**
    * Searches depth-first and returns the first WebView in the tree, or null when there is none.
    */
   private static WebView findWebView(View view) {
      if (view instanceof WebView) {
         return (WebView) view;
      }
      if (view instanceof ViewGroup) {
         for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
               return found;
            }
         }
      }
      return null;
   }
}
