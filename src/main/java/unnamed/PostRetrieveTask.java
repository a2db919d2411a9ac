package unnamed;

/**
 * Started with AppState.retrieveScreen from the account screen's focus 4, which no key or tap ever
 * reaches; it does nothing.
 */
public class PostRetrieveTask extends Thread {
}
