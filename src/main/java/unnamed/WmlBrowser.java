package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The small WML browser of the online and search tabs, opened on the ringtone page of a song. It
 * shows the page's title, text, links and pictures; up and down move between the links and fire
 * opens the focused one. A link whose reply is not a page is the download link: its URL goes to
 * the listener in song.name.
 */
public final class WmlBrowser {
	/**
	 * These statics are shared by every browser: WmlLoadThread and onContentLoaded set them, and
	 * WmlImageLoader and resolve read them.
	 */
	public static String basePath = "";
	public static String siteRoot = "";
	public static String currentUrl = "";
	public static String contentType = "";

	public boolean visible = false;
	/**
	 * song.name receives the download URL when a link's reply is not a page.
	 */
	public Song song = new Song();

	private DownloadLinkListener listener = null;
	private byte[] content = null;
	private String title = "";
	// 页面各行: String 文字, String[]{文字, 链接} 链接, ImageRequest 图片
	private Vector rows = new Vector();
	/**
	 * Index into rows of the focused link; -1 means the page has no link.
	 */
	private int focus = -1;
	private int scroll = 0;
	/**
	 * Index of the last row drawn whole in the latest paint; scrollDown uses it.
	 */
	private int lastShown = 0;

	public final void setListener(DownloadLinkListener listener) {
		this.listener = listener;
	}

	public final void reset() {
		content = null;
		title = "";
		rows = new Vector();
		focus = -1;
		scroll = 0;
		lastShown = 0;
	}

	/**
	 * Relative URLs are joined to the service's resource base, as the download manager does.
	 */
	public final void load(String url) {
		if (url.indexOf("http://") < 0)
			url = NetworkClient.resourceBase + url;
		new WmlLoadThread(this, url).start();
	}

	public final void setContent(byte[] data) {
		content = data;
	}

	public final void onContentLoaded() throws Exception {
		// Any type mentioning wml, html, xml or text is parsed as a page. Anything else, including
		// an empty type, is handed on as the download link.
		String type = contentType == null ? "" : contentType.toLowerCase();
		if (type.indexOf("wml") < 0 && type.indexOf("html") < 0 && type.indexOf("xml") < 0
				&& type.indexOf("text") < 0) {
			// 不是页面: 下载链接
			song.name = currentUrl;
			if (listener != null)
				listener.onDownloadLink();
			return;
		}
		String url = currentUrl;
		// The query is dropped first. For a path /c/d.wml, basePath ends at /c and siteRoot ends
		// at the host.
		if (url.indexOf('?') >= 0)
			url = url.substring(0, url.indexOf('?'));
		basePath = url.substring(0, url.lastIndexOf('/'));
		int root = url.indexOf('/', url.indexOf("//") + 2);
		// With no slash after the host, siteRoot is the whole URL.
		siteRoot = root > 0 ? url.substring(0, root) : url;
		// Pages are always decoded as UTF-8. If decoding throws, reset is never reached and the
		// old page stays.
		String page = new String(content, "UTF-8");
		reset();
		parse(page);
		// Walks backwards so focus ends on the first link. It stays -1 when there is none.
		for (int j = rows.size() - 1; j >= 0; j--)
			if (rows.elementAt(j) instanceof String[])
				focus = j;
	}

	/**
	 * A small tag scanner: card title, text, br and p breaks, a href links, img pictures.
	 */
	private void parse(String page) {
		StringBuffer text = new StringBuffer();
		String href = null;
		int i = 0;
		while (i < page.length()) {
			int lt = page.indexOf('<', i);
			if (lt < 0)
				lt = page.length();
			// Text between tags is decoded and collected until a break, link or image flushes it.
			text.append(decode(page.substring(i, lt)));
			if (lt >= page.length())
				break;
			int gt = page.indexOf('>', lt);
			// An unclosed tag ends parsing; the text collected so far is still added after the
			// loop.
			if (gt < 0)
				break;
			String tag = page.substring(lt + 1, gt).trim();
			String name = tag.toLowerCase();
			i = gt + 1;
			if (name.startsWith("card")) {
				title = attribute(tag, "title");
			} else if (name.startsWith("br") || name.equals("p") || name.startsWith("p ") || name.equals("/p")) {
				addText(text);
			} else if (name.startsWith("a ") || name.equals("a")) {
				// Text before the link is flushed, so the buffer then holds only the link's own
				// text.
				addText(text);
				href = attribute(tag, "href");
			} else if (name.startsWith("/a")) {
				// Text inside an a with no open href is dropped.
				if (href != null)
					rows.addElement(new String[] { text.toString().trim(), href });
				text.setLength(0);
				href = null;
			} else if (name.startsWith("img")) {
				addText(text);
				ImageRequest request = new ImageRequest();
				request.url = attribute(tag, "src");
				rows.addElement(request);
				// Each picture loads on its own thread. Its row draws once image is set.
				new WmlImageLoader(request).start();
			}
		}
		addText(text);
	}

	private void addText(StringBuffer text) {
		String s = text.toString().trim();
		text.setLength(0);
		if (s.length() == 0)
			return;
		// Lines drawn at x=15 and wrapped to screenWidth - 30 end 15 pixels before the right edge.
		String[] lines = TextRenderer.wrap(s, ImageAssets.screenWidth - 30);
		for (int j = 0; j < lines.length; j++)
			rows.addElement(lines[j]);
	}

