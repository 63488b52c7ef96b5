/*
 * Describes an app version: the APK download URL, a code version, a version name and description
 * text. All four are Strings, so comparing versions would require parsing them, and nothing here
 * does that.
 */
package com.ixdenix.android.business.bean;

public class VersionBean {

    private String apkUrl;
    private String codeVersion;
    private String version;
    private String versionDescription;

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getCodeVersion() {
        return codeVersion;
    }

    public void setCodeVersion(String codeVersion) {
        this.codeVersion = codeVersion;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionDescription() {
        return versionDescription;
    }

    public void setVersionDescription(String versionDescription) {
        this.versionDescription = versionDescription;
    }
}
