package unnamed;

final class ConfirmActionListener implements Action {
    private final String userName;
    private final String userId;
    private final SearchPage owner;

    ConfirmActionListener(SearchPage owner, String userName, String userId) {
        this.owner = owner;
        this.userName = userName;
        this.userId = userId;
    }

    public final void execute() {

        CanvasScreen.busy = true;

        owner.sourceId = userName;
        owner.title = userId;
        AppState.billing.returnState = AppState.fifthTabScreen;


        new ConfirmStartThread(this).start();
    }

    static SearchPage getOwner(ConfirmActionListener listener) {
        return listener.owner;
    }
}
