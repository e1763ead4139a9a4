/*
 * Wires AudioSingleActivity to its layout. The preview, effects list and switch are looked up into
 * the activity's fields, and two clickable views call toggleEnableFilters and apply. unbind
 * reverses this by clearing the fields and listeners, and it throws if called a second time.
 */
package com.lannoza.audiovideoeditor.activity.audioedit;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvolix.audioeffects.audiopreview.AudioPreview;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.lannoza.audiovideoeditor.R;

public class AudioSingleActivity_ViewBinding implements Unbinder {
  private AudioSingleActivity activity;

  /**
   * Kept so that unbind can detach its click listener.
   */
  private View toggleEnableEffectsView;

  private View applyView;

  public AudioSingleActivity_ViewBinding(final AudioSingleActivity target, View source) {
    this.activity = target;

    target.mAudioPreview = Utils.findRequiredViewAsType(source, R.id.audio_preview, "field 'mAudioPreview'", AudioPreview.class);
    target.mListViewEffects = Utils.findRequiredViewAsType(source, R.id.effects, "field 'mListViewEffects'", DynamicListView.class);
    target.mSwToggleEnableEffects = Utils.findRequiredViewAsType(source, R.id.sw_toggle_enable_effects, "field 'mSwToggleEnableEffects'", SwitchCompat.class);
    toggleEnableEffectsView = Utils.findRequiredView(source, R.id.toggle_enable_effects, "method 'toggleEnableFilters'");
    // DebouncingOnClickListener drops taps that come in quick succession, so a double tap does not
    // toggle twice.
    toggleEnableEffectsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.toggleEnableFilters();
      }
    });
    applyView = Utils.findRequiredView(source, R.id.apply, "method 'apply'");
    applyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.apply();
      }
    });
  }

  @Override
  public void unbind() {
    AudioSingleActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the activity first makes a second unbind fail at the check above.
    this.activity = null;

    target.mAudioPreview = null;
    target.mListViewEffects = null;
    target.mSwToggleEnableEffects = null;

    // Removing the listeners drops their references to the activity.
    toggleEnableEffectsView.setOnClickListener(null);
    toggleEnableEffectsView = null;
    applyView.setOnClickListener(null);
    applyView = null;
  }
}
