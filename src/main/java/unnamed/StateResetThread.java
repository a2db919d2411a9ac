package unnamed;

/**
 * Saves the owner's current screen into previousScreen, then sets screen 4 with focusIndex 0 and the "s"
 * retrieve method.
 */
final class StateResetThread extends Thread {

	private final PhoneRetrieveAction state;

	StateResetThread(PhoneRetrieveAction state) {
		this.state = state;
	}

	public final void run() {
		PhoneRetrieveAction
				.getOwner(state).previousScreen = PhoneRetrieveAction
				.getOwner(state).screen;

		PhoneRetrieveAction.getOwner(state).screen = 4;
		AccountScreen.retrieveMethod =

		"s";
		PhoneRetrieveAction.getOwner(state).focusIndex = 0;
	}
}
