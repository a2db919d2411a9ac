/*
 * On its own thread, shows the list screen, sets menuReloaded, then refreshes the screen.
 */
package unnamed;

/** 
 * 名    称：MenuRefreshThread
 * 描    述： 重新载入菜单
 */
final class MenuRefreshThread extends Thread {
   public final void run()
   {
       AppState.listScreen.bringToFront();
       AppState.menuReloaded = true;
       AppState.listScreen.refresh(false);
   }
}
