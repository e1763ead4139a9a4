package com.lannoza.audiovideoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.android.providers.media.MediaProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The start command (the host's part, not a test: surefire's default patterns skip the name).
 * It starts the app from the manifest's launcher activity under Robolectric and runs the steps of
 * {@code -Dsteps} (separated by ';'); after each step it prints the screen (activity, dialog, visible
 * texts) and saves a PNG under {@code -Dshots} (default target/start). {@code -Dmedia.dir} is the folder
 * the media-store stand-in lists.
 * <pre>
 *   mvn -q -B test -Dtest=StartCommand -Dmedia.dir=/tmp/media -Dsteps='allow; tap video_tools; ...'
 * </pre>
 * Steps (a name is a view id name or a visible text; quote arguments holding spaces or ';'):
 * tap NAME | type NAME [TEXT] (focus first, as a tap; no TEXT clears) | item [NAME] TEXT_OR_INDEX (list or
 * spinner; a dialog's list without NAME) | drag|longdrag NAME FX FY TX TY (a finger, after a long press for
 * longdrag, from one point of the view to another, in fractions of its size) | menu NAME |
 * button positive|negative|neutral (the dialog's) | back | wait (started activities, services and ffmpeg done) |
 * allow | deny (the system permission prompt) |
 * result [PATH] (another app's answer to a request the app made, e.g. a file chooser; none: cancelled).
 * As the host it starts the activities and services the app asked for, delivers results, reports a video
 * view prepared and gives the media player the duration ffprobe reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartCommand {
   private final Application app = RuntimeEnvironment.getApplication();
   private final Deque<Screen> stack = new ArrayDeque<>();
   private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
   private final Map<VideoView, String> prepared = new WeakHashMap<>();
   /** Requests for a result that went to other apps (caller and intent). */
   private final List<Screen> outside = new ArrayList<>();
   private final Map<String, Integer> durations = new HashMap<>();
   private ShadowActivity.PermissionsRequest answered;
   private Toast lastToast;
   private int startId;

   private static class Screen {
      ActivityController<? extends Activity> controller;
      Activity caller;
      Intent intent;
      boolean stopped, translucent;

      Activity activity() {
         return controller.get();
      }
   }

   @Test
   public void run() throws Exception {
      Robolectric.setupContentProvider(MediaProvider.class, MediaProvider.AUTHORITY);
      // Robolectric lists no shared-storage volume: the device's storage is one, for getExternalMediaDirs().
      ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
      // The device's storage is mounted, and StatFs reports the free space of the folder that holds it.
      ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
      File storage = Environment.getExternalStorageDirectory();
      ShadowStatFs.registerStats(storage, (int) (storage.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
            (int) (storage.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (storage.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
      ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(duration(path(source)), 0));
      // An app targeting Android 13+ posts notifications only once POST_NOTIFICATIONS is granted.
      shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
      File shots = new File(System.getProperty("shots", "target/start"));
      if (shots.isDirectory()) {
         try (Stream<Path> old = Files.walk(shots.toPath())) {
            old.sorted(Collections.reverseOrder()).map(Path::toFile).forEach(File::delete);
         }
      }
      shots.mkdirs();

      Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
      System.out.println("[0] start");
      start(launch, null, -1);
      settle();
      show(0, shots);
      List<String> steps = split(System.getProperty("steps", ""), ';');
      for (int i = 0; i < steps.size(); i++) {
         System.out.println("[" + (i + 1) + "] " + steps.get(i));
         step(split(steps.get(i), ' '));
         settle();
         show(i + 1, shots);
      }
      pull(new File(shots, "device"));
   }

   // ---- steps ----

   private void step(List<String> s) throws Exception {
      String cmd = s.get(0);
      switch (cmd) {
         case "tap":
            tap(find(s.get(1)));
            break;
         case "type":
            // A finger's tap gives the field focus first; no TEXT (or an empty one) clears it.
            TextView field = (TextView) find(s.get(1));
            field.requestFocusFromTouch();
            field.setText(s.size() > 2 ? s.get(2) : "");
            break;
         case "drag":
         case "longdrag":
            drag(find(s.get(1)), cmd.equals("longdrag"), Float.parseFloat(s.get(2)), Float.parseFloat(s.get(3)),
                  Float.parseFloat(s.get(4)), Float.parseFloat(s.get(5)));
            break;
         case "item":
            item(s.size() > 2 ? find(s.get(1)) : null, s.get(s.size() - 1));
            break;
         case "menu":
            menu(s.get(1));
            break;
         case "button":
            int which = s.get(1).equals("positive") ? AlertDialog.BUTTON_POSITIVE
                  : s.get(1).equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
            Dialog d = dialog();
            View b = d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which);
            b.performClick();
            break;
         case "back":
            if (dialog() != null) dialog().onBackPressed();
            else top().onBackPressed();
            break;
         case "wait":
            waitDone(Long.getLong("wait.seconds", 600));
            break;
         case "allow":
         case "deny":
            permissions(cmd.equals("allow"));
            break;
         case "result":
            Screen asked = outside.remove(outside.size() - 1);
            shadowOf(asked.caller).receiveResult(asked.intent, s.size() > 1 ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                  s.size() > 1 ? new Intent().setData(Uri.fromFile(new File(s.get(1)))) : null);
            break;
         default:
            throw new IllegalArgumentException("unknown step: " + s);
      }
   }

   /** A list row is clicked through its list; anything else through its nearest clickable view. */
   private void tap(View v) {
      for (View c = v; c != null && c.getParent() instanceof View; c = (View) c.getParent()) {
         if (c.getParent() instanceof AdapterView && !(c.getParent() instanceof Spinner)) {
            AdapterView<?> list = (AdapterView<?>) c.getParent();
            int pos = list.getPositionForView(c);
            list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
            return;
         }
         if (c.isClickable()) {
            c.performClick();
            return;
         }
      }
      v.performClick();
   }

   /**
    * A finger down at a point of the view (fractions of its size), after a long press if asked, moved in
    * small steps to the other point, held still and lifted, through the view's window.
    */
   private void drag(View v, boolean longPress, float fx, float fy, float tx, float ty) {
      int[] at = new int[2];
      v.getLocationInWindow(at);
      float x0 = at[0] + fx * v.getWidth(), y0 = at[1] + fy * v.getHeight();
      float x1 = at[0] + tx * v.getWidth(), y1 = at[1] + ty * v.getHeight();
      long down = SystemClock.uptimeMillis();
      touch(v.getRootView(), down, MotionEvent.ACTION_DOWN, x0, y0);
      if (longPress) idle(ViewConfiguration.getLongPressTimeout() + 100);
      for (int i = 1; i <= 20; i++) {
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
         touch(v.getRootView(), down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20);
      }
      idle(100);
      touch(v.getRootView(), down, MotionEvent.ACTION_UP, x1, y1);
   }

   private static void touch(View root, long down, int action, float x, float y) {
      MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
      root.dispatchTouchEvent(e);
      e.recycle();
   }

   private void item(View named, String value) {
      AdapterView<?> list = named instanceof AdapterView ? (AdapterView<?>) named
            : dialog() instanceof AlertDialog ? ((AlertDialog) dialog()).getListView()
            : ((android.app.AlertDialog) dialog()).getListView();
      int pos = -1;
      for (int i = 0; i < list.getCount() && pos < 0; i++) {
         if (String.valueOf(list.getItemAtPosition(i)).equals(value)) pos = i;
      }
      if (pos < 0) pos = Integer.parseInt(value);
      if (list instanceof Spinner) {
         list.setSelection(pos);
      } else {
         View row = list.getChildAt(pos - list.getFirstVisiblePosition());
         list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
      }
   }

   /**
    * A menu item: the button or the action layout that the toolbar or an action mode shows for it, else through
    * the menu.
    */
   private void menu(String name) {
      int id = id(name);
      if (id == 0) throw new IllegalArgumentException("no id named " + name);
      for (View v : views(top().getWindow().getDecorView())) {
         if (v instanceof ActionMenuItemView && v.isShown() && ((ActionMenuItemView) v).getItemData().getItemId() == id) {
            v.performClick();
            return;
         }
         MenuItem item = v instanceof ActionMenuView ? ((ActionMenuView) v).getMenu().findItem(id) : null;
         if (item != null && item.getActionView() != null && item.getActionView().isShown()) {
            item.getActionView().performClick();
            return;
         }
      }
      Toolbar bar = top().findViewById(id("toolbar"));
      if (bar != null && bar.getMenu().findItem(id) != null) bar.getMenu().performIdentifierAction(id, 0);
      else shadowOf(top()).clickMenuItem(id);
   }

   /** The system's permission prompt: the asking activity pauses under it and gets the answer. */
   private void permissions(boolean allow) {
      Screen screen = stack.peek();
      ShadowActivity.PermissionsRequest req = shadowOf(screen.activity()).getLastRequestedPermission();
      if (req == null || req == answered) throw new IllegalStateException("no permission prompt is showing");
      answered = req;
      int[] results = new int[req.requestedPermissions.length];
      if (allow) {
         shadowOf(app).grantPermissions(req.requestedPermissions);
         for (String p : req.requestedPermissions) {
            if (p.equals(Manifest.permission.POST_NOTIFICATIONS)) {
               shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
            }
         }
      } else {
         shadowOf(app).denyPermissions(req.requestedPermissions);
         Arrays.fill(results, PackageManager.PERMISSION_DENIED);
      }
      screen.controller.pause();
      screen.activity().onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
      screen.controller.resume();
   }

   // ---- the host ----

   /** Does what Android does by itself until nothing moves: activities, results, services, video views. */
   private void settle() throws Exception {
      for (boolean moved = true; moved; ) {
         idle(300);
         // The display draws a frame: scrolls and animations advance as views draw.
         render();
         moved = startActivities() | finishActivities() | runServices() | reportPrepared();
      }
   }

   /**
    * Waits until started activities and services are done and no ffmpeg/ffprobe runs, and then a quiet
    * second passes (background loaders and probes post their answers to the main thread).
    */
   private void waitDone(long seconds) throws Exception {
      long deadline = System.currentTimeMillis() + seconds * 1000, quietSince = System.currentTimeMillis();
      while (System.currentTimeMillis() - quietSince < 1000) {
         if (System.currentTimeMillis() > deadline) throw new IllegalStateException("still busy after " + seconds + " s");
         Thread.sleep(50);
         settle();
         if (!services.isEmpty() || ProcessHandle.current().children().anyMatch(ProcessHandle::isAlive)) {
            quietSince = System.currentTimeMillis();
         }
      }
   }

   private boolean startActivities() {
      List<ShadowActivity.IntentForResult> started = new ArrayList<>();
      if (top() == null) return false;
      for (ShadowActivity.IntentForResult r; (r = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
         started.add(r);
      }
      Collections.reverse(started);
      for (ShadowActivity.IntentForResult r : started) {
         ComponentName c = r.intent.getComponent();
         if (c == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(r.intent, 0);
            if (ri != null && ri.activityInfo.packageName.equals(app.getPackageName())) {
               c = new ComponentName(app, ri.activityInfo.name);
            }
         }
         if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(r.intent.getAction())) {
            System.out.println("  -> the system asks for " + Arrays.toString(
                  r.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + " (answer with: allow | deny)");
            continue;
         }
         if (c == null || !c.getPackageName().equals(app.getPackageName())) {
            System.out.println("  -> another app: " + r.intent + (r.requestCode >= 0 ? " (answer with: result [PATH])" : ""));
            if (r.requestCode >= 0) {
               Screen asked = new Screen();
               asked.caller = top();
               asked.intent = r.intent;
               outside.add(asked);
            }
            continue;
         }
         start(r.intent, top(), r.requestCode);
      }
      return !started.isEmpty();
   }

   @SuppressWarnings("unchecked")
   private void start(Intent intent, Activity caller, int requestCode) throws RuntimeException {
      try {
         Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
         ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
         boolean singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
         // CLEAR_TOP finishes what lies above an instance already there, and that instance too unless it is
         // singleTop (it then gets the intent); else a new one takes its place.
         if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            List<Screen> above = new ArrayList<>();
            for (Screen s : stack) {
               if (s.activity().getClass() == cls) {
                  if (!singleTop) above.add(s);
                  above.forEach(a -> a.activity().finish());
                  break;
               }
               above.add(s);
            }
            finishActivities();
         }
         Screen below = stack.peek();
         if (below != null && below.activity().getClass() == cls && singleTop) {
            below.controller.newIntent(intent);
            return;
         }
         if (below != null) below.controller.pause();
         Screen s = new Screen();
         s.caller = requestCode >= 0 ? caller : null;
         s.intent = intent;
         s.controller = Robolectric.buildActivity(cls, intent);
         stack.push(s);
         s.controller.setup();
         TypedArray a = s.activity().getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
         s.translucent = a.getBoolean(0, false);
         if (below != null && !s.translucent) {
            below.controller.stop();
            below.stopped = true;
         }
         a.recycle();
      } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
         throw new RuntimeException(e);
      }
   }

   /** Finished activities go; a result goes to the one that asked for it, and the new top resumes. */
   private boolean finishActivities() {
      boolean moved = false;
      for (Screen s : new ArrayList<>(stack)) {
         if (!s.activity().isFinishing()) continue;
         moved = true;
         boolean wasTop = stack.peek() == s;
         stack.remove(s);
         if (!s.stopped) s.controller.pause();
         if (s.caller != null && !s.caller.isFinishing()) {
            ShadowActivity sa = shadowOf(s.activity());
            shadowOf(s.caller).receiveResult(s.intent, sa.getResultCode(), sa.getResultIntent());
         }
         if (wasTop && !stack.isEmpty() && !stack.peek().activity().isFinishing()) {
            Screen top = stack.peek();
            if (top.stopped) top.controller.restart();
            top.stopped = false;
            top.controller.resume();
         }
         if (!s.stopped) s.controller.stop();
         s.controller.destroy();
      }
      return moved;
   }

   @SuppressWarnings("unchecked")
   private boolean runServices() throws Exception {
      boolean moved = false;
      for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; moved = true) {
         String name = i.getComponent().getClassName();
         ServiceController<? extends Service> c = services.get(name);
         if (c == null) {
            c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create();
            services.put(name, c);
         } else {
            c.withIntent(i);
         }
         c.startCommand(0, ++startId);
      }
      List<String> stopped = new ArrayList<>();
      for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) stopped.add(i.getComponent().getClassName());
      for (Map.Entry<String, ServiceController<? extends Service>> e : new ArrayList<>(services.entrySet())) {
         if (shadowOf(e.getValue().get()).isStoppedBySelf() || stopped.contains(e.getKey())) {
            services.remove(e.getKey());
            e.getValue().destroy();
            moved = true;
         }
      }
      return moved;
   }

   /** A video view reports prepared once it has a path and a listener, as the platform's player does. */
   private boolean reportPrepared() {
      boolean moved = false;
      if (top() == null) return false;
      for (View v : views(top().getWindow().getDecorView())) {
         if (!(v instanceof VideoView)) continue;
         String path = shadowOf((VideoView) v).getVideoPath();
         if (path == null) path = shadowOf((VideoView) v).getVideoURIString();
         MediaPlayer.OnPreparedListener l = shadowOf((VideoView) v).getOnPreparedListener();
         if (path == null || l == null || path.equals(prepared.get(v))) continue;
         prepared.put((VideoView) v, path);
         try {
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(path);
            mp.prepare();
            shadowOf((VideoView) v).setDuration(mp.getDuration());
            l.onPrepared(mp);
            moved = true;
         } catch (Exception e) {
            throw new RuntimeException(e);
         }
      }
      return moved;
   }

   // ---- the screen ----

   private void show(int n, File shots) throws Exception {
      Activity a = top();
      Dialog d = dialog();
      StringBuilder texts = new StringBuilder();
      for (Activity v : visible()) texts(v.getWindow().getDecorView(), texts);
      if (d != null) texts(d.getWindow().getDecorView(), texts.append(" || dialog:"));
      System.out.println("  screen: " + (a == null ? "(none: the app closed)" : a.getClass().getSimpleName())
            + (d != null ? " + dialog" : "") + (services.isEmpty() ? "" : "; running: " + services.keySet()));
      System.out.println("  texts:" + texts);
      Toast t = ShadowToast.getLatestToast();
      if (t != null && t != lastToast) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
      lastToast = t;
      Bitmap bmp = render();
      if (bmp == null) return;
      File png = new File(shots, String.format("%02d-%s.png", n, a.getClass().getSimpleName()));
      try (FileOutputStream out = new FileOutputStream(png)) {
         bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("  png: " + png.getPath());
   }

   /** The screens one sees: the top one and, under a translucent one, those below. */
   private List<Activity> visible() {
      List<Activity> seen = new ArrayList<>();
      for (Screen s : stack) {
         seen.add(0, s.activity());
         if (!s.translucent) break;
      }
      return seen;
   }

   /** Draws the visible screens and a dialog over them, dimmed, as the display shows them. */
   private Bitmap render() {
      if (top() == null) return null;
      View decor = top().getWindow().getDecorView();
      Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bmp);
      canvas.drawColor(Color.WHITE);
      for (Activity v : visible()) v.getWindow().getDecorView().draw(canvas);
      Dialog d = dialog();
      if (d != null) {
         View dv = d.getWindow().getDecorView();
         canvas.drawColor(0x99000000);
         canvas.translate((bmp.getWidth() - dv.getWidth()) / 2f, (bmp.getHeight() - dv.getHeight()) / 2f);
         dv.draw(canvas);
      }
      return bmp;
   }

   private static void texts(View root, StringBuilder out) {
      for (View v : views(root)) {
         if (v instanceof TextView && v.isShown() && v.getGlobalVisibleRect(new Rect())
               && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
         }
      }
   }

   /**
    * Copies the device's shared storage out, as adb pull would: Robolectric keeps it in two temporary folders,
    * the storage's and the public folders' (Pictures, DCIM ..., where the media store writes).
    */
   private void pull(File to) throws IOException {
      for (File dir : new File[]{Environment.getExternalStorageDirectory(), Environment.getExternalStoragePublicDirectory(null)}) {
         Path root = dir.toPath();
         if (!Files.isDirectory(root)) continue;
         try (Stream<Path> files = Files.walk(root)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
               Path out = to.toPath().resolve(root.relativize(f));
               Files.createDirectories(out.getParent());
               Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
               System.out.println("device file: " + out + " (" + Files.size(out) + " bytes)");
            }
         }
      }
   }

   // ---- lookups ----

   private Activity top() {
      return stack.isEmpty() ? null : stack.peek().activity();
   }

   /** The latest showing dialog of the top activity. */
   private Dialog dialog() {
      List<Dialog> shown = ShadowDialog.getShownDialogs();
      for (int i = shown.size() - 1; i >= 0; i--) {
         Dialog d = shown.get(i);
         Context c = d.getContext();
         while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
         if (d.isShowing() && c == top()) return d;
      }
      return null;
   }

   private int id(String name) {
      int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
      return id != 0 ? id : app.getResources().getIdentifier(name, "id", "android");
   }

   /** The shown view of the top window with this id name, else the one showing this text. */
   private View find(String name) {
      List<View> roots = new ArrayList<>();
      if (dialog() != null) roots.add(dialog().getWindow().getDecorView());
      roots.add(top().getWindow().getDecorView());
      int id = id(name);
      for (View root : roots) {
         for (View v : views(root)) {
            if (v.isShown() && ((id != 0 && v.getId() == id)
                  || (v instanceof TextView && ((TextView) v).getText().toString().equals(name)))) {
               return v;
            }
         }
      }
      throw new IllegalArgumentException("nothing on the screen is named or reads: " + name);
   }

   /** The view tree in drawing order. */
   private static List<View> views(View root) {
      List<View> all = new ArrayList<>();
      all.add(root);
      if (root instanceof ViewGroup) {
         for (int j = 0; j < ((ViewGroup) root).getChildCount(); j++) all.addAll(views(((ViewGroup) root).getChildAt(j)));
      }
      return all;
   }

   // ---- media ----

   private static String path(DataSource source) {
      try {
         Field f = DataSource.class.getDeclaredField("dataSource");
         f.setAccessible(true);
         String s = (String) f.get(source);
         return s.startsWith("file:") ? Uri.parse(s).getPath() : s;
      } catch (ReflectiveOperationException e) {
         throw new RuntimeException(e);
      }
   }

   /** The duration ffprobe reads, in ms (0 if it reads none). */
   private int duration(String path) {
      return durations.computeIfAbsent(path, p -> {
         try {
            Process pr = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", p)
                  .redirectErrorStream(true).start();
            String out = new String(pr.getInputStream().readAllBytes()).trim();
            pr.waitFor();
            return out.matches("[0-9.]+") ? (int) (Double.parseDouble(out) * 1000) : 0;
         } catch (Exception e) {
            return 0;
         }
      });
   }

   private static void idle(long ms) {
      for (long t = 0; t < ms; t += 50) {
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      }
   }

   /** Splits at sep (';' also at line ends, ' ' at any blank) outside double quotes; words lose their quotes. */
   private static List<String> split(String s, char sep) {
      List<String> out = new ArrayList<>();
      StringBuilder cur = new StringBuilder();
      boolean quoted = false;
      for (char c : (s + sep).toCharArray()) {
         if (c == '"') quoted = !quoted;
         if (!quoted && (c == sep || (sep == ';' ? c == '\n' : Character.isWhitespace(c)))) {
            if (cur.toString().trim().length() > 0) out.add(cur.toString().trim());
            cur.setLength(0);
         } else if (sep == ';' || c != '"') {
            cur.append(c);
         }
      }
      return out;
   }
}
