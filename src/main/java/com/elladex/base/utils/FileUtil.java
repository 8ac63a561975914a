/*
 * Copies bytes from a file or an input stream into a destination file, logging and returning false
 * on any I/O failure.
 */
package com.elladex.base.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copies (the export of pictures and recordings, downloaded pictures).
 */
public class FileUtil {

    /** Copies srcPath to dstPath; false when either file cannot be opened or written. */
    public static boolean copyFile(String srcPath, String dstPath) {
        try {
            // copyStream closes the opened stream. A missing source throws FileNotFoundException,
            // an IOException, and is caught below.
            return copyStream(new FileInputStream(srcPath), dstPath);
        } catch (IOException e) {
            KLog.e(true, KLog.wrapKeyValue("copyFile", e));
            return false;
        }
    }

    /** Writes input to dstPath and closes it; false when reading or writing fails. */
    public static boolean copyStream(InputStream input, String dstPath) {
        // try-with-resources closes both streams on success and on failure. The destination is
        // created or truncated.
        try (InputStream in = input; OutputStream out = new FileOutputStream(dstPath)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream. Up to 8192 bytes are written per pass.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            KLog.e(true, KLog.wrapKeyValue("copyFile", e));
            return false;
        }
    }
}
