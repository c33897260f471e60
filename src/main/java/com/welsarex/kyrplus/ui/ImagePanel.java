/*
 * Shows a stored image file as a clickable preview that opens the full-size image in a scrollable
 * dialog, and in edit mode adds a delete icon that removes the file and announces the deletion as
 * an application event. The constructor keeps the file and mode, then setupUI builds the panel
 * once. The panel itself does not change after a deletion. If the file is missing or cannot be
 * read, the panel stays empty.
 */
package com.welsarex.kyrplus.ui;

import com.welsarex.kyrplus.Main;
import com.welsarex.kyrplus.event.Event;
import com.welsarex.kyrplus.util.ImageUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class ImagePanel extends JPanel {

    private static final Logger logger = Logger.getLogger(ImagePanel.class);
    private JLabel imageLabel = new JLabel();
    private JPanel actionPanel = new JPanel();
    private JLabel delLabel = new JLabel(GuiUtil.getIcon("close"));
    private File imageFile;
    /**
     * When true, the panel is read-only and no delete icon is added.
     */
    private boolean viewMode;

    public ImagePanel(File imageFile, boolean viewMode) {
        this.imageFile = imageFile;
        this.viewMode = viewMode;
        setupUI();
    }

    protected void setupUI() {
        setLayout(new MigLayout());
        setBackground(Color.WHITE);
        imageLabel.setPreferredSize(new Dimension(ImageUtil.PREVIEW_WIDTH, ImageUtil.PREVIEW_HEIGHT));
        imageLabel.setMaximumSize(new Dimension(ImageUtil.PREVIEW_WIDTH, ImageUtil.PREVIEW_HEIGHT));
        // A missing file leaves the panel with no components at all.
        if (imageFile.exists()) {
            try {
                byte[] bytes = FileUtils.readFileToByteArray(imageFile);
                // Only the preview is rescaled to ImageUtil.PREVIEW_WIDTH; the full-size view
                // below rereads the original bytes from disk.
                bytes = ImageUtil.scaleImage(bytes, "jpg", ImageUtil.PREVIEW_WIDTH, 150);
                imageLabel.setIcon(new ImageIcon(bytes));

                imageLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

                imageLabel.addMouseListener(new MouseAdapter() {

                    @Override
                    public void mouseClicked(MouseEvent e) {
                        try {

                            // The file is read again on each click, so the dialog shows its
                            // current contents; a read failure here shows an error box instead of
                            // the dialog.
                            byte[] bytes = FileUtils.readFileToByteArray(imageFile);
                            JDialog frame = new JDialog(Main.getDesktop(), "Image View");
                            JPanel panel = new JPanel();
                            panel.setLayout(new BorderLayout());
                            panel.add(new JLabel(new ImageIcon(bytes)));
                            JScrollPane sp = new JScrollPane(panel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                    JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
                            // The viewport is 100 pixels smaller than the desktop in each
                            // direction, e.g. a 1280x800 desktop gives a 1180x700 view, with
                            // scroll bars for anything larger.
                            sp.setPreferredSize(new Dimension(Main.getDesktop().getWidth() - 100, Main.getDesktop().getHeight()
                                    - 100));
                            frame.add(sp);
                            frame.setResizable(false);
                            frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                            frame.pack();
                            frame.setVisible(true);
                        } catch (IOException ex) {
                            logger.error("Failed to load image - document is not image type (jpeg, gif or png)");
                            JOptionPane.showMessageDialog(Main.getApplication().getDesktop(),
                                    "Failed to open image", "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                });
                add(imageLabel);

                if(!viewMode){
                    delLabel.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent e) {
                            // The event is dispatched whether or not the delete succeeded, and
                            // this panel keeps showing its preview.
                            imageFile.delete();
                            Main.getApplication().dispatchEvent(new Event(Event.EVENT_DOCUMENTS_DELETED));
                        }
                    });
                    delLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    actionPanel.add(delLabel, "aligny top");
                }

                add(actionPanel);
            } catch (IOException e) {
                // A read or scale failure is only logged and leaves the panel empty, because the
                // label is added only after both steps succeed.
                logger.warn("Failed to load image - document is not image type (jpeg, gif or png)");
            }
        }
    }
}
