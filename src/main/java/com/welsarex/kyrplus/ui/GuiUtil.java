/*
 * Provides shared Swing helpers: titled panel borders with a 5-pixel inner margin, PNG icons
 * loaded from the classpath and cached by key, and wrappers that let a worker thread show a
 * message box or hide a window by running that work on the event dispatch thread and waiting for
 * it.
 */
package com.welsarex.kyrplus.ui;

import java.awt.Component;
import java.awt.Window;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

public class GuiUtil {

    private static final Logger logger = Logger.getLogger(GuiUtil.class);

    /**
     * Icons by key, filled lazily by getIcon; entries are never removed, so each key's image is
     * loaded once for the life of the class.
     */
    private static Map<String, ImageIcon> icons = new HashMap<String, ImageIcon>();

    public static Border createPanelBorder(String title) {
        return BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title),
                BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    public static ImageIcon getIcon(String key) {
        if (!icons.containsKey(key)) {
            // The key "close", for example, resolves to images/close.png through the context class
            // loader.
            URL url = Thread.currentThread().getContextClassLoader().getResource("images/" + key + ".png");
            ImageIcon icon = new ImageIcon(url);
            icons.put(key, icon);
        }
        return icons.get(key);
    }

    /**
     * For a worker thread: shows the message box on the event dispatch thread and returns once it
     * is closed, as JOptionPane.showMessageDialog does on that thread.
     */
    public static void showMessageDialog(final Component parent, final Object message, final String title,
            final int messageType) {
        invokeAndWait(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(parent, message, title, messageType);
            }
        });
    }

    /**
     * For a worker thread: hides the window on the event dispatch thread.
     */
    public static void hideWindow(final Window window) {
        invokeAndWait(new Runnable() {
            public void run() {
                window.setVisible(false);
            }
        });
    }

    /**
     * Failures, including interruption or an exception thrown by the task, are logged and
     * swallowed, so callers continue as if the update had run.
     */
    private static void invokeAndWait(Runnable task) {
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (Exception e) {
            logger.error("Failed to update the window", e);
        }
    }
}
