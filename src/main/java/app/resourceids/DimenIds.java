/*
 * Holds the default and multi ad container height dimension ids as int constants.
 */
package app.resourceids;

import com.lannoza.audiovideoeditor.R;

@SuppressWarnings({"SpellCheckingInspection", "GrazieInspection"})
public abstract class DimenIds
{
  public static final int adContainerHeightDefault = R.dimen.ad_container_height_default;
  public static final int adContainerHeightMulti = R.dimen.ad_container_height_multi;
}
