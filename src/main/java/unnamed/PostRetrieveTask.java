package unnamed;

/**
 * Started with AppState.retrieveScreen from the account screen's focus 4, which no key or tap ever
 * reaches; nothing in the first commit says what it did, so it does nothing.
 */
public class PostRetrieveTask extends Thread {
}
