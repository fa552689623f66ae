/*
 * A plain holder with no logic of its own: BucketAdapter shows displayName and count, and loads
 * the folder's cover from coverImageId.
 */
package com.vivo.vs.mine.module.imagepicker.bean;

/**
 * One folder of images (a MediaStore bucket) in the picker's folder list.
 */
public class BucketItem {

    /**
     * The bucket id, which BucketAdapter returns as each row's item id.
     */
    private long id;
    private String displayName;
    private int count;
    /**
     * The id passed to ImageUriPathHelper.getImageUriFromId for the cover picture; an int, unlike
     * the long id.
     */
    private int coverImageId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCoverImageId() {
        return coverImageId;
    }

    public void setCoverImageId(int coverImageId) {
        this.coverImageId = coverImageId;
    }
}
