package unnamed;

final class StartLoginAction implements Action {

    StartLoginAction(OnlineMusicScreen owner, String username, String password) {
        this.owner = owner;
        this.username = username;
        this.password = password;
    }

    public final void execute() {
        // The busy flag is set before the background login thread starts.
        CanvasScreen.busy = true;
        // The credentials are placed in owner fields for the worker thread to read.
        this.owner.purchaseKey = this.username;
        this.owner.statusText = this.password;
        AppState.billing.returnState = AppState.fourthTabScreen;
        (new ProcessThread(this)).start();
    }

    static OnlineMusicScreen getOwner(StartLoginAction owner) {
        return owner.owner;
    }

    private final String username;
    private final String password;
    private final OnlineMusicScreen owner;
}
