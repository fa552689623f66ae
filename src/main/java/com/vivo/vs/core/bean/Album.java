/*
 * Holds one album as a serializable value: its title, its location string and the list of photo
 * items in it. Equality and hashing look only at albumUri, so two albums with the same URI but
 * different titles or photos count as one key in a set or map.
 */
package com.vivo.vs.core.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * 相册
 */
public class Album implements Serializable {
    private String title;
    //相册路径
    private String albumUri;
    //相册中的图片
    private ArrayList<PhotoItemBean> photos;

    public Album(String title, String albumUri, ArrayList<PhotoItemBean> photos) {
        this.title = title;
        this.albumUri = albumUri;
        this.photos = photos;
    }

    public String getAlbumUri() {
        return this.albumUri;
    }

    public void setAlbumUri(String albumUri) {
        this.albumUri = albumUri;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<PhotoItemBean> getPhotos() {
        return this.photos;
    }

    public void setPhotos(ArrayList<PhotoItemBean> photos) {
        this.photos = photos;
    }

    @Override
    public int hashCode() {
        // With no URI the identity hash is used, which agrees with equals accepting only the same
        // instance in that case.
        if (this.albumUri == null) {
            return super.hashCode();
        }
        return this.albumUri.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Album)) {
            return false;
        }
        if (this.albumUri == null) {
            return this == obj;
        }
        // If the other album's URI is null this is false, because this album's URI is known to be
        // non-null here.
        return this.albumUri.equals(((Album) obj).albumUri);
    }

}
