package unnamed;

/**
 * Background thread that fetches a URL and hands the data to its owner.
 */
final class WmlLoadThread extends Thread {

    /** The URL to download from */
    private final String url;

    /** Reference to the WmlBrowser for callbacks */
    private final WmlBrowser owner;

    /**
     * Creates a new download thread.
     *
     * @param owner the WmlBrowser that initiated the download
     * @param url the URL to download
     */
    WmlLoadThread(WmlBrowser owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    /**
     * Executes the download operation.
     */
    public final void run() {
        try {
            // Sets the busy flag and resets progress before the fetch, and the finally block
            // clears the flag on both success and failure.
            CanvasScreen.busy = true;
            // Progress starts from zero for every load.
            CanvasScreen.progress = 0;

            HttpFetcher client = new HttpFetcher();
            byte[] data = client.fetch(url, null, false);

            // Stores the URL and content type that the fetch ended on, before the owner receives
            // the data.
            WmlBrowser.currentUrl = client.finalUrl;
            // onContentLoaded derives basePath and siteRoot from currentUrl, and chooses between
            // page and download link by contentType, so both must be set first.
            WmlBrowser.contentType = client.contentType;

            new String(data);

            owner.setContent(data);
            // Parsing runs on this thread, so busy stays set until the rows are built.
            owner.onContentLoaded();
        } catch (Exception e) {
            // Any failure, including one thrown by the owner's callbacks, is reported with a short
            // toast and not rethrown.
            ToastLayer.show("\u6570\u636e\u83b7\u53d6\u5931\u8d25", 50);
            new StringBuffer().append("WMLBrowser loadUrl:").append(e).toString();
        } finally {
            CanvasScreen.busy = false;
        }
    }
}
