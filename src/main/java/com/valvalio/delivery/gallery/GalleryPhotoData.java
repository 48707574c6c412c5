/*
 * Holds one gallery photo's path, a thumbnail path and whether it is checked in the grid; the
 * adapter reads and writes the check state both directly and through the accessors.
 */
package com.valvalio.delivery.gallery;

public class GalleryPhotoData {
    public String mPhotoPath = null;
    private String mThumbPath = null;
    public boolean mCheckState = false;
	
	public String getPhotoPath() {
		return mPhotoPath;
	}
	
	public String getThumbPath() {
		return mThumbPath;
	}
	
	public boolean getCheckState() {
		return mCheckState;
	}
	
	public void setCheckState(boolean isCheck) {
		mCheckState = isCheck;
	}
	
	@Override
	public String toString() {
		return "GalleryFolderData [mPhotoPath=" + mPhotoPath
				+ ", mThumbPath=" + mThumbPath + ", mCheckState="
				+ mCheckState + "]";
	}
}
