/*
 * Compound view that inflates a layout holding an icon and a title and fills both from styled
 * attributes during construction. setIcon and setTitle replace them later on the child views found
 * at inflation.
 */
package com.galvolix.audioeffects.effects.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import res.AttrIds;
import res.IdRes;
import res.LayoutIds;

public class EffectItem extends FrameLayout {
    private AppCompatImageView iconView;
    private AppCompatTextView titleView;

    private void initLayout(AttributeSet attrs) {
        // The attributes are read into locals and the TypedArray is recycled before inflation,
        // because a recycled TypedArray must not be read again.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, AttrIds.effectItemAttrs);
        Drawable icon = ta.getDrawable(AttrIds.iconAttr);
        String title = ta.getString(AttrIds.titleAttr);
        ta.recycle();

        LayoutInflater.from(getContext()).inflate(LayoutIds.effectItemLayout, this);
        // These fields are assigned only here, and each constructor reaches this method. If the
        // inflated layout lacks either id, the lines below fail with a null reference.
        iconView = findViewById(IdRes.iconId);
        titleView = findViewById(IdRes.titleId);

        titleView.setText(title);
        iconView.setImageDrawable(icon);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public EffectItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLayout(attrs);
    }
}
