/*
 * Resolves an image request's URL against the WML browser's base path or site root, downloads it,
 * and stores the decoded image and its height on the request. Any exception is swallowed, leaving
 * image and height as they were.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class WmlImageLoader extends Thread {
	private final ImageRequest request;

	WmlImageLoader(ImageRequest imageRequest) {
		this.request = imageRequest;
	}

	public final void run() {
		try {
			
			if (this.request.url.indexOf("http://") >= 0 || this.request.url.indexOf("https://") >= 0) {
				// 完整的绝对URL地址不处理
			}else if (this.request.url.startsWith("./")) {
				// 相对基础目录
				this.request.url = WmlBrowser.basePath
						+ this.request.url.substring(1,
								this.request.url.length());
			} else if (this.request.url.startsWith("/")) {
				// 站点根目录绝对
				this.request.url = WmlBrowser.siteRoot
						+ this.request.url;
			} else {
				// 相对基础目录
				this.request.url = WmlBrowser.basePath + "/"
						+ this.request.url;
			}

			byte[] imageData = new HttpFetcher().fetch(
					this.request.url,
					null, false);
			this.request.image = Image.createImage(imageData, 0,
					imageData.length);
			this.request.height = this.request.image.getHeight();
		} catch (Exception ex) {
		}
	}
}
