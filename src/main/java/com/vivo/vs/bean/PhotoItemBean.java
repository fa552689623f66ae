/*
 * Represents a photo list item with an image URI, a date, camera and video flags and a camera icon
 * id, and orders items so that camera entries come first, followed by the rest with larger dates
 * first.
 */
package com.vivo.vs.bean;

import android.os.Parcel;

import java.io.Serializable;

public class PhotoItemBean implements Serializable,Comparable<PhotoItemBean> {
    private boolean isCamera;
    private String imageUri;
    private long date;
    private boolean isVideo=false;
    private int cameraIcon;

    public PhotoItemBean() {

    }

    /**
     * Reads fields from a Parcel in the order string, long, int, int, so the writer must use the
     * same order; isVideo is not read and keeps its default false.
     */
    public PhotoItemBean(Parcel in) {
        imageUri = in.readString();
        date = in.readLong();
        isCamera = in.readInt() == 1;
        cameraIcon= in.readInt();
    }

    public PhotoItemBean(String imageUri, long date) {
        this.imageUri = imageUri;
        this.date = date;
    }

    public String getImageUri() {
        return imageUri;
    }

    public boolean isCamera() {
        return isCamera;
    }
    public  void setIsCamera(boolean isCameraIcon) {
        this.isCamera = isCameraIcon;
    }
    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public long getDate() {
        return date;
    }
    public void setIsVideo(boolean isVideo) {
        this.isVideo=isVideo;
    }

    public boolean getIsVideo() {
        return isVideo;
    }
    public void setDate(long date) {
        this.date = date;
    }

    public int getCameraIcon() {
        return cameraIcon;
    }

    public void setCameraIcon(int cameraIcon) {
        this.cameraIcon = cameraIcon;
    }


    @Override
    public int compareTo(PhotoItemBean another) {
        // A null other item makes this item compare as greater.
        if (another==null) return 1;
        if ( isCamera && another.isCamera) {
            return 0;
        } else if (isCamera && !another.isCamera) {
            return -1;
        } else if (!isCamera && another.isCamera) {
            return 1;
        }
        // Arguments are reversed so that larger dates sort first, and both dates are divided by
        // 1000 before comparing, so values differing only below that tie: 5000 and 5999 both
        // become 5 and return 0.
        return Long.compare(another.getDate() / 1000, date / 1000);
    }
}
