/*
 * Holds one image folder for the folder grid: the path of its newest image, used as the cover, a
 * thumbnail path, the folder name and its image count. All four are set once in the constructor
 * and read through getters.
 */
package com.valvalio.delivery.gallery;

public class GalleryFolderData {
	private String mPhotoPath = null;
	/**
	 * GalleryFolderActivity passes null here; the adapter reads only the photo path.
	 */
	private String mThumbPath = null;
	private String mFolderName = null;
	private int mPhotoCount = 0;
	
	public GalleryFolderData(String photoPath, String thumbPath, String folderName, int photoCount) {
		mPhotoPath = photoPath;
		mThumbPath = thumbPath;
		mFolderName = folderName;
		mPhotoCount = photoCount;
	}

	public String getPhotoPath() {
		return mPhotoPath;
	}

	public String getThumbPath() {
		return mThumbPath;
	}
	
	public String getFolderName(){
	  return mFolderName;
	}
	
	public int getPhotoCount(){
	  return mPhotoCount;
	}

	@Override
	public String toString() {
		return "GalleryFolderData [mPhotoPath=" + mPhotoPath + ", mThumbPath=" + mThumbPath + ", mFolderName=" + mFolderName + ", mPhotoCount=" + mPhotoCount + 
				"]";
	}
	
}
