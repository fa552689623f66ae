/*
 * Tracks the images picked for a preview panel. Network Uris go in a list, and local MediaStore
 * images go in a map from position to image id. addPickedImages sorts each incoming Uri into one
 * of the two stores. The getters walk the map keys in ascending order to turn ids back into paths,
 * Uris or ids. onSortChanged and onRemove shift map entries so the keys stay a run starting at 1.
 * Panel positions count network images first, so onRemove subtracts their count before it touches
 * the map.
 */
package com.vivo.vs.mine.module.imagepicker;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ImagePanelController implements ImagePreviewPanelInterface{

    /**
     * Maps a 1-based position to a MediaStore image id; because the keys stay consecutive, the map
     * size also equals the largest key.
     */
    private HashMap<Integer, Integer> idMap = new HashMap<>();
    /**
     * 用来存储网络图片的array
     */
    private ArrayList<Uri> networkUris = new ArrayList<>();


   @Override
    public void addPickedImages(ArrayList<Uri> uris) {
        // Starts from the largest key already held, so new local images are numbered after the
        // existing ones; with an empty map the first key is 1.
        int len = 0;
        for (int i : idMap.keySet()) {
            if (len < i) {
                len = i;
            }
        }
        for (int i = 0; i < uris.size(); i++) {

            if (isNetworkImage(uris.get(i))) {
                networkUris.add(uris.get(i));
            } else {
                // A local Uri must end in a numeric segment, because getIdFromUri parses the last
                // path segment as an int.
                int id = ImageUriPathHelper.getIdFromUri(uris.get(i));
                // Only local URIs take a key, so keys stay consecutive. For example, with max key 2
                // and the URIs [content, http, content], the keys used are 3 and 4.
                idMap.put(++len, id);
            }

        }
    }

    public boolean isNetworkImage(Uri uri) {
        return !uri.toString().substring(0, 7).equals("content");
    }

    /**
     * 返回网络图片的数量
     */
    public int getNetImageCount() {
        return networkUris.size();
    }

    public ArrayList<Uri> getNetworkImagesUri() {
        // Returns the live list, so changes made by callers alter this controller's state.
        return networkUris;
    }

    @Override
    public ArrayList<String> getPreviewImagesPath() {
        Object[] keyList = idMap.keySet().toArray();
        ArrayList<String> stringList = new ArrayList<>();
        // HashMap iteration is not in key order, so the keys are sorted to return paths in
        // position order.
        Arrays.sort(keyList);
        for (Object o : keyList) {
            if (idMap.containsKey(o)) {
                // Each path costs one MediaStore query; an id with no matching row adds a null
                // entry to the list.
                stringList.add(ImageUriPathHelper.getPathFromId(idMap.get(o)));
            }
        }
        return stringList;
    }

    /**
     * 返回本地图片（Uri类型）集合
     */
    public ArrayList<Uri> getPreviewImagesUri() {
        Object[] keyList = idMap.keySet().toArray();
        ArrayList<Uri> uriList = new ArrayList<>();
        Arrays.sort(keyList);
        for (Object o: keyList) {
            if (idMap.containsKey(o)) {
                uriList.add(ImageUriPathHelper.getImageUriFromId(idMap.get(o)));
            }
        }
        return uriList;
    }

    /**
     * 返回本地图片（Id类型）集合
     */
    @Override
    public ArrayList<Integer> getPreviewImagesId() {
        Object[] keyList = idMap.keySet().toArray();
        ArrayList<Integer> idList = new ArrayList<>();
        Arrays.sort(keyList);
        for (Object o: keyList) {
            idList.add(idMap.get(o));
        }
        return idList;
    }

    @Override
    public int getPreviewImageCount() {
        // Counts both stores: network images plus local ones.
        return idMap.size() + networkUris.size();
    }

    @Override
    public void clearAllImages() {
        idMap.clear();
        networkUris.clear();
    }

    /**
     * 拖动之后重新排序，改变位置的HashMap中的值的排序
     * 和拖动之前的值都需要改变
     *
     * @param from from position
     * @param to   to position
     */
    @Override
    public void onSortChanged(int from, int to) {
        if (idMap.containsKey(from)) {
            int id = idMap.get(from);
            // Positions beyond the map size, or equal from and to, leave the map unchanged; a from
            // key missing from the map is already skipped by the outer check.
            if (from < 0 || to < 0 || from > idMap.size() || to > idMap.size() || from == to) {
                return;
            }
            int i;
            // Moving forward shifts the entries in between down by one: keys 1 to 4 holding A, B,
            // C and D, moved from 1 to 3, give B, C, A, D.
            if (from < to) {
                for (i = from; i < to; i++) {
                    idMap.put(i, idMap.get(i + 1));
                }
                idMap.put(to, id);
            } else {
                for (i = from; i > to; i--) {
                    idMap.put(i, idMap.get(i - 1));
                }
                idMap.put(to, id);
            }
        }
    }

    /**
     * 移除指定的元素图片，这个方法在点击移除的时候被调用
     */
    @Override
    public void onRemove(int index) {
        if (index >= getNetImageCount()) {
            // With 2 network images, panel index 3 maps to map key 2.
            int tempIndex = index - getNetImageCount() + 1;
            //加一是因为网络图片的下标从0开始，而本地图片的key从1开始
            while (tempIndex < idMap.size()) {
                idMap.put(tempIndex, idMap.get(tempIndex + 1));
                tempIndex++;
            }
            idMap.remove(idMap.size());
        } else {
            // Indices below the network count address networkUris directly.
            networkUris.remove(index);
        }
    }
}
