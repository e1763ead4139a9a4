/*
 * Runs a queue of ffmpeg conversion tasks one at a time as an Android started service, keeps a
 * foreground progress notification, and reports each task's life to registered listeners. Intents
 * reach handleIntent on the main thread, which fills the static allCommands and queuedCommands
 * lists and, when idle, starts a worker thread with its own looper. On message 1 the worker's
 * CommandHandler takes the next queued task, may move its output into MediaStore, and hands it to
 * FfmpegExecutor. ffmpegListener turns ffmpeg output into progress and completion, and every
 * listener-facing event goes through the main-thread commandHandler by message code. Code 4
 * (finished) either asks the worker for the next task or sends code 7, which fails leftovers,
 * stops the worker, shows the finish notification and stops the service.
 */
package com.galvolix.fmpegmediaconverter.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.galvolix.easypermissionsrequest.PermissionsRequestActivity;
import com.galvolix.fmpegmediaconverter.activity.ConvertReportActivity;
import com.galvolix.fmpegmediaconverter.activity.MultiConvertActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ffmpeg.FFmpegCommand;
import ffmpeg.FfmpegListener;
import ffmpeg.FfmpegExecutor;

import logging.Logger;

import app.media2.MediaIntents;
import app.media2.SoundPlayer;

import app.resourceids.AttrIds;
import app.resourceids.MiscIds;
import app.resourceids.StringIds;

import app.transfer.DownloadTask;
import app.transfer.TaskInfo;

import util.AppFlags;
import app.util.FileUtils;

/**
 * Not bindable, since onBind returns null; clients start it with intents from buildConvertIntent
 * or buildCancelIntent and observe it through the static listener list.
 */
public class MultiConvertService extends Service {
    /**
     * Callbacks are delivered on the main thread, either directly from intent handling or through
     * commandHandler, which is bound to the main looper.
     */
    public interface ConvertListener {
        /**
         * Receives the live allCommands list, not a copy.
         */
        void onQueued(List<TaskInfo> all);
        /**
         * prevCommand is the last entry of finishedCommands, or null when no task has finished
         * yet.
         */
        void onCommandAdvanced(TaskInfo prevCommand, TaskInfo nextCommand);
        void onCommandStarted(TaskInfo command);
        /**
         * progress is a whole percentage from 0 to 100, while the passed TaskInfo is a copy whose
         * progress field holds elapsed milliseconds.
         */
        void onProgress(TaskInfo command, int progress);
        void onCommandFinished(TaskInfo cmd);
        void onCommandUpdated(TaskInfo command);
        void onCommandsAdded(List<TaskInfo> added);
        /**
         * Also called when the queue simply runs out, because that path sends code 7 with a null
         * exception; the list is a fresh copy of allCommands for each listener.
         */
        void onServiceFailed(Exception e, List<TaskInfo> all);
        void onCommandFailed(TaskInfo cmd);
    }

    /**
     * Every task accepted in the current session, in arrival order and capped at 10; it is static,
     * so it outlives the service instance and is read by getAllCommands and the finish report.
     */
    private static final List allCommands = new ArrayList<>();
    /**
     * Lowercased so it can be matched against lowercased ffmpeg output lines.
     */
    private static final String noSpaceMessage = "No space left on device".toLowerCase();
    /**
     * Created lazily on the worker thread the first time it starts, then kept for later runs.
     */
    private FfmpegExecutor ffmpegShell;

    /**
     * Listeners are compared by identity, and the list is cleared when the service shuts down.
     */
    private static final List listeners = new ArrayList<>();

    /**
     * Tasks still waiting, with the next one at index 0; pollNextCommand removes from the front.
     */
    private static final List queuedCommands = new ArrayList<>();
    /**
     * Tasks that have ended: copies for a running task that succeeded, failed or was cancelled,
     * and the original objects for tasks cancelled while queued.
     */
    private static final List finishedCommands = new ArrayList<>();
    /**
     * Task the worker is running, set by pollNextCommand and cleared by cancellation or shutdown.
     */
    private static TaskInfo currentCommand;
    /**
     * Monitor for the startWorker/workerRunnable handshake and for most changes to the task lists
     * and currentCommand.
     */
    private final Object lock = new Object();
    /**
     * Used only to post startForegroundTask with a delay and to remove it again.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler workerHandler;
    private Thread workerThread;
    /**
     * True from startWorker until shutdownWithError; many intent branches act differently
     * depending on it.
     */
    private static boolean serviceRunning = false;
    /**
     * When false, cleanupOutput returns at once and no sound is played at the end of the queue.
     */
    private static boolean cleanupEnabled = true;
    /**
     * Extras of the first convert intent of a session plus icon ids and the parent class;
     * getServiceArg reads from it.
     */
    private static Bundle serviceArgs;
    private RemoteViews progressViews;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder progressBuilder;
    /**
     * Resource id of the mipmap named ic_launcher; 0 means it has not been looked up yet.
     */
    private int launcherIconId = 0;
    /**
     * Last percentage drawn in the notification; reset to -1 for each task so its first progress
     * value always redraws.
     */
    private int lastProgress = -1;
    private int notifIconId;
    private Class parentClass;
    private SoundPlayer notificationHelper;
    /**
     * Set by the cancel-all intent; the listener callbacks, failCurrentCommand,
     * completeCurrentCommand and CommandHandler then return early.
     */
    private boolean cancelledAll;
    private PowerManager.WakeLock wakeLock;
    /**
     * Set in onProcessStarted so that cancellation can destroy the running ffmpeg process.
     */
    private Process ffmpegProcess;
    /**
     * Set when an output line contains the no-space message; it makes a failed task end as
     * NO_LEFT_SPACE_ERROR instead of FAIL.
     */
    private boolean noSpaceLeft;
    /**
     * True once startForeground succeeded; it decides between startForeground and a plain notify
     * for notification id 1.
     */
    private boolean foregroundStarted = false;
    /**
     * On Android O and later, onCreate posts this 4 seconds ahead as a fallback, in case no intent
     * has put the service in the foreground by then.
     */
    private final Runnable startForegroundTask = new Runnable() {
        @Override
        public void run() {
            if(!foregroundStarted) {
                startForegroundNotification();
            }
        }
    };

    /**
     * Set by startWorker before the thread starts; workerRunnable clears it on both its success
     * and failure paths so the wait loop in startWorker ends.
     */
    private boolean workerStarting = false;
    // Prepares the ffmpeg shell, then runs the worker looper
    Runnable workerRunnable = new Runnable() {
        @Override
        public void run() {
            // A looper must exist on this thread before CommandHandler can be bound to it below.
            Looper.prepare();

            if (ffmpegShell == null) {
                try {
                    // If creating the executor throws, the handler is never created, so
                    // startWorker finds workerHandler null and calls failPreparation.
                    ffmpegShell = FfmpegExecutor.getInstance(MultiConvertService.this);
                } catch (Throwable throwable) {
                    workerStarting = false;

                    try {
                        // notifyAll needs the monitor held; it wakes startWorker, which then
                        // rechecks workerStarting.
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    } catch(IllegalMonitorStateException exception4) {
                    }

                    ffmpegShell = null;
                    return;
                }
            }


            // The handler is assigned before workerStarting is cleared, so startWorker sees it
            // once it wakes.
            workerHandler = new CommandHandler(Looper.myLooper());
            workerStarting = false;
            try {
                synchronized (lock) {
                    lock.notifyAll();
                }
            } catch(IllegalMonitorStateException exception4) {
            }

            // Blocks and processes worker messages until shutdownWithError quits this looper.
            Looper.loop();
        }
    };

