/*
 * Collects view id resources as int constants under readable names: bars, buttons, icons, text
 * fields, lists, panels, and the GIF and ad containers. Every field but one is read from R.id.
 */
package app.resourceids;

import com.lannoza.audiovideoeditor.R;

@SuppressWarnings({"SpellCheckingInspection", "GrazieInspection"})
public abstract class MiscIds
{
  // StyleIds.errorTextId has the same name but holds a color id, while this one maps to the
  // fallback view id. A static import of both would clash, so the class qualifier picks which one
  // is read.
  public static final int errorTextId = R.id.fallback_id;

  // Refer to each through its class. All of these are compile-time constants copied into readers,
  // so readers must be recompiled after edits.
  public static final int bottomBar         = R.id.bottom_bar;
  public static final int shareButton       = R.id.share_button;
  public static final int errorPanelId      = R.id.error_panel_id;
  public static final int openIconId        = R.id.open_icon_id;
  public static final int convertButton     = R.id.convert_button;
  public static final int menuAction        = R.id.menu_action;
  // secondTimeText and timeText point to different R.id entries, so swapping them reads the other
  // view.
  public static final int secondTimeText    = R.id.second_time_text;
  public static final int convertList       = R.id.convert_list;
  public static final int footer            = R.id.footer;
  public static final int messageLayout     = R.id.message_layout;
  public static final int statusIconId      = R.id.status_icon_id;
  public static final int gifPlaceholder    = R.id.gif_placeholder;
  public static final int actionPanelId     = R.id.action_panel_id;
  public static final int progressBar       = R.id.progress_bar;
  public static final int doneItem          = R.id.done_item;
  public static final int resultPanelId     = R.id.result_panel_id;
  public static final int retryButtonId     = R.id.retry_button_id;
  public static final int toolbar           = R.id.toolbar;
  public static final int fileSizeId        = R.id.file_size_id;
  public static final int openButtonId      = R.id.open_button_id;
  public static final int titleText         = R.id.title_text;
  public static final int progressLayout    = R.id.progress_layout;
  public static final int retryIconId       = R.id.retry_icon_id;
  public static final int subtitleText      = R.id.subtitle_text;
  public static final int resultList        = R.id.result_list;
  public static final int maxPercentText    = R.id.max_percent_text;
  public static final int cancelButtonId    = R.id.cancel_button_id;
  // fileNameId and fileName below hold different R.id entries and are not interchangeable.
  public static final int fileNameId        = R.id.file_name_id;
  // loadingBar and progressBar are likewise separate ids.
  public static final int loadingBar        = R.id.loading_bar;
  public static final int cancelIconId      = R.id.cancel_icon_id;
  public static final int statusBarId       = R.id.status_bar_id;
  public static final int percentText       = R.id.percent_text;
  public static final int iconImage         = R.id.icon_image;
  public static final int progressTitleText = R.id.progress_title_text;
  public static final int fileName          = R.id.file_name;
  public static final int transientId       = 2131297171;
  public static final int timeText          = R.id.time_text;
  public static final int adContainer       = R.id.ad_container;
  // gifView and gifPlaceholder are separate ids as well.
  public static final int gifView           = R.id.gif_view;
}
