// Stand-in for the host's IO helpers: null-safe, quiet closing; a process is destroyed.
package com.ur.lang;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }

    public static void close(Process process) {
        if (process != null) {
            process.destroy();
        }
    }
}