    /**
     * Time of the last progress report in milliseconds; -1 makes the next progress line report at
     * once, regardless of the one-second limit.
     */
    private long lastProgressTime = -1;
    /**
     * Main-thread dispatcher; codes are 1 process started, 2 progress, 3 task updated, 4 task
     * finished, 5 started, 6 failed, and 7 shut the whole run down.
     */
    private final Handler commandHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by onProcessStarted with a copy of the task that has just begun.
                case 1: {
                    TaskInfo info = (TaskInfo) msg.obj;
                    for (ConvertListener convertListener : (List<ConvertListener>) listeners) {
                        if (convertListener != null) {
                            TaskInfo prevCmd = finishedCommands.size() > 0
                                    ? (TaskInfo) finishedCommands.get(finishedCommands.size() - 1)
                                    : null;
                            convertListener.onCommandAdvanced(prevCmd, info);
                        }
                    }
                    break;
                }
                case 2: {
                    TaskInfo info = (TaskInfo) msg.obj;
                    int progress = msg.arg1;
                    // The notification is refreshed before the listeners are told about the new
                    // percentage.
                    updateProgressNotification(progress);
                    for (ConvertListener convertListener : (List<ConvertListener>) listeners) {
                        if (convertListener != null) {
                            convertListener.onProgress(info, progress);
                        }
                    }
                    break;
                }
                case 3: {
                    TaskInfo info = (TaskInfo) msg.obj;
                    dispatchCommandUpdate(info);
                    break;
                }
                // A task has ended: the next one is requested from the worker, or, when nothing is
                // queued, the finish sound plays, any pending start request is dropped and code 7
                // ends the run.
                case 4: {
                    TaskInfo info = (TaskInfo) msg.obj;
                    // A finished message without a task is ignored and does not advance the queue.
                    if (info != null) {
                        dispatchCommandFinished(info);
                        if (!queuedCommands.isEmpty()) {
                            workerHandler.sendEmptyMessage(1);
                        } else {
                            cleanupOutput();
                            workerHandler.removeMessages(1);
                            commandHandler.sendEmptyMessage(7);
                        }
                    }
                    break;
                }
                case 5: {
                    TaskInfo info = (TaskInfo) msg.obj;
                    for (ConvertListener convertListener : (List<ConvertListener>) listeners) {
                        if (convertListener != null) {
                            convertListener.onCommandStarted(info);
                        }
                    }
                    break;
                }
                case 6: {
                    TaskInfo info = (TaskInfo) msg.obj;
                    for (ConvertListener convertListener : (List<ConvertListener>) listeners) {
                        if (convertListener != null) {
                            convertListener.onCommandFailed(info);
                        }
                    }
                    break;
                }
                // Ends the run; msg.obj is the exception to report, or null when the queue ran out
                // normally.
                case 7: {
                    // Pending progress, update, start and finished messages are dropped so no
                    // stale event reaches listeners after shutdown.
                    removeMessages(2);
                    removeMessages(4);
                    removeMessages(3);
                    removeMessages(1);

                    // Tasks still queued at this point are marked FAIL and reported as finished;
                    // dispatchCommandFinished calls the listeners directly because this runs on
                    // the main looper.
                    for (TaskInfo info : (List<TaskInfo>) queuedCommands) {
                        if (info == null)
                            continue;
                        info.status = TaskInfo.Status.FAIL;
                        dispatchCommandFinished(info);
                    }

                    // A task still RUNNING is recorded as a failed copy, while the shared object
                    // also gets FAIL.
                    if(null != currentCommand && currentCommand.status == TaskInfo.Status.RUNNING) {
                        currentCommand.status = TaskInfo.Status.FAIL;
                        TaskInfo copy = TaskInfo.copy(currentCommand);
                        copy.status = TaskInfo.Status.FAIL;
                        finishedCommands.add(copy);
                        dispatchCommandFinished(copy);
                    }
                    // The queue is moved into finishedCommands before it is cleared, so the report
                    // still contains those tasks.
                    finishedCommands.addAll(queuedCommands);
                    queuedCommands.clear();
                    currentCommand = null;
                    // The cast requires msg.obj to be an Exception or null.
                    shutdownWithError((Exception) msg.obj);
                    break;
                }
            }
        }
    };

    /**
     * Runs on the worker thread and reacts only to code 1, meaning start the next task.
     */
    private class CommandHandler extends Handler {
        private CommandHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Wait until the main handler has delivered the pending updates
                while(commandHandler.hasMessages(3) || commandHandler.hasMessages(2) || commandHandler.hasMessages(1) || commandHandler.hasMessages(4)) {
                }
                // Selection and setup happen under lock, while ffmpeg itself is started from a
                // separately posted runnable that runs after this block has released the lock.
                synchronized (lock) {

                    // After cancel-all, no new task starts.
                    if(cancelledAll) {
                        return;
                    }

                    currentCommand = pollNextCommand();
                    // An empty queue ends the run: the finish sound plays and code 7 shuts the
                    // service down.
                    if(null == currentCommand) {
                        cleanupOutput();
                        commandHandler.sendEmptyMessage(7);
                    } else {
                        // Permissions are checked before each task; if they are missing, the run
                        // ends with an IOException placed at the front of the main queue so it is
                        // handled before other pending events.
                        if(!PermissionsRequestActivity.hasRequiredPermissions(MultiConvertService.this)) {
                            removeMessages(1);
                            Message errorMsg = Message.obtain();
                            errorMsg.obj = new IOException("Storage permission not granted");
                            errorMsg.what = 7;
                            commandHandler.sendMessageAtFrontOfQueue(errorMsg);
                        } else {
                            try {
                                // A failure to raise the priority is ignored.
                                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                            } catch(Throwable exception) {
                            }
                            // Per-task state is reset so progress and the out-of-space flag from
                            // the previous task do not carry over.
                            lastProgress = -1;
                            noSpaceLeft = false;

                            try {
                                // RUNNING is set first because the listener callbacks,
                                // failCurrentCommand, completeCurrentCommand and
                                // cancelCurrentCommand act only on a RUNNING task.
                                currentCommand.status = TaskInfo.Status.RUNNING;
                                // The result is only logged; when the MediaStore move does not
                                // happen, the task runs with its original output path.
                                if(changePathIfRequired(currentCommand)) {
                                    Logger.debug("MultiConvertService", "changePathIfRequired: SUCCESS: " + currentCommand.path);
                                } else {
                                    Logger.debug("MultiConvertService", "changePathIfRequired: FAILED: " + currentCommand.path);
                                }

                                // The output's parent directory must exist or be creatable,
                                // otherwise the task fails before ffmpeg is started.
                                if (!ensureOutputDirectory(currentCommand.path)) {
                                    failCurrentCommand();
                                } else {
                                    // The posted runnable rechecks RUNNING, since a cancellation
                                    // can arrive between this point and its execution.
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if(currentCommand != null && currentCommand.status == TaskInfo.Status.RUNNING) {
                                                    ffmpegShell.execute(currentCommand.request, ffmpegListener);
                                                    return;
                                                }
                                                // The task is no longer running, so the worker asks
                                                // itself for the next one.
                                                sendEmptyMessage(1);
                                            } catch(Throwable throwable) {
                                                // If execution throws, a still-alive process is
                                                // cancelled, which also deletes the partial output;
                                                // otherwise the task is marked as failed.
                                                if(isProcessAlive(ffmpegProcess)) {
                                                    cancelCurrentCommand();
                                                } else {
                                                    failCurrentCommand();
                                                }
                                            }
                                        }
                                    });
                                }
                            } catch(Throwable throwable1) {
                                // If no task was taken, the worker just tries the next one;
                                // otherwise the current task fails.
                                if(null == currentCommand) {
                                    sendEmptyMessage(1);
                                } else {
                                    failCurrentCommand();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives FfmpegExecutor events; each callback ignores them unless the current task is
     * RUNNING and cancel-all has not been requested.
     */
    private final FfmpegListener ffmpegListener = new FfmpegListener() {
        @Override
        public void onOutput(final String output) {
            Logger.debug("FFmpegShell", output);
            if(currentCommand != null && currentCommand.status == TaskInfo.Status.RUNNING) {
                if(cancelledAll) {
                    return;
                }

                // Blank and whitespace-only lines are skipped before the no-space check and
                // progress parsing.
                if(!TextUtils.isEmpty(output) && !TextUtils.isEmpty(output.trim())) {
                    if(output.toLowerCase().contains(noSpaceMessage)) {
                        noSpaceLeft = true;
                    }
                    parseProgressLine(output);
                }
            }
        }

        @Override
        public void onProcessStarted(Process process) {
            // Reset so the first progress line of the new process reports at once.
            lastProgressTime = -1;

            if(currentCommand != null && currentCommand.status == TaskInfo.Status.RUNNING) {
                if(cancelledAll) {
                    return;
                }

                // Kept so that cancelCurrentCommand and shutdownWithError can destroy the process.
                ffmpegProcess = process;
                // A copy is sent so listeners see a snapshot that later worker-side changes do not
                // alter.
                TaskInfo copy = TaskInfo.copy(currentCommand);
                Message message2 = Message.obtain();
                message2.what = 1;
                message2.obj = copy;

                commandHandler.sendMessage(message2);
            }
        }

        @Override
        public void onFinished(int exitCode) {
            lastProgressTime = -1;

            if(currentCommand != null && currentCommand.status == TaskInfo.Status.RUNNING) {
                if(cancelledAll) {
                    return;
                }

                // Exit code 0 counts as success; any other code fails the task.
                if(exitCode == 0) {
                    completeCurrentCommand();
                    return;
                }
                failCurrentCommand();
            }
        }
    };

    /**
     * Runs on the main thread from code 2; returns when the service is not running and redraws
     * only when the percentage changed.
     */
    private void updateProgressNotification(int progress) {
        if(!serviceRunning) {
            return;
        }

        synchronized (lock) {
            if(lastProgress != progress) {
                TaskInfo current = currentCommand;
                if(current != null && current.status == TaskInfo.Status.RUNNING) {
                    // The notification title shows the task's key field.
                    String processId = currentCommand.key;
                    lastProgress = progress;

                    if(progressViews == null) {
                        progressViews = new RemoteViews(getPackageName(), AttrIds.notificationLayout);
                    }

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        createNotificationChannel("com.galvolix.fmpegmediaconverter.PROGRESS_CHANNEL_ID");
                    }

                    // A new builder is made whenever the service is not yet in the foreground;
                    // foregroundStarted is cleared so the first draw below goes through
                    // startForeground.
                    if(!foregroundStarted || progressBuilder == null) {
                        progressBuilder = new NotificationCompat.Builder(this, "com.galvolix.fmpegmediaconverter.PROGRESS_CHANNEL_ID")
                                .setContent(progressViews)
                                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                                .setOngoing(true)
                                .setOnlyAlertOnce(true)
                                .setContentTitle(processId);
                        foregroundStarted = false;
                    }

                    progressBuilder.setSmallIcon(notifIconId);
                    Intent intent = new Intent(this, MultiConvertActivity.class);
                    intent.putExtra("fromNotification", true);

                    TaskStackBuilder builder1 = TaskStackBuilder.create(this);
                    builder1.addParentStack(MultiConvertActivity.class);
                    builder1.addNextIntent(intent);

                    // Request code 1 keeps this PendingIntent separate from the finish
                    // notification's code 0; FLAG_UPDATE_CURRENT refreshes its extras, and
                    // AppFlags decides whether FLAG_IMMUTABLE is added.
                    PendingIntent pendingIntent = builder1.getPendingIntent(1, AppFlags.immutablePendingIntents ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
                    progressViews.setViewVisibility(MiscIds.progressLayout, View.VISIBLE);
                    progressViews.setViewVisibility(MiscIds.messageLayout, View.INVISIBLE);

                    progressBuilder.setContentIntent(pendingIntent);
                    progressBuilder.setAutoCancel(true);

                    progressViews.setTextViewText(MiscIds.timeText, DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
                    progressViews.setTextViewText(MiscIds.secondTimeText, DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
                    progressViews.setTextViewText(MiscIds.titleText, processId);
                    progressViews.setTextViewText(MiscIds.subtitleText, getString(StringIds.progressSubtitle));
                    progressViews.setImageViewResource(MiscIds.iconImage, launcherIconId);
                    progressViews.setTextViewText(MiscIds.percentText, progress + "%");

                    // Determinate bar with a maximum of 100, matching the percentage scale.
                    progressViews.setProgressBar(MiscIds.progressBar, 100, progress, false);
                    progressViews.setTextViewText(MiscIds.maxPercentText, "100%");
                    progressViews.setTextViewText(MiscIds.progressTitleText, processId);

                    try {
                        Notification notif = progressBuilder.build();
                        // The first draw promotes the service with notification id 1; later draws
                        // replace that same id through notify.
                        if(!foregroundStarted) {
                            startForeground(1, notif);
                            foregroundStarted = true;
                        } else {
                            getNotificationManager().notify(1, notif);
                        }
                        // Stamped here as well, so the one-second limit in parseProgressLine also
                        // counts from the last notification.
                        lastProgressTime = now();
                    } catch(Throwable throwable) {
                    }
                }
            }
        }
    }

    /**
     * Returns null before any arguments were stored or when the key is absent.
     */
    public static Object getServiceArg(String key) {
        return serviceArgs == null ? null : serviceArgs.get(key);
    }

    /**
     * Replaces notification id 1 with a finish message; tapping it opens ConvertReportActivity
     * with clones of all tasks of the session.
     */
    public void showFinishNotification() {
        synchronized (lock) {
            try {
                if(progressViews == null) {
                    progressViews = new RemoteViews(getPackageName(), AttrIds.notificationLayout);
                }

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createNotificationChannel("com.galvolix.fmpegmediaconverter.FINISH_CHANNEL_ID");
                }

                // A fresh builder on the finish channel without setOngoing, so this notification
                // is not marked ongoing.
                progressBuilder = new NotificationCompat.Builder(this, "com.galvolix.fmpegmediaconverter.FINISH_CHANNEL_ID")
                        .setContent(progressViews)
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle()).setSmallIcon(notifIconId);

                List report = new ArrayList<>();
                for (TaskInfo task : (List<TaskInfo>) allCommands) {
                    // Each task is cloned so the report does not change if the static list is
                    // cleared or edited later.
                    report.add(task.clone());
                }
                TaskInfo[] reportList = (TaskInfo[]) report.toArray(new TaskInfo[0]);
                String bannerId = (String) getServiceArg("ARG_BANNER_ID");
                Intent intent2 = ConvertReportActivity.createIntent(this, reportList, bannerId);

                TaskStackBuilder builder2 = TaskStackBuilder.create(this);
                builder2.addNextIntent(intent2);

                PendingIntent pendingIntent2 = builder2.getPendingIntent(
                        0,
                        AppFlags.immutablePendingIntents ?
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT
                );

                progressViews.setViewVisibility(MiscIds.progressLayout, View.INVISIBLE);
                progressViews.setViewVisibility(MiscIds.messageLayout, View.VISIBLE);

                // If the icon was not resolved in this instance, the id saved in serviceArgs is
                // used instead.
                if(launcherIconId == 0) {
                    launcherIconId = serviceArgs.getInt("ARG_LAUNCHER_ICON");
                }

                progressViews.setImageViewResource(MiscIds.iconImage, launcherIconId);
                progressViews.setTextViewText(MiscIds.titleText, getString(StringIds.finishTitle));
                progressViews.setTextViewText(MiscIds.subtitleText, getString(StringIds.finishSubtitle));
                progressViews.setTextViewText(MiscIds.timeText, DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
                progressViews.setTextViewText(MiscIds.secondTimeText, DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
                progressBuilder.setContentTitle(getString(StringIds.finishContentTitle));
                progressBuilder.setContentIntent(pendingIntent2);
                progressBuilder.setOnlyAlertOnce(true);

                // Uses id 1 like the progress notification; shutdownWithError calls
                // stopForeground(true) before this, so the finish message is posted after the
                // foreground one has been removed.
                getNotificationManager().notify(1, progressBuilder.build());
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Turns an ffmpeg H:M:S time into milliseconds, e.g. "00:01:30.50" gives (0*3600 + 1*60 +
     * 30.5) * 1000 = 90500.0. Fewer than three colon-separated parts or a non-numeric part gives
     * -1, and null is treated as the empty string, which also gives -1.
     */
    private double parseTimeToMillis(String timeString) {
        if(null == timeString) {
            timeString = "";
        }

        String[] timeParts = timeString.split(":");
        if(timeParts.length < 3) {
            return -1.0;
        }

        try {
            return ((Double.parseDouble(timeParts[0]) * 60.0d * 60.0d) + (Double.parseDouble(timeParts[1]) * 60.0d) + Double.parseDouble(timeParts[2])) * 1000.0d;
        } catch (NumberFormatException nfe) {
            return -1.0;
        }
    }

    /**
     * Parses ffmpeg status lines that start with frame= or size=; the lookbehind regex takes the
     * digits, colons and dots after time=. For example, "frame= 100 fps=25 time=00:00:04.00
     * bitrate=…" gives 4000 ms, and with a priority of 8000 that is 50 percent. A value such as
     * time=n/a matches an empty string, parses to -1 and is skipped.
     */
    private void parseProgressLine(String line) {
        synchronized (lock) {
            if(null != line) {
                String normalized = line.toLowerCase().trim();
                if (normalized.startsWith("frame=") || normalized.startsWith("size=")) {
                    Matcher matcher = Pattern.compile("(?<=time=)[ ]*[\\d:.]*").matcher(normalized);
                    if (matcher.find()) {
                        String currentTime = matcher.group().trim();
                        double currentMillis = parseTimeToMillis(currentTime);
                        if (currentMillis < 0.0) {
                            return;
                        }

                        TaskInfo currentCmd = currentCommand;
                        if (currentCmd != null) {
                            // priority is the task's total length in milliseconds; queuing rejects
                            // values of 0 or less, so the division has a positive divisor.
                            int totalMillis = currentCmd.priority;
                            double progress = (currentMillis / ((double) totalMillis)) * 100.0d;
                            // Overshoot is clamped: 8200 ms against 8000 gives 102.5, which
                            // becomes 100, and the time is rewritten to the formatted total so the
                            // stored progress does not exceed the length.
                            if (progress > 100.0d) {
                                currentTime = MediaIntents.formatTime("HH:mm:ss" + ".SS", totalMillis);
                                progress = 100.0d;
                            }

                            long now = now();

                            // Report at most once per second, except for completion
                            if (progress >= 0.0d && (progress == 100.0d || now - lastProgressTime >= 1000)) {
                                lastProgressTime = now;
                                // The task's progress field stores elapsed milliseconds, not the
                                // percentage.
                                currentCommand.progress = (int) parseTimeToMillis(currentTime);
                                TaskInfo cmdCopy = TaskInfo.copy(currentCommand);
                                Message message = Message.obtain();
                                message.what = 2;
                                message.obj = cmdCopy;
                                // The percentage is truncated, so 49.9 is reported as 49.
                                message.arg1 = (int) progress;
                                commandHandler.sendMessage(message);
                            }
                        }
                    }
                }
            }
        }
    }

    private long now() {
        return System.currentTimeMillis();
    }

    /**
     * exitValue throws IllegalThreadStateException while the process is still running, so that
     * exception means alive; a null process counts as not alive.
     */
    private boolean isProcessAlive(Process process) {
        if(null == process) {
            return false;
        }

        try {
            process.exitValue();
            return false;
        } catch(IllegalThreadStateException illegalThreadStateException) {
            return true;
        }
    }

    /**
     * On the main looper, listeners are called directly; from any other thread, the update is sent
     * to the front of the main queue so it comes before queued progress messages.
     */
    private void dispatchCommandUpdate(TaskInfo command) {
        if(Looper.myLooper() == commandHandler.getLooper()) {
            for (ConvertListener convertListener : (List<ConvertListener>) listeners) {
                if (convertListener != null) {
                    convertListener.onCommandUpdated(command);
                }
            }
        } else {
            Message message = Message.obtain();
            message.what = 3;
            message.obj = command;

            commandHandler.sendMessageAtFrontOfQueue(message);
        }
    }

    /**
     * Acts only on a RUNNING task: marks it CANCEL, records a copy, kills ffmpeg, deletes the
     * partial output, then schedules the next step after 200 ms.
     */
    private void cancelCurrentCommand() {
        int msgId;
        synchronized (lock) {
            if(currentCommand == null || currentCommand.status != TaskInfo.Status.RUNNING) {
                return;
            }

            TaskInfo.Status statusCancel = TaskInfo.Status.CANCEL;
            currentCommand.status = statusCancel;
            if(null != workerHandler) {
                workerHandler.removeMessages(1);
            }

            // Pending progress, start and finished messages are dropped so the cancelled task does
            // not show as advancing or finishing afterwards.
            commandHandler.removeMessages(2);
            commandHandler.removeMessages(1);
            commandHandler.removeMessages(4);

            TaskInfo copy = TaskInfo.copy(currentCommand);
            copy.status = statusCancel;
            currentCommand = null;
            finishedCommands.add(copy);
            // destroy is repeated until exitValue reports that the process has ended.
            while(isProcessAlive(ffmpegProcess)) {
                ffmpegProcess.destroy();
            }
            ffmpegProcess = null;
            FileUtils.deleteFile(copy.path);
            dispatchCommandUpdate(copy);
        }

        if(null != workerHandler) {
            workerHandler.removeMessages(1);
        }

        currentCommand = null;
        Handler handlerWhat;
        // With no worker or an empty queue, the finish sound plays and code 7 ends the run;
        // otherwise the worker gets code 1 for the next task. Both are delayed by 200 ms.
        if(null == workerHandler || queuedCommands.isEmpty()) {
            cleanupOutput();
            handlerWhat = commandHandler;
            msgId = 7;
        } else {
            msgId = 1;
            handlerWhat = workerHandler;
        }

        handlerWhat.sendEmptyMessageDelayed(msgId, 200);
    }

    /**
     * Does nothing after cancel-all or when no task is RUNNING; otherwise it sets the status from
     * noSpaceLeft, deletes the output file, records a copy and sends code 4 so the main thread
     * advances the queue.
     */
    private void failCurrentCommand() {
        if(cancelledAll) {
            return;
        }

        synchronized (lock) {
            if(currentCommand == null || currentCommand.status != TaskInfo.Status.RUNNING) {
                return;
            }

            if(noSpaceLeft) {
                currentCommand.status = TaskInfo.Status.NO_LEFT_SPACE_ERROR;

            } else {
                currentCommand.status = TaskInfo.Status.FAIL;
            }

            FileUtils.deleteFile(currentCommand.path);
            TaskInfo copy = TaskInfo.copy(currentCommand);
            copy.status = noSpaceLeft ? TaskInfo.Status.NO_LEFT_SPACE_ERROR : TaskInfo.Status.FAIL;

            finishedCommands.add(copy);
            // Pending progress is dropped so no progress event arrives after the finished one.
            commandHandler.removeMessages(2);

            Message message3 = commandHandler.obtainMessage();
            message3.what = 4;
            message3.obj = copy;

            commandHandler.sendMessage(message3);
        }
    }

    /**
     * Used when the worker could not start; code 7 with this exception ends the run and reports
     * the failure.
     */
    private void failPreparation() {
        synchronized (lock) {
            Message message = Message.obtain();
            message.obj = new RuntimeException("Preparing ffmpeg error");
            message.what = 7;
            commandHandler.sendMessage(message);
        }
    }

    /**
     * Resets the progress throttle; when called off the main looper it sends code 4, and that
     * handler both notifies listeners and advances the queue.
     */
    private void dispatchCommandFinished(TaskInfo command) {
        lastProgressTime = -1;
        if(Looper.myLooper() == commandHandler.getLooper()) {
            for (ConvertListener convertListener : (List<ConvertListener>) listeners) {
                if (convertListener != null) {
                    convertListener.onCommandFinished(command);
                }
            }
        } else {
            Message message = Message.obtain();
            message.what = 4;
            message.obj = command;
            commandHandler.sendMessage(message);
        }
    }

    /**
     * Marks the running task SUCCESS with progress set to its full length, asks the media scanner
     * to index the output, and sends a copy as code 4.
     */
    private void completeCurrentCommand() {
        synchronized (lock) {
            if(cancelledAll) {
                return;
            }

            if(currentCommand == null || currentCommand.status != TaskInfo.Status.RUNNING) {
                return;
            }

            commandHandler.removeMessages(2);

            currentCommand.progress = currentCommand.priority;
            TaskInfo.Status status = TaskInfo.Status.SUCCESS;
            currentCommand.status = status;

            MediaIntents.notifyMediaScanner(this, currentCommand.path);
            TaskInfo copy = TaskInfo.copy(currentCommand);
            copy.status = status;
            finishedCommands.add(copy);

            Message message = Message.obtain();
            message.obj = copy;
            message.what = 4;

            commandHandler.sendMessage(message);
        }
    }

    /**
     * Removes entries from the head of the queue, skipping nulls, and returns null if the queue is
     * empty or holds only nulls.
     */
    private TaskInfo pollNextCommand() {
        synchronized (lock) {
            if(queuedCommands.isEmpty()) {
                return null;
            }

            while(!queuedCommands.isEmpty()) {
                TaskInfo command = (TaskInfo) queuedCommands.remove(0);
                if (command != null) {
                    return command;
                }
            }

            return null;
        }
    }

    /**
     * Creates the channel only if it is missing; the progress channel gets high importance and any
     * other id default importance, with vibration on and lights off.
     */
    private void createNotificationChannel(String channelId) {
        if(getNotificationManager().getNotificationChannel(channelId) == null) {
            boolean progress = "com.galvolix.fmpegmediaconverter.PROGRESS_CHANNEL_ID".equals(channelId);
            int importance = progress ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT;
            int msgId = progress ? StringIds.progressChannelName : StringIds.finishChannelName;

            NotificationChannel notificationChannel = new NotificationChannel(channelId, getString(msgId), importance);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(true);

            // The field is set at this point because getNotificationManager in the check above
            // initialized it.
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Looks up the system NotificationManager once and caches it.
     */
    private NotificationManager getNotificationManager() {
        if(null == notificationManager) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        return notificationManager;
    }

    /**
     * Returns false for an empty path or a path without a parent; for "/sdcard/out/a.mp4" it
     * checks "/sdcard/out". Because mkdirs returns false when the directory is already there,
     * exists is tested again after it.
     */
    private boolean ensureOutputDirectory(String outPath) {
        if(TextUtils.isEmpty(outPath)) {
            return false;
        }

        File dir = new File(outPath).getParentFile();
        return dir != null && (dir.exists() && dir.isDirectory() || dir.mkdirs() || dir.exists());
    }

    /**
     * Shows a short toast centered on screen, using the application context.
     */
    private void showToast(String message) {
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Returns null for a null context; a null extras bundle becomes an empty one, and the extras
     * carry the task list and other arguments for ACTION_CONVERT.
     */
    public static Intent buildConvertIntent(Context context, Bundle extras) {
        return context == null ? null : new Intent(context, MultiConvertService.class).setAction("MultiConvertService.ACTION_CONVERT").putExtras(extras == null ? new Bundle() : extras);
    }

    /**
     * The id is matched against the error field of the current and queued tasks, which holds the
     * UUID assigned at queue time.
     */
    public static Intent buildCancelIntent(Context context, String processId) {
        return context == null ? null : new Intent(context, MultiConvertService.class).setAction("MultiConvertService.ACTION_CANCEL_PROCESS").putExtra("ARG_MULTI_PROCESS_ID", processId);
    }

    private void ensureNotificationHelper() {
        if(notificationHelper == null) {
            notificationHelper = new SoundPlayer(this);
        }
    }

    /**
     * PARTIAL_WAKE_LOCK keeps the CPU running with the screen off. A lock
     * already held is not acquired twice.
     */
    private void acquireWakeLock() {
        if(wakeLock != null && wakeLock.isHeld()) {
            return;
        }

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if(powerManager == null) {
            return;
        }

        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLock: MultiConvertService");
        wakeLock.acquire();
    }

    /**
     * Releases only a held lock and clears the field so the next acquireWakeLock creates a new
     * one.
     */
    private void releaseWakeLock() {
        if(wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Runs only when AppFlags enables MediaStore and the task is a DownloadTask. It inserts a
     * MediaStore entry to learn the file path that MediaStore assigns, removes that entry and any
     * file at that path, and then points the task's output and the last output of its ffmpeg
     * request at the path. It returns true only when that rewrite happened.
     */
    private boolean changePathIfRequired(TaskInfo taskInfo) {
        if(AppFlags.usesMediaStore() && taskInfo instanceof DownloadTask) {
            ContentResolver resolver = getContentResolver();
            Uri mediaUri = null;
            try {
                String currentPath = ((DownloadTask) taskInfo).path;
                String currentName = FileUtils.getFileName(currentPath);
                // The relative path is the public directory chosen for the file name, followed by
                // the task's message field as a subfolder.
                String absolutePath = MediaIntents.getPublicDirectory(currentName) + "/" + ((DownloadTask) taskInfo).message;
                String mimeType = FileUtils.getMimeType(new File(currentPath));

                int mediaType = FileUtils.getMediaType(currentPath);
                boolean isVideo = false;
                boolean isAudio = false;

                if(mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    isVideo = true;
                }
                if(mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO) {
                    isAudio = true;
                }
                // A .3gp name is forced to video/3gpp whatever type was detected.
                if(currentName.endsWith(".3gp")) {
                    mimeType = "video/3gpp";
                }
                if(mimeType == null) {
                    mimeType = "";
                }
                if (!mimeType.startsWith("video/") && !mimeType.startsWith("audio/") && !mimeType.startsWith("image/")) {
                    if(isVideo) {
                        mimeType = "video/*";
                    } else if(isAudio) {
                        mimeType = "audio/*";
                    } else {
                        mimeType = "image/*";
                    }
                }

                ContentValues cv = new ContentValues();
                cv.put(MediaStore.MediaColumns.DISPLAY_NAME, currentName);
                cv.put(MediaStore.MediaColumns.RELATIVE_PATH, absolutePath);
                cv.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                cv.put(MediaStore.MediaColumns.IS_PENDING, 0);

                // The collection is chosen from the mime prefix: audio, video, or images for
                // everything else.
                Uri mediaStoreUri = mimeType.startsWith("audio") ? MediaStore.Audio.Media.getContentUri("external") :
                        (mimeType.startsWith("video") ? MediaStore.Video.Media.getContentUri("external") : MediaStore.Images.Media.getContentUri("external"));

                try {
                    // An IllegalArgumentException from insert is treated like a null Uri, and the
                    // method returns false.
                    mediaUri = resolver.insert(mediaStoreUri, cv);
                } catch(IllegalArgumentException exception5) {
                }
                if(null == mediaUri) {
                    return false;
                }

                // The DATA column holds the absolute file path that MediaStore assigned to the new
                // entry.
                Cursor cursor = resolver.query(mediaUri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null, null);
                int retry = 3;
                String newOutPath;
                try {
                    if(cursor != null && cursor.moveToFirst()) {
                        newOutPath = cursor.getString(0);
                        // Without a path the entry is removed and nothing changes.
                        if(TextUtils.isEmpty(newOutPath)) {
                            resolver.delete(mediaUri, null, null);
                            return false;
                        } else {
                            // Free the reserved path; retry while the entry is still listed
                            while (true) {
                                // Traced: on the first pass retry is 3 and remaining is 2, and a
                                // query that finds no row goes on to the rewrite. A row that is
                                // still listed repeats with retry 2 and then 1, and once remaining
                                // reaches 0 the method returns false without changing the task.
                                int remaining = retry - 1;
                                if (retry > 0) {
                                    resolver.delete(mediaUri, null, null);
                                    FileUtils.deleteFile(newOutPath);
                                    Cursor cursor1 = resolver.query(mediaUri, null, null, null, null, null);
                                    if(cursor1 != null) {
                                        int count;
                                        try {
                                            count = cursor1.getCount();
                                        } catch(Throwable throwable) {
                                            FileUtils.closeQuietly(cursor1);
                                            throw throwable;
                                        }
                                        if (count != 0) {
                                            FileUtils.closeQuietly(cursor1);
                                            retry = remaining;
                                            continue;
                                        }
                                    }
                                    FileUtils.closeQuietly(cursor1);
                                }

                                if(remaining <= 0) {
                                    return false;
                                }

                                // The task's output path and the last output of its ffmpeg request
                                // are replaced with the MediaStore path.
                                taskInfo.path = newOutPath;
                                FFmpegCommand.FfmpegCommandBuilder builder1 = taskInfo.request.toBuilder();
                                builder1.setOutputIndex(builder1.getOutputCount() - 1).setOutput(taskInfo.path);
                                taskInfo.request = builder1.build();

                                // In each of the three lists, the first entry whose error id
                                // matches gets the same path and request.
                                for (TaskInfo task : (List<TaskInfo>) allCommands) {
                                    if (TextUtils.equals(taskInfo.error, task.error)) {
                                        task.path = taskInfo.path;
                                        task.request = taskInfo.request;
                                        break;
                                    }
                                }

                                for (TaskInfo task : (List<TaskInfo>) queuedCommands) {
                                    if (TextUtils.equals(taskInfo.error, task.error)) {
                                        task.path = taskInfo.path;
                                        task.request = taskInfo.request;
                                        break;
                                    }
                                }

                                for (TaskInfo task : (List<TaskInfo>) finishedCommands) {
                                    if (TextUtils.equals(taskInfo.error, task.error)) {
                                        task.path = taskInfo.path;
                                        task.request = taskInfo.request;
                                        break;
                                    }
                                }
                                return true;
                            }
                        }
                    }
                    // Reached when the query returned no row: the inserted entry is removed and
                    // the method returns false.
                    resolver.delete(mediaUri, null, null);
                } finally {
                    FileUtils.closeQuietly(cursor);
                }
            } catch (Throwable t) {
                // On any exception the inserted entry, if any, is removed and the method returns
                // false.
                if (mediaUri != null) {
                    resolver.delete(mediaUri, null, null);
                }
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Resolves the launcher icon and, on Android O and later, schedules the fallback foreground
     * notification 4 seconds later.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        launcherIconId = getResources().getIdentifier("ic_launcher", "mipmap", getPackageName());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mainHandler.postDelayed(startForegroundTask, 4000);
        }
    }

    /**
     * Must run on the main thread with lock free: it takes the wake lock, starts the worker,
     * blocks until the worker clears workerStarting, tells listeners about the queue, and then
     * either requests the first task or reports a preparation failure.
     */
    private void startWorker() {
        acquireWakeLock();
        serviceRunning = true;
        cancelledAll = false;
        workerStarting = true;

        workerThread = new Thread(workerRunnable);
        workerThread.start();
        synchronized (lock) {
            // Waiting in a loop rechecks the flag, so a notify that came before wait, or a
            // spurious wakeup, does not cause a hang.
            while (workerStarting) {
                try {
                    lock.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }

        for(ConvertListener listener : (List<ConvertListener>) listeners) {
            if(listener != null) {
                listener.onQueued(allCommands);
            }
        }

        if(null != workerHandler) {
            workerHandler.sendEmptyMessage(1);
        } else {
            failPreparation();
        }
    }

    /**
     * Shows the preparing message with the message layout; unlike the progress notification, its
     * small icon is the launcher icon.
     */
    public void startForegroundNotification() {
        if(progressViews == null) {
            progressViews = new RemoteViews(getPackageName(), AttrIds.notificationLayout);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel("com.galvolix.fmpegmediaconverter.PROGRESS_CHANNEL_ID");
        }

        if(!foregroundStarted || progressBuilder == null) {
            progressBuilder = new NotificationCompat.Builder(this, "com.galvolix.fmpegmediaconverter.PROGRESS_CHANNEL_ID")
                    .setContent(progressViews)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setSmallIcon(launcherIconId)
                    .setContentTitle(getString(StringIds.preparingTitle))
                    .setOnlyAlertOnce(true)
                    .setOngoing(true);
            foregroundStarted = false;
        }

        progressViews.setViewVisibility(MiscIds.progressLayout, View.INVISIBLE);
        progressViews.setViewVisibility(MiscIds.messageLayout, View.VISIBLE);
        progressViews.setImageViewResource(MiscIds.iconImage, launcherIconId);
        progressViews.setTextViewText(MiscIds.titleText, getString(StringIds.preparingTitle));
        progressViews.setTextViewText(MiscIds.subtitleText, getString(StringIds.preparingSubtitle));

        try {
            // Failures are ignored and foregroundStarted stays false, so a later call tries again.
            startForeground(1, progressBuilder.build());
            foregroundStarted = true;
        } catch(Throwable throwable) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // START_NOT_STICKY: after the system kills the service, it is not recreated unless intents
        // are still pending.
        return Service.START_NOT_STICKY;
    }

    /**
     * Runs on the main thread for each start intent; on Android O and later the service is put in
     * the foreground before any other work.
     */
    private void handleIntent(Intent intent) {
        if(launcherIconId == 0) {
            launcherIconId = getResources().getIdentifier("ic_launcher", "mipmap", getPackageName());
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !foregroundStarted) {
            startForegroundNotification();
        }

        synchronized (lock) {
            // A null intent stops the service only when no run is active.
            if(intent == null) {
                if(!serviceRunning) {
                    releaseWakeLock();
                    mainHandler.removeCallbacks(startForegroundTask);
                    stopForeground(true);
                    foregroundStarted = false;
                    stopSelf();
                }
                return;
            }

            if(serviceArgs == null) {
                serviceArgs = new Bundle();
            }

            String action = intent.getAction();
            if("MultiConvertService.ACTION_CONVERT".equals(action)) {
                Parcelable[] commands = intent.getParcelableArrayExtra("ARG_MULTI_PROCESS_LIST");

                // An empty or missing list ends an idle service through code 7 with an error,
                // while a running service just shows a toast and continues.
                if(null == commands || commands.length == 0) {
                    if (!serviceRunning) {
                        Message message = Message.obtain();
                        message.what = 7;
                        message.obj = new IllegalArgumentException("Invalid command list");
                        commandHandler.sendMessage(message);
                    } else {
                        showToast(getString(StringIds.noCommandsMessage));
                    }
                    return;
                }

                if(null == serviceArgs) {
                    serviceArgs = new Bundle();
                }

                int currentQueueSize = 0;
                // A running service appends to the session, and currentQueueSize marks where the
                // new tasks begin; an idle one starts a fresh session with the intent's extras and
                // empty lists.
                if(serviceRunning) {
                    currentQueueSize = allCommands.size();
                } else {
                    serviceArgs.putAll(intent.getExtras());
                    allCommands.clear();
                    queuedCommands.clear();
                    finishedCommands.clear();
                }

                boolean commandsAdded = false;

                for (Parcelable parcelable : commands) {
                    try {
                        // The limit is 10 tasks per session: with 8 accepted, a request for 5 adds
                        // 2, shows the toast and drops the rest.
                        if (allCommands.size() == 10) {
                            showToast(getString(StringIds.commandLimitReached, 10));
                            break;
                        }
                        // Parcelables that are not TaskInfo are skipped through the
                        // ClassCastException, and tasks with a priority of 0 or less are ignored
                        // because priority is the progress divisor.
                        TaskInfo commandInfo = (TaskInfo) parcelable;
                        if (commandInfo != null && commandInfo.priority > 0) {
                            // A fresh UUID in the error field serves as the process id that cancel
                            // intents and changePathIfRequired match on.
                            commandInfo.error = UUID.randomUUID().toString();
                            Logger.debug("MultiConvertService:", "New ProcessId: " + commandInfo.error);
                            commandInfo.status = TaskInfo.Status.PENDING;
                            commandInfo.progress = 0;
                            allCommands.add(commandInfo);
                            queuedCommands.add(commandInfo);
                            commandsAdded = true;
                        }
                    } catch (ClassCastException ignored) {
                    }
                }

                // An empty allCommands means nothing was accepted in a fresh session, so the run
                // ends with an error.
                if(allCommands.isEmpty()) {
                    Message commandMessage2 = Message.obtain();
                    commandMessage2.what = 7;
                    commandMessage2.obj = new IllegalArgumentException("Invalid command list");
                    commandHandler.sendMessage(commandMessage2);

                } else {

                    int notifIcon;
                    // Icon ids and the parent class are resolved once per instance and copied into
                    // serviceArgs for later readers such as showFinishNotification.
                    if (launcherIconId == 0) {
                        launcherIconId = getResources().getIdentifier("ic_launcher", "mipmap", getPackageName());
                        serviceArgs.putInt("ARG_LAUNCHER_ICON", launcherIconId);
                    }
                    if (parentClass == null) {
                        parentClass = (Class) intent.getSerializableExtra("ARG_MULTI_PARENT_CLASS");
                        serviceArgs.putSerializable("ARG_MULTI_PARENT_CLASS", parentClass);
                    }

                    if(notifIconId == 0) {
                        notifIcon = intent.getIntExtra("ARG_MULTI_NOTIF_ICON_ID", 0);
                        notifIconId = notifIcon;
                        serviceArgs.putInt("ARG_MULTI_NOTIF_ICON_ID", notifIcon);
                    }

                    // An idle service starts the worker; a running one reports only the new tasks,
                    // as a subList view of allCommands.
                    if (!serviceRunning) {
                        currentCommand = null;
                        startWorker();
                    } else if (commandsAdded) {
                        for (ConvertListener listener : (List<ConvertListener>) listeners) {
                            if (listener != null) {
                                listener.onCommandsAdded(allCommands.subList(currentQueueSize, allCommands.size()));
                            }
                        }
                    }
                }
            } else if("MultiConvertService.ACTION_CANCEL_PROCESS".equals(action)) {
                // Cancelling while idle just stops the service.
                if(!serviceRunning) {
                    releaseWakeLock();
                    mainHandler.removeCallbacks(startForegroundTask);
                    stopForeground(true);
                    foregroundStarted = false;
                    stopSelf();
                } else {
                    if (!cancelledAll) {
                        String processId = intent.getStringExtra("ARG_MULTI_PROCESS_ID");
                        if (null != processId) {
                            if (null != currentCommand && TextUtils.equals(currentCommand.error, processId)) {
                                // A current task that has reached 100 percent, or whose finished
                                // message is pending, is not cancelled, so its output is not
                                // deleted.
                                if (lastProgress != 100 && !commandHandler.hasMessages(4)) {
                                    commandHandler.removeMessages(2);
                                    cancelCurrentCommand();
                                }
                            } else {
                                // A queued task with the id is removed, marked CANCEL and recorded
                                // as finished, and handling ends at the first match.
                                Iterator iterator = queuedCommands.iterator();
                                while (iterator.hasNext()) {
                                    TaskInfo command = (TaskInfo) iterator.next();
                                    if (command != null && TextUtils.equals(command.error, processId)) {
                                        command.status = TaskInfo.Status.CANCEL;
                                        iterator.remove();
                                        finishedCommands.add(command);
                                        dispatchCommandUpdate(command);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            } else if("MultiConvertService.ACTION_CANCEL_ALL".equals(action)) {
                // Set before any other step so that worker and listener paths stop acting at once.
                cancelledAll = true;
                if(!serviceRunning) {
                    releaseWakeLock();
                    mainHandler.removeCallbacks(startForegroundTask);
                    stopForeground(true);
                    foregroundStarted = false;
                    stopSelf();
                } else {
                    if (null != workerHandler) {
                        workerHandler.removeMessages(1);
                    }
                    commandHandler.removeMessages(2);
                    commandHandler.removeMessages(1);
                    commandHandler.removeMessages(3);
                    commandHandler.removeMessages(4);
                    Iterator iterator2 = queuedCommands.iterator();

                    while (iterator2.hasNext()) {
                        TaskInfo command2 = (TaskInfo) iterator2.next();
                        if (null == command2) {
                            continue;
                        }
                        command2.status = TaskInfo.Status.CANCEL;
                        iterator2.remove();
                        finishedCommands.add(command2);
                        dispatchCommandUpdate(command2);
                    }
                    // When a task was running, cancelCurrentCommand schedules code 7 itself,
                    // because the queue is now empty; otherwise code 7 is sent here unless one is
                    // already pending.
                    boolean wasRunning = currentCommand != null && currentCommand.status == TaskInfo.Status.RUNNING;
                    cancelCurrentCommand();
                    if (!wasRunning && !commandHandler.hasMessages(7)) {
                        commandHandler.sendEmptyMessage(7);
                    }
                }
            } else if(!serviceRunning) {
                releaseWakeLock();
                mainHandler.removeCallbacks(startForegroundTask);
                stopForeground(true);
                foregroundStarted = false;
                stopSelf();
            }
        }
    }

    /**
     * Plays the looping notification sound with vibration through SoundPlayer at the end of a run,
     * unless setCleanupEnabled turned it off.
     */
    private void cleanupOutput() {
        if(!cleanupEnabled) {
            return;
        }

        ensureNotificationHelper();
        notificationHelper.setEnabled(true);
        notificationHelper.setVibrate(true);
        notificationHelper.setLooping(true);
        notificationHelper.updatePlayer();
        notificationHelper.play();
    }

    /**
     * Runs on the main thread from code 7. It clears the queue, kills ffmpeg, quits the worker
     * looper and waits up to 300 ms for the thread, releases the wake lock, leaves the foreground,
     * posts the finish notification, reports to listeners, clears the listeners and the queued and
     * finished lists, and stops the service. allCommands is kept.
     */
    private void shutdownWithError(Exception exception) {
        synchronized (lock) {
            if(null != workerHandler) {
                if(null != queuedCommands) {
                    queuedCommands.clear();
                }
                if(isProcessAlive(ffmpegProcess)) {
                    ffmpegProcess.destroy();
                }
                ffmpegProcess = null;
                Looper looper = workerHandler.getLooper();
                if (null != looper) {
                    looper.quit();
                }
            }
            if(null != workerThread) {
                try {
                    workerThread.join(300);

                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
            }

            serviceRunning = false;
            releaseWakeLock();

            mainHandler.removeCallbacks(startForegroundTask);
            stopForeground(true);
            foregroundStarted = false;
            showFinishNotification();
            for(ConvertListener listener : (List<ConvertListener>) listeners) {
                // Each listener gets its own copy of the task list.
                ArrayList all = new ArrayList<>(allCommands);
                if(listener != null) {
                    listener.onServiceFailed(exception, all);
                }
            }

            serviceRunning = false;
            foregroundStarted = false;
            workerHandler = null;
            workerThread = null;

            // Listeners must register again for the next run.
            listeners.clear();
            queuedCommands.clear();
            finishedCommands.clear();

            stopSelf();
        }
    }

    /**
     * When idle, all static state, including allCommands, is cleared. During a run, queued tasks
     * are cancelled and the current one goes through cancelCurrentCommand, which schedules the
     * final shutdown.
     */
    @Override
    public void onDestroy() {
        if(!serviceRunning) {
            serviceRunning = false;
            foregroundStarted = false;
            workerHandler = null;
            workerThread = null;
            listeners.clear();
            queuedCommands.clear();
            allCommands.clear();
            finishedCommands.clear();
            currentCommand = null;
            return;
        }

        commandHandler.removeMessages(2);
        commandHandler.removeMessages(1);
        commandHandler.removeMessages(4);
        commandHandler.removeMessages(3);

        if(null != workerHandler) {
            workerHandler.removeMessages(1);
        }

        Iterator iterator = queuedCommands.iterator();

        while (iterator.hasNext()) {
            TaskInfo command = (TaskInfo) iterator.next();
            if (command == null)
                continue;
            command.status = TaskInfo.Status.CANCEL;
            iterator.remove();
            finishedCommands.add(command);
            dispatchCommandUpdate(command);
        }
        cancelCurrentCommand();
    }

    /**
     * Returns the live static list, not a copy.
     */
    public static List getAllCommands() {
        return allCommands;
    }

    public static boolean isServiceRunning() {
        return serviceRunning;
    }

    /**
     * Compares by identity, not equals.
     */
    public static boolean hasListener(ConvertListener convertListener) {
        for (ConvertListener l : (List<ConvertListener>) listeners) {
            if (l == convertListener) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same instance is never added twice.
     */
    public static void addListener(ConvertListener convertListener) {
        if(!hasListener(convertListener)) {
            listeners.add(convertListener);
        }
    }

    /**
     * Creates the bundle on first use, so it can be called before the service has started.
     */
    public static void putServiceArg(String key, String value) {
        if(serviceArgs == null) {
            serviceArgs = new Bundle();
        }

        serviceArgs.putString(key, value);
    }

    /**
     * Removes every entry identical to the given listener.
     */
    public static void removeListener(ConvertListener convertListener) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ConvertListener listener = (ConvertListener) iterator.next();
            if (listener == convertListener) {
                iterator.remove();
            }
        }
    }

    /**
     * Controls whether cleanupOutput plays the end-of-queue sound.
     */
    public static void setCleanupEnabled(boolean enabled) {
        cleanupEnabled = enabled;
    }
}
