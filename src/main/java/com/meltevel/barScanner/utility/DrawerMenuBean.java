package com.meltevel.barScanner.utility;

/**
 * One drawer row: its title, the icons for the normal and selected states, and whether it is the
 * current screen.
 */
public class DrawerMenuBean {

	private boolean isSelected;
	private String title;
	private int imageUnSelected, imageSelected;

	public DrawerMenuBean(boolean isSelected, String title, int imageUnSelected, int imageSelected) {
		this.isSelected = isSelected;
		this.title = title;
		this.imageUnSelected = imageUnSelected;
		this.imageSelected = imageSelected;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getTitle() {
		return title;
	}

	public int getImageUnSelected() {
		return imageUnSelected;
	}

	public int getImageSelected() {
		return imageSelected;
	}
}