	private static String attribute(String tag, String name) {
		// Plain substring match: the first "name=" anywhere in the tag, including one that ends a
		// longer attribute name.
		int at = tag.indexOf(name + "=");
		if (at < 0)
			return "";
		at += name.length() + 1;
		char q = tag.charAt(at);
		if (q == '"' || q == '\'') {
			int end = tag.indexOf(q, at + 1);
			// An unterminated quote runs to the end of the tag.
			return decode(tag.substring(at + 1, end < 0 ? tag.length() : end));
		}
		int end = tag.indexOf(' ', at);
		return decode(tag.substring(at, end < 0 ? tag.length() : end));
	}

	/**
	 * Replaces the five XML entities and nbsp, and collapses each run of white space to one space,
	 * so "&lt;b&gt;" becomes "<b>".
	 */
	private static String decode(String s) {
		StringBuffer out = new StringBuffer();
		boolean space = false;
		for (int j = 0; j < s.length(); j++) {
			char c = s.charAt(j);
			if (c == '&') {
				int semi = s.indexOf(';', j);
				String entity = semi > j ? s.substring(j + 1, semi) : "";
				if (entity.equals("amp"))
					c = '&';
				else if (entity.equals("lt"))
					c = '<';
				else if (entity.equals("gt"))
					c = '>';
				else if (entity.equals("quot"))
					c = '"';
				else if (entity.equals("apos"))
					c = '\'';
				else if (entity.equals("nbsp"))
					c = ' ';
				else
					semi = j;
				j = semi;
			}
			if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
				if (!space)
					out.append(' ');
				space = true;
			} else {
				out.append(c);
				space = false;
			}
		}
		return out.toString();
	}

	/**
	 * Resolves a link as WmlImageLoader resolves a picture: absolute, "./x" and "x" against the
	 * page's folder, "/x" against the site.
	 */
	private static String resolve(String url) {
		if (url.indexOf("http://") >= 0)
			return url;
		// substring(1) keeps the slash, so "./x" becomes basePath + "/x".
		if (url.startsWith("./"))
			return basePath + url.substring(1);
		if (url.startsWith("/"))
			return siteRoot + url;
		return basePath + "/" + url;
	}

	/**
	 * Text, link and unloaded image rows take 22 pixels; a loaded image takes its height plus 4.
	 */
	private static int rowHeight(Object row) {
		if (row instanceof ImageRequest && ((ImageRequest) row).image != null)
			return ((ImageRequest) row).height + 4;
		return 22;
	}

	/**
	 * Draws the page in a frame below the title bar, height pixels high.
	 */
	public final void paint(Graphics g, int height) {
		int top = ImageAssets.titleImage.getHeight() + 3;
		CanvasScreen.drawFrame(5, top, ImageAssets.screenWidth - 10, height);
		g.setClip(10, top + 2, ImageAssets.screenWidth - 20, height - 4);
		g.setColor(0xffffff);
		TextRenderer.drawText(title, ImageAssets.screenWidth / 2, top + 5, Graphics.HCENTER | Graphics.TOP, g);
		int y = top + 28;
		// Starts at scroll so lastShown is valid even when no row fits.
		lastShown = scroll;
		for (int j = scroll; j < rows.size(); j++) {
			Object row = rows.elementAt(j);
			int h = rowHeight(row);
			// Only rows that fit whole are drawn; the loop stops at the first that does not.
			if (y + h > top + height)
				break;
			lastShown = j;
			if (row instanceof String) {
				g.setColor(0xcccccc);
				TextRenderer.drawText((String) row, 15, y, Graphics.LEFT | Graphics.TOP, g);
			} else if (row instanceof String[]) {
				String link = ((String[]) row)[0];
				g.setColor(j == focus ? 0xff8a00 : 0x03c1ff);
				TextRenderer.drawText(link, 15, y, Graphics.LEFT | Graphics.TOP, g);
				// Underline 18 pixels below the row top, as wide as the link text.
				g.drawLine(15, y + 18, 15 + TextRenderer.textWidth(link), y + 18);
			} else if (((ImageRequest) row).image != null) {
				g.drawImage(((ImageRequest) row).image, ImageAssets.screenWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
			}
			y += h;
		}
		CanvasScreen.resetClip();
	}

	/**
	 * Moves to the previous link, or scrolls up one row when no link is above.
	 */
	public final void scrollUp() {
		for (int j = focus - 1; j >= 0; j--) {
			if (rows.elementAt(j) instanceof String[]) {
				focus = j;
				// Keeps the newly focused link at or below the top row.
				if (scroll > j)
					scroll = j;
				return;
			}
		}
		if (scroll > 0)
			scroll--;
	}

	/**
	 * Moves to the next link, or scrolls down one row when no link is below.
	 */
	public final void scrollDown() {
		for (int j = focus + 1; j < rows.size(); j++) {
			if (rows.elementAt(j) instanceof String[]) {
				focus = j;
				// Scrolls by the number of rows the link lies past the last drawn row. With
				// lastShown 0, no scroll is made.
				if (focus > lastShown && lastShown > 0)
					scroll += focus - lastShown;
				return;
			}
		}
		// With no further link, scrolls one row while rows remain below the last drawn one.
		if (lastShown < rows.size() - 1)
			scroll++;
	}

	public final void select() {
		if (focus >= 0 && focus < rows.size() && rows.elementAt(focus) instanceof String[])
			load(resolve(((String[]) rows.elementAt(focus))[1]));
	}
}
