/*
 * Parcelable holder for a list of picked image Uris, so the list can travel in an Intent or
 * Bundle. writeToParcel writes the list as a typed list. The Parcel constructor, reached through
 * CREATOR, reads it back with Uri.CREATOR, so both sides must keep the same form.
 */
package com.vivo.vs.mine.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ImagePickResultBean implements Parcelable {

    private ArrayList<Uri> mUriList = new ArrayList<>();

    public ImagePickResultBean() {
    }

    public ArrayList<Uri> getUriList() {
        return mUriList;
    }

    public void setUriList(ArrayList<Uri> list) {
        // A null list is ignored and the current list is kept; the getter hands out the stored
        // list itself, not a copy.
        if (list == null) {
            return;
        }
        mUriList = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeTypedList(mUriList);
    }

    public static final Creator<ImagePickResultBean> CREATOR = new Creator<ImagePickResultBean>() {

        @Override
        public ImagePickResultBean createFromParcel(Parcel parcel) {
            return new ImagePickResultBean(parcel);
        }

        @Override
        public ImagePickResultBean[] newArray(int size) {
            return new ImagePickResultBean[size];
        }
    };

    protected ImagePickResultBean(Parcel parcel) {
        // Reads exactly what writeToParcel wrote; changing one side without the other breaks
        // unparcelling.
        mUriList = parcel.createTypedArrayList(Uri.CREATOR);
    }
}
