package cn.com.broadlink.base;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File helpers for downloaded scripts and code files.
 */
public final class BLFileUtils {

    private BLFileUtils() {}

    /** The file's text, or null when it cannot be read. */
    public static String readTextFileContent(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            BLCommonTools.handleError(e);
            return null;
        }
    }

    /** Writes the bytes to the path, making its folder first. */
    public static boolean saveBytesToFile(byte[] bytes, String path) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Files.write(file.toPath(), bytes);
            return true;
        } catch (IOException e) {
            BLCommonTools.handleError(e);
            return false;
        }
    }
}
