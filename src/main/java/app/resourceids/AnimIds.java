/*
 * Exposes the raw sound effect resource id as an int constant.
 */
package app.resourceids;

import com.lannoza.audiovideoeditor.R;

@SuppressWarnings({"GrazieInspection", "SpellCheckingInspection"})
public abstract class AnimIds
{
  public static final int soundEffect = R.raw.sound_effect;
}
