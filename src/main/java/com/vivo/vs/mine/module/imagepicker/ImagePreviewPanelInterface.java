package com.vivo.vs.mine.module.imagepicker;

import android.net.Uri;

import java.util.ArrayList;

/**
 * In ImagePanelController, onRemove indexes count network images first, then local ones.
 */
public interface ImagePreviewPanelInterface {

    void addPickedImages(ArrayList<Uri> uris);

    //返回已选图片地址集合
    ArrayList<String> getPreviewImagesPath();

    //返回已选图片ID集合
    ArrayList<Integer> getPreviewImagesId();

    //返回已选图片数量
    int getPreviewImageCount();

    // 清除所有已选图片
    void clearAllImages();

    /**
     * 拖动之后重新排序
     *
     * @param from from position
     * @param to   to position
     */
    void onSortChanged(int from, int to);

    /**
     * 移除指定的元素图片
     */
    void onRemove(int index);

}
