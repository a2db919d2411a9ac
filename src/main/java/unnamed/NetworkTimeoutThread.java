package unnamed;

final class NetworkTimeoutThread extends Thread {
    private final HttpFetcher owner;


    NetworkTimeoutThread(HttpFetcher owner) {
        this.owner = owner;
    }


    /**
     * After 30 s, if the fetch has not completed, shows a timeout dialog; choosing the first
     * option ("Exit") quits at once.
     */
    public final void run() {
        try {
            (new GatewayProbeThread(this)).start();
            Thread.sleep(30000L);
            if (!HttpFetcher.completed) {
                AppState.networkToggle = !AppState.networkToggle;
                AppState.save();
                MessageDialog.show("Network connection timed out, network settings may be wrong.", "Exit", "Restart later");
                if (MessageDialog.waitForResult()) {
                    AppState.requestExit(0);
                }

                // Set after the dialog so the prompt is not repeated.
                HttpFetcher.completed = true;
            }
        } catch (Exception e) {
        }

    }

    static HttpFetcher getOwner(NetworkTimeoutThread thread) {
        return thread.owner;
    }
}
