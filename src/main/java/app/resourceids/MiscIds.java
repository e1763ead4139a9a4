package app.resourceids;

@SuppressWarnings({"SpellCheckingInspection", "GrazieInspection"})
public abstract class MiscIds
{
  public static final int errorTextId = 2131297181;

  // Refer to each through its class. All of these are compile-time constants copied into readers,
  // so readers must be recompiled after edits.
  public static final int bottomBar         = 2131296452;
  public static final int shareButton       = 2131297091;
  public static final int errorPanelId      = 2131296578;
  public static final int openIconId        = 2131296935;
  public static final int convertButton     = 2131296468;
  public static final int menuAction        = 2131296908;
  public static final int secondTimeText    = 2131297090;
  public static final int convertList       = 2131296469;
  public static final int footer            = 2131296735;
  public static final int messageLayout     = 2131296910;
  public static final int statusIconId      = 2131297133;
  public static final int gifPlaceholder    = 2131296737;
  public static final int actionPanelId     = 2131296324;
  public static final int progressBar       = 2131296937;
  public static final int doneItem          = 2131296541;
  public static final int resultPanelId     = 2131297023;
  public static final int retryButtonId     = 2131297043;
  public static final int toolbar           = 2131297140;
  public static final int fileSizeId        = 2131296715;
  public static final int openButtonId      = 2131296934;
  public static final int titleText         = 2131297170;
  public static final int progressLayout    = 2131296939;
  public static final int retryIconId       = 2131297080;
  public static final int subtitleText      = 2131297134;
  public static final int resultList        = 2131296972;
  public static final int maxPercentText    = 2131296886;
  public static final int cancelButtonId    = 2131296463;
  public static final int fileNameId        = 2131296656;
  public static final int loadingBar        = 2131296756;
  public static final int cancelIconId      = 2131296467;
  public static final int statusBarId       = 2131297132;
  public static final int percentText       = 2131296936;
  public static final int iconImage         = 2131296739;
  public static final int progressTitleText = 2131296954;
  public static final int fileName          = 2131296655;
  public static final int transientId       = 2131297171;
  public static final int timeText          = 2131297143;
  public static final int adContainer       = 2131296437;
  public static final int gifView           = 2131296738;
}
