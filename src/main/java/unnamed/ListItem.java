/*
 * A single list row that paints in one of two styles. The selected style draws a highlight bar and
 * a title that slides back and forth when it is too wide. The unselected style draws a shadowed
 * border and a static title. Both styles put an optional icon at the left and the subtitle
 * right-aligned. scrollX and scrollDirection persist between paint calls to drive the sliding, and
 * every drawing step sits between one saveClip at the start and one restoreClip at the end.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/** 
 * 名    称：ListItem
 * 描    述： 列表菜单项
 */
public final class ListItem extends ListMenuItem {

  //列表项高度
  private int lineHeight = 25;

  //当前文字滚动距离
  private int scrollX = 0;

  //当前文字滚动方向
  private int scrollDirection = -1;

  /**
   * The row height is 0x21, which is 33 pixels. The text clip uses the separate lineHeight of 25.
   */
  public ListItem() {
    height = 0x21;
  }

  /**
   * The first argument becomes the left-aligned title and the second the right-aligned subtitle.
   */
  public ListItem(String anItem, String aXml) {
    height = 0x21;

    title = anItem;
    subtitle = aXml;
  }

  public final void paint(Graphics g, int y, boolean selected) {
     //保存当前显示区状态，后续各方法不应改变
     CanvasScreen.saveClip();
     if (selected) {
       int strWidth = 0;
       // Only titles wider than screenWidth - 55 slide: with a screen width of 240, that means
       // titles wider than 185 pixels.
       if ((strWidth = TextRenderer.textWidth(title)) > (ImageAssets.screenWidth - 55)) {
         // Advancing only on even paint counts moves the title one pixel every two frames.
         if ((StorageEventListener.paintCount % 2) == 0) {
           scrollX += scrollDirection;
           // The direction flips when the title's right end passes screenWidth - 50, or when the
           // left edge moves right of its start. Example: with strWidth 200 and a width of 240,
           // scrollX falls to -11 (since 189 < 190), then climbs to 1, then turns back.
           if ((scrollX > 0) || ((scrollX + strWidth) < (ImageAssets.screenWidth - 50))) {
             scrollDirection = -scrollDirection;
           }
         }
       }

       //绘制选中背景
         g.drawImage(ImageAssets.sliderImage, 0, y, Graphics.LEFT | Graphics.TOP);
         // The mirrored copy of the left cap, placed at screenWidth - 20, forms the right end of
         // the bar.
         g.drawRegion(ImageAssets.sliderImage, 0, 0,
         		    ImageAssets.sliderImage.getWidth(), ImageAssets.sliderImage.getHeight(),
                    Sprite.TRANS_MIRROR,
                    ImageAssets.screenWidth - 20, y, Graphics.LEFT | Graphics.TOP);

         // (240 - 40) / 20 = 10 fill tiles cover x = 20 to 219, between the two caps.
         for (int i = 0; i < (ImageAssets.screenWidth - 40) / 20; i++) {
           g.drawImage(ImageAssets.sliderFillImage, 20 + i * 20, y,
                       Graphics.LEFT | Graphics.TOP);
         }
 	   if (icon != null) {
         g.drawImage(icon, 6, y + 9, Graphics.LEFT | Graphics.TOP);
       }
       // The title clip starts 15 pixels further right when an icon occupies the left edge.
       if (icon == null) {
         CanvasScreen.intersectClip(10, y, ImageAssets.screenWidth - 50,
                                      lineHeight);
       } else {
         CanvasScreen.intersectClip(25, y, ImageAssets.screenWidth - 65,
                                      lineHeight);
       }

       //绘制选中内容
       g.setColor(0xffffff);
       // Adding scrollX shifts the title left, and the clip hides the part that moves out of view.
       TextRenderer.drawText(title, (icon == null ? 11 : 26) + scrollX, y + 10,
                       Graphics.LEFT | Graphics.TOP, g);

       // The narrow title clip is undone before the subtitle is drawn in a band reaching
       // screenWidth - 10.
       CanvasScreen.restoreClip();
       CanvasScreen.intersectClip(10, y, ImageAssets.screenWidth - 20,
                                      lineHeight);
       //绘制右侧文字
       TextRenderer.drawText(subtitle, ImageAssets.screenWidth - 9,
                       y + 10, Graphics.RIGHT | Graphics.TOP, g);

     } else {
       //绘制没有选择时的边框
       CanvasScreen.drawShadowBorder(2, y,
                                         ImageAssets.screenWidth -
                                         4, 32);

       //绘制图标
       if (icon != null) {
         // In the unselected style the icon sits one pixel further left than in the selected
         // style.
         g.drawImage(icon, 5, y + 9, Graphics.LEFT | Graphics.TOP);
       }
       CanvasScreen.intersectClip(10, y, ImageAssets.screenWidth - 20,
                                      lineHeight);
       //绘制文字
       g.setColor(0xcccccc);
       if (icon == null) {
         CanvasScreen.intersectClip(10, y, ImageAssets.screenWidth - 50,
                                      lineHeight);
       } else {
         CanvasScreen.intersectClip(25, y, ImageAssets.screenWidth - 65,
                                      lineHeight);
       }

       // Unselected titles ignore scrollX, so they always start at the row's left text edge.
       TextRenderer.drawText(title,
                   icon == null ? 10 : 25,
                   y + 10, Graphics.LEFT | Graphics.TOP, g);


       CanvasScreen.restoreClip();
       CanvasScreen.intersectClip(10, y, ImageAssets.screenWidth - 20,
    		                      lineHeight);
       //绘制右侧文字
       TextRenderer.drawText(subtitle,ImageAssets.screenWidth - 10, y + 10,
                       Graphics.RIGHT | Graphics.TOP, g);
     }

     //恢复显示区
     CanvasScreen.restoreClip();
   }
}
