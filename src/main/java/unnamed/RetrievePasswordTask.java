package unnamed;

public class RetrievePasswordTask extends Thread {

}
