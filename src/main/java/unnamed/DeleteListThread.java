package unnamed;

public class DeleteListThread extends Thread {

}
