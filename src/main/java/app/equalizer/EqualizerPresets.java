/*
 * Holds fixed equalizer data: ten band frequencies, eighteen preset names and, for each name, an
 * array of gain values in dB built once in the static block. Callers look up a preset's gains by
 * name and convert between dB and an integer slider index with a 0.1 dB step from -20 dB upward.
 * Every getter hands back the stored array itself rather than a copy, so a caller writing into it
 * changes what later calls see.
 */
package app.equalizer;

import java.util.HashMap;
import java.util.Map;

public abstract class EqualizerPresets {

    /**
     * Ten entries, so getBandCount returns 10.
     */
    private static final Float[] bandFrequencies = new Float[]{31F, 63F, 125F, 250F, 500F, 1000F, 2000F, 4000F, 8000F, 16000F};

    /**
     * This order is the order getPresetNames returns, and every name here has a matching key in
     * presetBands.
     */
    private static final String[] presetNames = new String[]{
            "Flat",
            "Classical",
            "Club",
            "Dance",
            "Full Bass",
            "Full Bass and Treble",
            "Full Treble",
            "Headphones",
            "Large Hall",
            "Live",
            "Party",
            "Pop",
            "Reggae",
            "Rock",
            "Ska",
            "Soft",
            "Soft Rock",
            "Techno"
    };

    /**
     * Raw map from preset name to Float[]; getPresetBands casts on the way out.
     */
    private static final Map presetBands = new HashMap();

    static {
        // Each preset array holds eleven values, one more than getBandCount returns.
        Float[] presetBand = new Float[]{12f, 0F, 0F, 0F, 0F, 0F, 0F, 0F, 0F, 0F, 0F};
        presetBands.put("Flat", presetBand);
        presetBand = new Float[]{12F, 0F, 0F, 0F, 0F, 0F, 0F, -7.2F, -7.2F, -7.2F, -9.6F};
        presetBands.put("Classical", presetBand);
        presetBand = new Float[]{6F, 0F, 0F, 8F, 5.6F, 5.6F, 5.6F, 3.2F, 0F, 0F, 0F};
        presetBands.put("Club", presetBand);
        presetBand = new Float[]{5F, 9.6F, 7.2F, 2.4F, 0F, 0F, -5.6F, -7.2F, -7.2F, 0F, 0F};
        presetBands.put("Dance", presetBand);
        presetBand = new Float[]{5F, -8F, 9.6F, 9.6F, 5.6F, 1.6F, -4F, -8F, -10.3F, -11.2F, -11.2F};
        presetBands.put("Full Bass", presetBand);
        presetBand = new Float[]{4F, 7.2F, 5.6F, 0F, -7.2F, -4.8F, 1.6F, 8F, 11.2F, 12F, 12F};
        presetBands.put("Full Bass and Treble", presetBand);
        presetBand = new Float[]{3F, -9.6F, -9.6F, -9.6F, -4F, 2.4F, 11.2F, 16F, 16F, 16F, 16.7F};
        presetBands.put("Full Treble", presetBand);
        presetBand = new Float[]{4F, 4.8F, 11.2F, 5.6F, -3.2F, -2.4F, 1.6F, 4.8F, 9.6F, 12.8F, 14.4F};
        presetBands.put("Headphones", presetBand);
        presetBand = new Float[]{5F, 10.3F, 10.3F, 5.6F, 5.6F, 0F, -4.8F, -4.8F, -4.8F, 0F, 0F};
        presetBands.put("Large Hall", presetBand);
        presetBand = new Float[]{7F, -4.8F, 0F, 4F, 5.6F, 5.6F, 5.6F, 4F, 2.4F, 2.4F, 2.4F};
        presetBands.put("Live", presetBand);
        presetBand = new Float[]{6F, 7.2F, 7.2F, 0F, 0F, 0F, 0F, 0F, 0F, 7.2F, 7.2F};
        presetBands.put("Party", presetBand);
        presetBand = new Float[]{6F, -1.6F, 4.8F, 7.2F, 8F, 5.6F, 0F, -2.4F, -2.4F, -1.6F, -1.6F};
        presetBands.put("Pop", presetBand);
        presetBand = new Float[]{8F, 0F, 0F, 0F, -5.6F, 0F, 6.4F, 6.4F, 0F, 0F, 0F};
        presetBands.put("Reggae", presetBand);
        presetBand = new Float[]{5F, 8F, 4.8F, -5.6F, -8F, -3.2F, 4F, 8.8F, 11.2F, 11.2F, 11.2F};
        presetBands.put("Rock", presetBand);
        presetBand = new Float[]{6F, -2.4F, -4.8F, -4F, 0F, 4F, 5.6F, 8.8F, 9.6F, 11.2F, 9.6F};
        presetBands.put("Ska", presetBand);
        presetBand = new Float[]{5F, 4.8F, 1.6F, 0F, -2.4F, 0F, 4F, 8F, 9.6F, 11.2F, 12F};
        presetBands.put("Soft", presetBand);
        presetBand = new Float[]{7F, 4F, 4F, 2.4F, 0F, -4F, -5.6F, -3.2F, 0F, 2.4F, 8.8F};
        presetBands.put("Soft Rock", presetBand);
        presetBand = new Float[]{5F, 8F, 5.6F, 0F, -5.6F, -4.8F, 0F, 8F, 9.6F, 9.6F, 8.8F};
        presetBands.put("Techno", presetBand);
    }

    /**
     * Returns null for any name not stored, including null or a different letter case, since
     * HashMap matching is exact.
     */
    public static Float[] getPresetBands(String presetName) {
        return (Float[]) presetBands.get(presetName);
    }

    public static Float[] getBandFrequencies() {
        return bandFrequencies;
    }

    public static String[] getPresetNames() {
        return presetNames;
    }

    public static int getBandCount() {
        return bandFrequencies.length;
    }

    /**
     * Maps slider index i to dB at 0.1 dB per step: 0 gives -20, 200 gives 0, 367 gives 16.7.
     */
    public static float indexToDb(int i) {
        return -20F + i / 10F;
    }

    /**
     * The inverse of indexToDb, rounded to the nearest index so that float error does not land one
     * below: -7.2 gives 128.
     */
    public static int dbToIndex(float db) {
        // Math.round on a float returns an int; 12 dB gives 320.
        return Math.round((db + 20F) * 10F);
    }
}
