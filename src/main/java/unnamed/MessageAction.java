package unnamed;

public interface MessageAction {
    void sendMessage();
}
