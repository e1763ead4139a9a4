/*
 * Caches the width of text measured with a shared anti-aliased TextPaint and tells a drawable when
 * the text appearance or its font changes. The width is measured again only while a dirty flag is
 * set. That flag is set at construction, on each new appearance, and when an asynchronous font
 * result arrives or fails. The drawable is held weakly, so each notification first checks that it
 * still exists. After a later font load, the drawable is invalidated so it asks for the width
 * again.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

import h4.FontCallback;
import h4.FontResource;

public class TextDrawableHelper {
	/**
	 * Last measured width; it is valid only while textWidthDirty is false.
	 */
	private float textWidth;

	private FontResource textAppearance;
	private final FontCallback fontCallback;
	private final TextPaint textPaint;
	private boolean textWidthDirty;
	/**
	 * Weak so this helper does not keep the drawable alive; it starts as a reference to null until
	 * the constructor calls setCallback.
	 */
	private WeakReference callbackRef;

	private float measureTextWidth(CharSequence text) {
		if (text == null) {
			return 0.0f;
		}
		return textPaint.measureText(text, 0, text.length());
	}

	public void setTextWidthDirty(boolean dirty) {
		this.textWidthDirty = dirty;
	}

	/**
	 * The text passed in is not compared with the text last measured, so a caller that changes the
	 * text must set the width dirty first. Null text measures as 0.
	 */
	public float getTextWidth(String text) {
		if (!this.textWidthDirty) {
			return this.textWidth;
		}
		float measured = measureTextWidth(text);
		this.textWidth = measured;
		this.textWidthDirty = false;
		return measured;
	}

	public void setCallback(TextDrawableCallback callback) {
		this.callbackRef = new WeakReference(callback);
	}

	public void setTextAppearance(FontResource resource, Context context) {
		// Passing the same instance, including null after null, does nothing and causes no redraw.
		if (this.textAppearance != resource) {
			this.textAppearance = resource;
			if (resource != null) {
				// The font is requested synchronously and then asynchronously with the same paint
				// and callback; in between, the paint takes the drawable's current state.
				resource.retrieveFontSync(context, this.textPaint, this.fontCallback);
				TextDrawableCallback callback = (TextDrawableCallback) this.callbackRef.get();
				if (callback != null) {
					this.textPaint.drawableState = callback.getState();
				}
				resource.retrieveFontAsync(context, this.textPaint, this.fontCallback);
				this.textWidthDirty = true;
			}
			// Runs even when the appearance is cleared to null, so the drawable redraws and
			// reapplies its state either way.
			TextDrawableCallback callback = (TextDrawableCallback) this.callbackRef.get();
			if (callback != null) {
				callback.invalidateDrawable();
				callback.onStateChange(callback.getState());
			}
		}
	}

	public FontResource getTextAppearance() {
		return this.textAppearance;
	}

	public TextPaint getTextPaint() {
		return this.textPaint;
	}

	/**
	 * Requires a non-null appearance set earlier through setTextAppearance.
	 */
	public void refreshTextAppearance(Context context) {
		this.textAppearance.retrieveFontAsync(context, this.textPaint, this.fontCallback);
	}

	public TextDrawableHelper(TextDrawableCallback callback) {
		this.fontCallback = new FontCallback() {

			@Override
			public void onFontRetrievalFailed(int reason) {
				TextDrawableHelper.this.textWidthDirty = true;
				TextDrawableCallback cb = (TextDrawableCallback) TextDrawableHelper.this.callbackRef.get();
				if (cb != null) {
					cb.invalidateDrawable();
				}
			}

			@Override
			public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
				// Results marked as synchronous are ignored here; setTextAppearance already marks
				// the width dirty and invalidates after its own calls.
				if (fontResolvedSynchronously) {
					return;
				}
				TextDrawableHelper.this.textWidthDirty = true;
				TextDrawableCallback cb = (TextDrawableCallback) TextDrawableHelper.this.callbackRef.get();
				if (cb != null) {
					cb.invalidateDrawable();
				}
			}


		};
		this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		// Dirty from the start so the first getTextWidth call measures.
		this.textWidthDirty = true;
		this.callbackRef = new WeakReference(null);
		setCallback(callback);
	}

	public interface TextDrawableCallback {
		void invalidateDrawable();

		int[] getState();

		boolean onStateChange(int[] state);
	}
}
