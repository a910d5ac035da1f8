/*
 * Callback for the image-source menu: SelectImagePopup dismisses itself, then calls the method for
 * the tapped option.
 */
package com.mitalor.app.listener;

public interface SelectImageListener {
	public void fromAlbum();
	
	public void fromFacebook();
	
	public void fromInstagram();
	
	public void addText();
	
	public void fromClipArt();
}
