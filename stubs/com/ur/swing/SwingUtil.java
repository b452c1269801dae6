// Stand-in for the host's Swing helpers: queues a task on the Swing thread, done once it ran.
package com.ur.swing;

import java.awt.EventQueue;
import java.util.concurrent.FutureTask;

public class SwingUtil {
    public static <T> FutureTask<T> invokeLater(Runnable runnable) {
        FutureTask<T> task = new FutureTask<T>(runnable, null);
        EventQueue.invokeLater(task);
        return task;
    }
}
