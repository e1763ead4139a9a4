package app.resourceids;

/**
 * Every field is a compile-time constant, so code that reads one copies its value when compiled.
 * Changing a number here only reaches that code once it is recompiled. Keep the class qualifier.
 */
@SuppressWarnings({"SpellCheckingInspection", "GrazieInspection", "UnnecessaryInterfaceModifier"})
public abstract class StringIds
{
  public static final int cancelledId = 2131886408;
  public static final int finishContentTitle = 2131886418;
  public static final int progressChannelName = 2131886438;
  public static final int failedId = 2131886411;
  public static final int nothingToConvert = 2131886432;
  public static final int fileMissingId = 2131886415;
  public static final int invalidGifPath = 2131886423;
  public static final int preparingSubtitle = 2131886433;
  public static final int multiConvertTitle = 2131886424;
  public static final int actionIdle = 2131886406;
  public static final int shareChooserTitle = 2131886454;
  public static final int finishChannelName = 2131886416;
  public static final int gifFileMissing = 2131886421;
  public static final int preparingTitle = 2131886434;
  public static final int shareFailed = 2131886455;
  public static final int noSpaceId = 2131886429;
  public static final int commandLimitReached = 2131886409;
  public static final int finishTitle = 2131886420;
  public static final int noShareApp = 2131886428;
  public static final int convertReportTitle = 2131886410;
  public static final int progressSubtitle = 2131886439;
  public static final int noCommandsMessage = 2131886427;
  public static final int shareWith = 2131886457;
  public static final int finishSubtitle = 2131886419;
  public static final int actionRunning = 2131886407;
  public static final int noAppToShare = 2131886425;
  // The progress texts have no number of their own.
  public static final int progressSingleFile = com.lannoza.audiovideoeditor.R.string.progress_single_file;
  public static final int progressMultipleFiles = com.lannoza.audiovideoeditor.R.string.progress_multiple_files;
}
