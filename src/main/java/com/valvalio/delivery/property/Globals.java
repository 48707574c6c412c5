/*
 * Process-wide singleton holding state shared between screens: a static list of activities, the
 * gallery photo paths and photo files picked so far, several web page values and a handler.
 * getInstance creates the instance on its first call, without locking. clear empties the lists and
 * sets the string and handler fields to null, but leaves historyBack as it is.
 */
package com.valvalio.delivery.property;

import android.app.Activity;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;

public class Globals {
    private static Globals sInstance = null;

    /**
     * Static, so it lives outside the instance, yet clear still empties it.
     */
    public static ArrayList<Activity> mActivityList = new ArrayList<>();

    /**
     * Its size seeds the adapter's selection count in the two-argument constructor.
     */
    private ArrayList<String> mArrGalleryPhoto = new ArrayList<>();
    /**
     * Its size seeds the adapter's count in the three-argument constructor.
     */
    private ArrayList<File> mArrPhotoFile = new ArrayList<>();

    public final String hostUrl = "http://portal.example";

    public String writeVisible;
    public String writeUrl;
    public String detailUrl;
    public String detailTitle;
    public String fragment;

    public boolean historyBack = false;
    public Handler loadHandler;

    private Globals() {
    }

    public static Globals getInstance() {
        if (sInstance == null) {
            sInstance = new Globals();
        }

        return sInstance;
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers are shared.
     */
    public ArrayList<String> getGalleryPhoto() {
        return mArrGalleryPhoto;
    }

    public ArrayList<File> getPhotoFile() {
        return mArrPhotoFile;
    }

    public void clear() {
        mActivityList.clear();
        mArrGalleryPhoto.clear();
        mArrPhotoFile.clear();

        writeVisible = null;
        writeUrl = null;
        detailUrl = null;
        detailTitle = null;
        fragment = null;
        loadHandler = null;
    }
}
