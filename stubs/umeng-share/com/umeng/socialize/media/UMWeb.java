/* Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: there is no sharing service here. */
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }
}
