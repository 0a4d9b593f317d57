package com.lannodor.bxmodules.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps small values in the app's private files, one file per kind of value.
 */
public class StoreManager {
    public enum SAVETYPE {
        FILE
    }

    public enum FILETYPE {
        CITYNAME
    }

    private static File file(Context context, FILETYPE fileType) {
        return new File(context.getFilesDir(), "store_" + fileType.name().toLowerCase());
    }

    /**
     * Saves a String as UTF-8 or a byte[] as is; returns false when it cannot be written.
     */
    public static boolean saveData(Context context, SAVETYPE saveType, FILETYPE fileType, Object data) {
        byte[] bytes = data instanceof byte[] ? (byte[]) data : String.valueOf(data).getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(file(context, fileType))) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The saved bytes, or null when nothing was saved.
     */
    public static Object loadData(Context context, SAVETYPE saveType, FILETYPE fileType) {
        File file = file(context, fileType);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }
}
