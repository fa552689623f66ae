/*
 * Holds the settings for one upgrade run: an integer flag set given at construction, and a switch
 * for whether the default flags apply, which starts as true. getConfigure is just a factory for
 * the constructor.
 */
package com.vivo.upgradelibrary;

public class UpgradeConfigure {
    boolean mUseDefultFlags = true;
    int mFlags = 0;

    public UpgradeConfigure(int configFlags) {
        mFlags = configFlags;
    }

    public static UpgradeConfigure getConfigure(int configFlags) {
        return new UpgradeConfigure(configFlags);
    }

    public void setUseDefultFlags(boolean setFlags) {
        mUseDefultFlags = setFlags;
    }

    @Override
    public String toString() {
        // The initial capacity of 20 is only a starting size; the builder grows to fit the whole
        // text.
        return new StringBuilder(20)
                .append("UpgradeConfigure:")
                .append("(mUseDefultFlags,")
                .append(mUseDefultFlags)
                .append(")")
                .append("(mFlags,")
                .append(mFlags)
                .append(")\n")
                .toString();
    }
}
