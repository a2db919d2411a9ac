package unnamed;

/**
 * Saves the owner's current mode into previousMode, then sets mode 4 with step 0 and the "s"
 * retrieve method.
 */
final class StateResetThread extends Thread {

	private final PhoneRetrieveAction state;

	StateResetThread(PhoneRetrieveAction state) {
		this.state = state;
	}

	public final void run() {
		PhoneRetrieveAction
				.getOwner(state).previousMode = PhoneRetrieveAction
				.getOwner(state).mode;

		PhoneRetrieveAction.getOwner(state).mode = 4;
		AccountScreen.retrieveMethod =

		"s";
		PhoneRetrieveAction.getOwner(state).step = 0;
	}
}
