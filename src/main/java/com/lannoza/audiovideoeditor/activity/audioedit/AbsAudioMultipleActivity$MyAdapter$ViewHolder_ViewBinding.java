/*
 * Binds the six view fields of one list row's holder to the views found by id inside that row, and
 * clears them again on unbind. Each lookup checks both the id and the view type, so a layout that
 * lacks one of these ids, or uses another widget type for it, fails as soon as the row is bound.
 */
package com.lannoza.audiovideoeditor.activity.audioedit;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.lannoza.audiovideoeditor.R;

import butterknife.internal.Utils;

public class AbsAudioMultipleActivity$MyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AbsAudioMultipleActivity.MyAdapter.ViewHolder target;

  public AbsAudioMultipleActivity$MyAdapter$ViewHolder_ViewBinding(
      AbsAudioMultipleActivity.MyAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing or the view is not
    // of the given class.
    target.mAlbumArt = Utils.findRequiredViewAsType(source, R.id.album_art,
        "field 'mAlbumArt'", AppCompatImageView.class);
    target.mMusicTitle = Utils.findRequiredViewAsType(source, R.id.music_title,
        "field 'mMusicTitle'", AppCompatTextView.class);
    target.mNumEffects = Utils.findRequiredViewAsType(source, R.id.num_effects,
        "field 'mNumEffects'", AppCompatTextView.class);
    target.mEdit = Utils.findRequiredViewAsType(source, R.id.edit_effects,
        "field 'mEdit'", FrameLayout.class);
    target.mDelete = Utils.findRequiredViewAsType(source, R.id.delete_music,
        "field 'mDelete'", FrameLayout.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root,
        "field 'mRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbsAudioMultipleActivity.MyAdapter.ViewHolder target = this.target;
    // The target reference doubles as the bound flag, so each binding can be unbound once. A
    // second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlbumArt = null;
    target.mMusicTitle = null;
    target.mNumEffects = null;
    target.mEdit = null;
    target.mDelete = null;
    target.mRoot = null;
  }
}
