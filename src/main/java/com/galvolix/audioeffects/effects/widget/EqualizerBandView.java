/*
 * One equalizer band: a frequency label, a vertical slider and a gain label. Slider progress from
 * 0 to 400 is turned into decibels through EqualizerPresets, shown with one decimal place and
 * passed to the OnBandChangedListener along with the user flag. setValue goes the other way, from
 * decibels to a slider index. The band frequency is fixed at construction and only formatted for
 * display.
 */
package com.galvolix.audioeffects.effects.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.equalizer.EqualizerPresets;

import res.IdRes;
import res.LayoutIds;

import java.util.Locale;

public class EqualizerBandView extends FrameLayout {
    public interface OnBandChangedListener{
        void onBandChanged(EqualizerBandView band, float level, boolean fromUser);
    }

    private TextView frequencyLabel, gainLabel;
    private EqualizeVerticalSeekBar slider;
    private OnBandChangedListener listener;
    private float band;

    /**
     * EqualizeVerticalSeekBar calls this for every progress change, so the gain label also updates
     * when progress is set in code.
     */
    private final EqualizeVerticalSeekBar.VerticalSeekBarChangeListener sliderListener = new EqualizeVerticalSeekBar.VerticalSeekBarChangeListener(){
        @Override
        public void onProgressChanged(EqualizeVerticalSeekBar seekBar, int progress, boolean fromUser) {
            float tmp = EqualizerPresets.indexToDb(progress);
            // Locale.US keeps a decimal point on every device, for example 3 dB shows as "3.0 dB".
            gainLabel.setText(String.format(Locale.US,"%.1f", tmp) + " dB");
            if(listener!=null)
                listener.onBandChanged(EqualizerBandView.this, tmp, fromUser);
        }

        @Override
        public void onStartTrackingTouch(EqualizeVerticalSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(EqualizeVerticalSeekBar seekBar) {

        }
    };

    public void setListener(OnBandChangedListener listener) {
        this.listener = listener;
    }

    public void setTextColor(int color){
        gainLabel.setTextColor(color);
        frequencyLabel.setTextColor(color);
    }

    /**
     *
     * @return Band frequency in hertz
     */
    public float getBand() {
        return band;
    }

    public float getBandValueIndB(){
        int progress = slider.getProgress();
        return EqualizerPresets.indexToDb(progress);
    }

    public void setValue(float db){
        // The label first shows the exact value passed in. setProgress then fires the slider
        // callback, which rewrites the label with the value of the rounded index and notifies the
        // listener.
        gainLabel.setText(String.format(Locale.US,"%.1f", db) + " dB");
        slider.setProgress(EqualizerPresets.dbToIndex(db));
    }

    public EqualizerBandView(Context context, float band) {
        super(context);
        initView(context, band);
    }

    private void initView(Context context, float band){
        LayoutInflater.from(context).inflate(LayoutIds.equalizerBandLayout, this, true);

        slider = findViewById(IdRes.sliderId);
        gainLabel = findViewById(IdRes.gainLabelId);
        // The max is set before the first progress, so the index is not clamped to the progress
        // bar's default maximum of 100.
        slider.setMax(400);
        // The slider listener is attached only after this first setProgress, so the 0 dB label is
        // written by hand on the next line and no band change is reported at construction.
        slider.setProgress(EqualizerPresets.dbToIndex(0));
        gainLabel.setText(String.format(Locale.US, "%.1f", 0.0f) + " dB");
        slider.setOnVerticalSeekBarChangeListener(sliderListener);

        frequencyLabel = findViewById(IdRes.frequencyLabelId);
        // Worked examples: 60 shows "60 Hz", and 14000 gives 14000/1000 + 0.5 = 14.5, which
        // truncates to "14 kHz". The 999.5 threshold makes values that would round to 1000 show as
        // "1 kHz" instead of "1000 Hz".
        if(band < 999.5f){
            frequencyLabel.setText((int)(0.5f+band) + " Hz");
        }else{
            frequencyLabel.setText((int)(band/1000.0f+0.5f) + " kHz");
        }
        this.band = band;
    }
}
