/*
 * Checks that the text helper applies a text appearance to its paint only once per appearance, and
 * reports that change through its callback. It also checks that the measured text width stays
 * cached until it is marked dirty.
 */
package com.google.android.material.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lannoza.audiovideoeditor.R;

import h4.FontResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextDrawableHelperTest {

    @Test
    public void appliesTheAppearanceAndCachesTheWidthUntilMarkedDirty() {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous callback count invalidations from inside its
        // method.
        int[] invalidations = {0};
        TextDrawableHelper.TextDrawableCallback callback = new TextDrawableHelper.TextDrawableCallback() {
            @Override public void invalidateDrawable() { invalidations[0]++; }
            @Override public int[] getState() { return new int[0]; }
            @Override public boolean onStateChange(int[] state) { return false; }
        };
        TextDrawableHelper helper = new TextDrawableHelper(callback);
        // The appearance comes from an app style; the expected 14 px follows from the test's mdpi
        // default.
        FontResource appearance = new FontResource(context, R.style.text_appearance_line_height);

        helper.setTextAppearance(appearance, context);
        helper.setTextAppearance(appearance, context); // same again: nothing happens

        // Body1 is 14sp (mdpi: 14 px); the font was at hand, so only setTextAppearance invalidated.
        assertEquals(14f, helper.getTextPaint().getTextSize(), 0.01f);
        assertEquals(1, invalidations[0]);

        // The longer text returning the same width shows the first measurement is reused whatever
        // the text; marking it dirty makes the next call measure again.
        float width = helper.getTextWidth("abc");
        assertEquals(width, helper.getTextWidth("a much longer text"), 0f);
        helper.setTextWidthDirty(true);
        assertTrue(helper.getTextWidth("a much longer text") > width);
    }
}
