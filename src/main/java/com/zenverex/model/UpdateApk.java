/*
 * Serializable update description with url, version and notes, filled from JSON by
 * UpdateApkListener; notes defaults to empty, url and version to null.
 */
package com.zenverex.model;

import java.io.Serializable;

/**
 * 软件更新
 *
 */
public class UpdateApk implements Serializable {

    private String url;
    private String version;
    private String notes = "";

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }
}
