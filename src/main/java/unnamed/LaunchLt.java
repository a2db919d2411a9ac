package unnamed;

public class LaunchLt extends Thread {

}
