/*
 * Each reader opens its stream and hands it to readLine, which decodes UTF-8, keeps the trimmed
 * first line and closes the stream; any IOException, such as an absent file, turns into "".
 */
package com.galsavan.android.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The advertising channel ids, each the first line of a one-line file named CHANNEL_FILE: one
 * written into the app's files dir, one shipped in its assets. "" when there is none.
 */
public class ADHelper {
    public static final String CHANNEL_FILE = "fusion_channel.txt";

    public static String getChannelIdFormFile(Context context) {
        try {
            // The FileInputStream is closed inside readLine, even when reading throws.
            return readLine(new FileInputStream(new File(context.getFilesDir(), CHANNEL_FILE)));
        } catch (IOException e) {
            return "";
        }
    }

    public static String getChannelFromAsset(Context context) {
        try {
            return readLine(context.getAssets().open(CHANNEL_FILE));
        } catch (IOException e) {
            return "";
        }
    }

    private static String readLine(InputStream in) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line = reader.readLine();
            // Example: "1234\n" gives "1234", "  ab  " gives "ab", and an empty file gives ""
            // because readLine returns null.
            return line == null ? "" : line.trim();
        }
    }
}
