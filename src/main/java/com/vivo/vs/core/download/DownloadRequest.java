/*
 * Describes what to download: a source uri, a destination folder, a name and description, and a
 * scannable flag. A request has only getters, and it is built through the nested Builder. Its
 * chained setters collect the fields, and build copies them into a new request. The service builds
 * one per started download and sets only name, uri and folder.
 */
package com.vivo.vs.core.download;

import java.io.File;

public class DownloadRequest {

    private String uri;
    private File folder;
    private CharSequence name;
    private CharSequence description;
    private boolean scannable;

    /**
     * Being private, it leaves the Builder as the only way code outside this class can obtain a
     * request.
     */
    private DownloadRequest(){}

    private DownloadRequest(String uri,File folder, CharSequence name, CharSequence description, boolean scannable) {
        this.uri = uri;
        this.folder = folder;
        this.name = name;
        this.description = description;
        this.scannable = scannable;
    }

    public String getUri() {
        return uri;
    }

    public File getFolder() {
        return folder;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getDescription() {
        return description;
    }

    public boolean isScannable() {
        return scannable;
    }

    /**
     * Each setter returns the same builder, so calls can be chained in any order; setting a field
     * twice keeps the last value.
     */
    public static class Builder{
        private String uri;
        private File folder;
        private CharSequence name;
        private CharSequence description;
        private boolean scannable;

        public Builder(){}

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setFolder(File folder) {
            this.folder = folder;
            return this;
        }

        public Builder setName(CharSequence name) {
            this.name = name;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder setScannable(boolean scannable) {
            this.scannable = scannable;
            return this;
        }

        /**
         * No validation is done, so fields never set stay null or false; for example, a request
         * built without setUri has a null uri. Each call creates a new request, so one builder can
         * produce several.
         */
        public DownloadRequest build(){
            return new DownloadRequest(uri,folder,name,description,scannable);
        }

    }
}
