/*
 * Maps string resources to int constants: conversion progress, finish and failure messages,
 * notification channel names, sharing prompts, and action labels.
 */
package app.resourceids;

import com.lannoza.audiovideoeditor.R;

/**
 * Every field is a compile-time constant, so code that reads one copies its value when compiled.
 * Changing a number here only reaches that code once it is recompiled. Keep the class qualifier.
 */
@SuppressWarnings({"SpellCheckingInspection", "GrazieInspection", "UnnecessaryInterfaceModifier"})
public abstract class StringIds
{
  public static final int cancelledId = R.string.cancelled_id;
  // finishContentTitle and finishTitle point to different R.string entries.
  public static final int finishContentTitle = R.string.finish_content_title;
  // progressChannelName and finishChannelName are separate strings, so the two channels can carry
  // different names.
  public static final int progressChannelName = R.string.progress_channel_name;
  public static final int failedId = R.string.failed_id;
  public static final int nothingToConvert = R.string.nothing_to_convert;
  public static final int fileMissingId = R.string.file_missing_id;
  // invalidGifPath and gifFileMissing are separate entries.
  public static final int invalidGifPath = R.string.invalid_gif_path;
  public static final int preparingSubtitle = R.string.preparing_subtitle;
  public static final int multiConvertTitle = R.string.multi_convert_title;
  public static final int actionIdle = R.string.action_idle;
  public static final int shareChooserTitle = R.string.share_chooser_title;
  public static final int finishChannelName = R.string.finish_channel_name;
  public static final int gifFileMissing = R.string.gif_file_missing;
  public static final int preparingTitle = R.string.preparing_title;
  public static final int shareFailed = R.string.share_failed;
  public static final int noSpaceId = R.string.no_space_id;
  public static final int commandLimitReached = R.string.command_limit_reached;
  public static final int finishTitle = R.string.finish_title;
  // noShareApp, noAppToShare and shareFailed are three separate entries, so editing one text
  // leaves the other two unchanged.
  public static final int noShareApp = R.string.no_share_app;
  public static final int convertReportTitle = R.string.convert_report_title;
  public static final int progressSubtitle = R.string.progress_subtitle;
  public static final int noCommandsMessage = R.string.no_commands_message;
  public static final int shareWith = R.string.share_with;
  public static final int finishSubtitle = R.string.finish_subtitle;
  public static final int actionRunning = R.string.action_running;
  public static final int noAppToShare = R.string.no_app_to_share;
  // The progress texts have no number of their own.
  public static final int progressSingleFile = com.lannoza.audiovideoeditor.R.string.progress_single_file;
  // The fully qualified R names the same class as the import above, so the value matches a plain
  // R.string reference.
  public static final int progressMultipleFiles = com.lannoza.audiovideoeditor.R.string.progress_multiple_files;
}
