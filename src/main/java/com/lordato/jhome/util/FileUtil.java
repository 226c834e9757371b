/*
 * Reads an asset file fully into memory and decodes it with the given charset, logging and
 * returning null when opening or reading fails.
 */
package com.lordato.jhome.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * The whole text of a file in assets, decoded with the given charset; null when it can't be read.
     */
    public static String readAssetsFile(Context context, String fileName, Charset charset) {
        InputStream input = null;
        try {
            input = context.getAssets().open(fileName);
            // Copies in 4096-byte chunks until read returns -1, so the file's length need not be
            // known first.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), charset);
        } catch (IOException e) {
            LogUtil.e("FileUtil", "readAssetsFile " + fileName + ": " + e.getMessage());
            return null;
        } finally {
            // Closes the stream after success or failure; input is null when open itself threw. An
            // error on close is dropped because the result is already decided.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
