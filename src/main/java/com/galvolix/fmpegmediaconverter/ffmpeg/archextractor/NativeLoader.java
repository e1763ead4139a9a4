/*
 * Loads the extrnative native library once, when the class is first initialized, and exposes
 * static native calls that extract from a file path or an app asset to an absolute output path,
 * and that report the CPU ABI and features.
 */
package com.galvolix.fmpegmediaconverter.ffmpeg.archextractor;

import android.content.res.AssetManager;

import logging.Logger;

public class NativeLoader {

    public static final long DEFAULT_IN_BUF_SIZE = 16L * 1024L * 1024L; // 16MB

    static {
        System.loadLibrary("extrnative");
        Logger.log("ExtractNativeLoad::", "loaded");
    }

    public native static int extract(String inPath, String absoluteOutPath);

    public native static int extractFromAssets(AssetManager assetManager, String inAssetPath, String absoluteOutPath);

    public native static String getCPUABI();

    public native static String getCPUFeatures();
}
