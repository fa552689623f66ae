/*
 * Key that groups exposures by a module's id, position and type strings. Equality needs all three
 * strings equal, and a key whose other side has any null or empty field never matches. Because the
 * fields can be changed through setters and feed hashCode, changing a key already stored in a
 * HashMap leaves it unreachable there.
 */
package com.vivo.vs.game.module.game.exposure;

import android.text.TextUtils;

public class ModuleItemKey {

    private String moduleId;

    private String modulePos;

    private String moduleType;

    public ModuleItemKey(String moduleId, String modulePos, String moduleType) {
        this.moduleId = moduleId;
        this.modulePos = modulePos;
        this.moduleType = moduleType;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModulePos() {
        return modulePos;
    }

    public void setModulePos(String modulePos) {
        this.modulePos = modulePos;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    @Override
    public boolean equals(Object obj) { // 判空操作，若为空返回false

        if (!(obj instanceof ModuleItemKey)) {
            return false;
        }

        ModuleItemKey gameExposureBean = (ModuleItemKey) obj;

        // A key with a null or empty field equals nothing, so exposures under such keys are not
        // merged with other keys in a map.
        if (TextUtils.isEmpty(gameExposureBean.moduleId) || TextUtils.isEmpty(gameExposureBean.modulePos)
                || TextUtils.isEmpty(gameExposureBean.moduleType)) {
            return false;
        }

        return gameExposureBean.moduleId.equals(this.moduleId) &&
                gameExposureBean.modulePos.equals(this.modulePos) &&
                gameExposureBean.moduleType.equals(this.moduleType);
    }

    @Override
    public int hashCode() {
        // Adds the hashes of the non-empty fields; null or empty fields add 0, so equal keys get
        // equal hashes. Order is ignored, so keys with swapped values share a hash but are still
        // told apart by equals.
        int hashCode = 0;
        if (!TextUtils.isEmpty(moduleId)) {
            hashCode += moduleId.hashCode();
        }
        if (!TextUtils.isEmpty(modulePos)) {
            hashCode += modulePos.hashCode();
        }
        if (!TextUtils.isEmpty(moduleType)) {
            hashCode += moduleType.hashCode();
        }
        return hashCode;
    }
}
