/*
 * A key-value pair whose identity is the key alone: equals and hashCode ignore the value, so a set
 * keeps one item per key, and setValue never moves an item's hash bucket.
 */
package com.vivo.push.pkgitem;

public final class ConfigItem {
    private String value;
    private String key;

    public ConfigItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns 31 plus the key's hash; a null key gives 31.
     */
    public final int hashCode() {
        String str = this.key;
        return (str == null ? 0 : str.hashCode()) + 31;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ConfigItem configItem = (ConfigItem) obj;
        if (this.key == null) {
            if (configItem.key != null) {
                return false;
            }
        } else if (!this.key.equals(configItem.key)) {
            return false;
        }
        return true;
    }

    public final String toString() {
        return "ConfigItem{mKey='" + this.key + "', mValue='" + this.value + "'}";
    }
}
