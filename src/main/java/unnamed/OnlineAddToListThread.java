/*
 * On its own thread, builds an online Song from the entry targeted by the OnlineAddToListAction
 * and registers it with Catalog. It then appends the result to the chosen user list and finally
 * rebuilds the main menu and redisplays the current playlist.
 */
package unnamed;

/** 
 * 名    称：OnlineAddToListThread
 * 描    述： 向列表中添加歌曲
 */
final class OnlineAddToListThread extends Thread {
    //歌曲提交操作
    private final OnlineAddToListAction source;

    /**
    * 构造函数，内部使用
    * @param source OnlineAddToListAction - 计数动作类对象
    */
    OnlineAddToListThread(final OnlineAddToListAction source)
    {
        this.source = source;
    }

    public final void run()
    {
        //查找歌曲的试听路径
        String plurl = "";
        // Scans every entry and keeps the url of the last one whose "at" attribute is "pl". If
        // none matches, url stays empty.
        for (int i = 0;
                     i < BuildMenuAction.getEntries(OnlineAddToListAction.getTarget(source)).size(); i++) {
          if (((XmlNode) BuildMenuAction.getEntries(OnlineAddToListAction.getTarget(source)).elementAt(i)).getAttribute(
              "at",
              "").equals("pl")) {
            plurl = ((XmlNode) BuildMenuAction.getEntries(OnlineAddToListAction.getTarget(source)).elementAt(i)).getAttribute("url",
        		  ""); 
          }
        }

        //构造歌曲数据
        Song song=new Song();
        song.title=BuildMenuAction.getTitle(OnlineAddToListAction.getTarget(source));
        song.artist=BuildMenuAction.getArtist(OnlineAddToListAction.getTarget(source));
        song.serverId=BuildMenuAction.getSongId(OnlineAddToListAction.getTarget(source));       
        // Songs added this way are online songs.
        song.online=true;
        // The track length in seconds is stored as a decimal string in trackIndex.
        song.trackIndex=""+BuildMenuAction.getSeconds(OnlineAddToListAction.getTarget(source));
        song.url=plurl;
    
        // The user list receives the Song returned by Catalog, not the object built here.
        Song nsong=Catalog.addSong(song,true);
    
        //保存到列表
        Catalog.userLists[OnlineAddToListAction.getListIndex(source)].addSong(nsong);

        //重新加载菜单
        MusicListScreen.buildMainMenu();
        MusicListScreen.showPlaylist(MusicListScreen.currentPlaylist);
        
     
    }
}
