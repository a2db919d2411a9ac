package unnamed;

/** 
 * 名    称：SongSubmitThread
 * 描    述： 向列表中添加歌曲
 */
final class SongSubmitThread extends Thread {
    //歌曲提交操作
    private final CountedAction source;

    /**
    * 构造函数，内部使用
    * @param source CountedAction - 计数动作类对象
    */
    SongSubmitThread(final CountedAction source)
    {
        this.source = source;
    }

    public final void run()
    {
        //查找歌曲的试听路径
        String plurl = "";
        // Finds the entry whose at attribute is pl; if several match, the last one wins, and if
        // none match the url is left empty.
        for (int i = 0;
                     i < BuildMenuAction.getEntries(CountedAction.getTarget(source)).size(); i++) {
          if (((XmlNode) BuildMenuAction.getEntries(CountedAction.getTarget(source)).elementAt(i)).getAttribute(
              "at",
              "").equals("pl")) {
            plurl = ((XmlNode) BuildMenuAction.getEntries(CountedAction.getTarget(source)).elementAt(i)).getAttribute("url",
        		  ""); 
          }
        }

        //构造歌曲数据
        Song song=new Song();
        song.title=BuildMenuAction.getTitle(CountedAction.getTarget(source));
        song.artist=BuildMenuAction.getArtist(CountedAction.getTarget(source));
        song.serverId=BuildMenuAction.getAlbum(CountedAction.getTarget(source));       
        // Songs added this way are online songs.
        song.online=true;
        song.trackIndex=""+BuildMenuAction.getPosition(CountedAction.getTarget(source));
        song.url=plurl;
    
        // The song returned by addSong is what the playlist stores.
        Song nsong=Catalog.addSong(song,true);
    
        //保存到列表
        Catalog.userLists[CountedAction.getCount(source)].addSong(nsong);

        //重新加载菜单
        MusicListScreen.buildMainMenu();
        // The menu is rebuilt before the current playlist is shown, so the new song appears.
        MusicListScreen.showPlaylist(MusicListScreen.currentPlaylist);
        
     
    }
}
