package com.welsarex.kyrplus.ui;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * Button that runs an action and shows the icon images/<iconKey>.png.
 */
public class ImageButton extends JButton {

	public ImageButton(Action action, String iconKey) {
		super(action);
		setIcon(GuiUtil.getIcon(iconKey));
	}

}
