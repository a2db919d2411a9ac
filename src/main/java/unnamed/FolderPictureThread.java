package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads the pictures of the folder rows of an online page (the row's url) from the service, while
 * the page is the one shown. Pictures loaded once are kept for the pages built later.
 */
final class FolderPictureThread extends Thread {
	/**
	 * This static cache is keyed by the full URL and never emptied. Two threads may still fetch
	 * the same URL at once.
	 */
	private static Hashtable pictures = new Hashtable();
	private final OnlineMusicScreen owner;
	private final ListMenu list;

	FolderPictureThread(OnlineMusicScreen owner, ListMenu list) {
		this.owner = owner;
		this.list = list;
	}

	public final void run() {
		// This is checked before every row, so loading stops once another list replaces this page.
		for (int i = 0; i < list.items.size() && owner.pageList == list; i++) {
			ListMenuItem item = (ListMenuItem) list.items.elementAt(i);
			if (item.url == null || item.url.length() == 0)
				continue;
			String url = item.url;
			if (url.indexOf("http://") < 0)
				url = NetworkClient.resourceBase + url;
			try {
				Image picture = (Image) pictures.get(url);
				if (picture == null) {
					byte[] data = new HttpFetcher().fetch(url, null, false);
					// A failed fetch gives null and throws here. The row keeps its icon, and since
					// nothing is cached, later pages try again.
					picture = Image.createImage(data, 0, data.length);
					pictures.put(url, picture);
				}
				item.icon = picture;
			} catch (Exception e) {
			}
		}
	}
}
