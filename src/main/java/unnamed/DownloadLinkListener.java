/*
 * A callback with a single no-argument method, onDownloadLink.
 */
package unnamed;

public interface DownloadLinkListener {
    void onDownloadLink();
}
