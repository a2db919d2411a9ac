package unnamed;

public class PostRetrieveTask extends Thread {

}
