package com.welsarex.kyrplus.ui;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.border.Border;

public class GuiUtil {

    /**
     * Cache of loaded icons by key, so each image file is read once and every caller gets the same
     * ImageIcon instance.
     */
    private static Map<String, ImageIcon> icons = new HashMap<String, ImageIcon>();

    public static Border createPanelBorder(String title) {
        return BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title),
                BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    public static ImageIcon getIcon(String key) {
        if (!icons.containsKey(key)) {
            // A key such as "close" resolves to the resource "images/close.png" through the
            // thread's context class loader.
            URL url = Thread.currentThread().getContextClassLoader().getResource(new StringBuilder("images/").append(
                    key).append(".png").toString());
            ImageIcon icon = new ImageIcon(url);
            icons.put(key, icon);
        }
        return icons.get(key);
    }
}
