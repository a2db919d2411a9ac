/*
 * A single static, modal popup list. show or showWithoutHint stores the items and resets the
 * position. paint draws at most four 25-pixel rows just above the progress bar, with a highlight
 * bar and scroll arrows. handleKey and handleTouch move the selection or close the popup.
 * waitForResult blocks a calling thread until the popup is closed and returns whether the choice
 * was confirmed, after which getSelected gives the chosen index. Because all state is static,
 * showing a new list replaces the previous one.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/** 
 * 名    称：ListPopup
 * 描    述： 列表菜单弹出框
 */
public final class ListPopup {

  //是否已选择
  public static volatile boolean confirmed = false;
    
  //当前选择项索引
  private static int selected = 0;
  
  //显示的起始索引
  private static int scrollOffset = 0;
  
  //选择项内容列表
  private static String[] items = null;

  //弹出框抬头文字
  private static String title = "";
  
  //弹出框提示文字
  private static String message = "";
  
  //弹出框上部提示
  private static String hint = "";

  //弹出框是否可见
  public static volatile boolean visible = false;
  
  //触摸屏第一次放下时的坐标
  private static int touchX = 0;
  /**
   * touchX and touchY are recorded by setTouchStart and compared in handleTouch to tell a tap from
   * a drag.
   */
  private static int touchY = 0;
  
  /**
   * 显示列表弹出菜单
   * @param items String[] - 菜单选择项内容
   * @param title String - 标题
   * @param message String - 信息提示
   * @param hint String - 上部提示
   */
  public static void show(String[] items, String title, String message, String hint) {
    // Both indexes reset to 0, so each new list opens with its first item highlighted at the top.
    ListPopup.scrollOffset = 0;
    ListPopup.selected = 0;

    // visible and confirmed are volatile, so a thread polling in waitForResult sees writes made by
    // the key and touch handlers.
    ListPopup.visible = true;
    ListPopup.items = items;
    ListPopup.title = title;
    ListPopup.message = message;
    ListPopup.hint = hint;
  }
  
  /**
   * 显示没有提示的菜单
   * @param items String[] - 菜单选择项内容
   * @param title String - 标题
   * @param message String - 信息提示
   */
  public static void showWithoutHint(String[] items, String title, String message) {
    ListPopup.scrollOffset = 0;
    ListPopup.selected = 0;

    ListPopup.visible = true;
    ListPopup.items = items;
    ListPopup.title = title;
    ListPopup.message = message;
    // A null hint makes paint use the shorter frame with no extra band above the rows.
    ListPopup.hint=null;
  }
  
  /**
   * 等待选择结果
   * @return boolean - 有效的选择为true 
   */
  public static boolean waitForResult() {
    // Polls every 100 milliseconds until handleKey or handleTouch clears visible. An interrupt is
    // ignored, and the loop keeps waiting.
    while (ListPopup.visible) {
      try {
        Thread.sleep(100);
      } catch (Exception e) {

      }
    }
    // True after key -5 or -6, or a tap on the left soft-key area. False after key -7 or a tap on
    // the right area.
    return ListPopup.confirmed;
  }
  
  /**
   * 获取选择的项目索引
   * @return int - 选中的索引
   */
  public static int getSelected() {
    // An index into the items array last passed to show. It is meaningful once the popup has been
    // confirmed.
    return ListPopup.selected;
  }
  
  /**
   * 绘制弹出列表菜单
   * @param g Graphics - 图形对象
   */
  public static void paint(Graphics g) {
    // A hidden popup draws nothing, including no soft-key labels.
    if (!ListPopup.visible) {
      return;
    }

    // At most four rows are visible. Longer lists scroll through scrollOffset.
    int count = ListPopup.items.length;
    if (count > 4) {
      count = 4;
    }

    //设置显示区
    CanvasScreen.saveClip();
    // The rows end 10 pixels above the progress bar. Example: with height 320, a 20-pixel bar and
    // 4 rows, the band runs from y 190 to 290.
    g.setClip(7,
              (ImageAssets.screenHeight - 10 - ImageAssets.progressBarImage.getHeight()) -
              count * 25, ImageAssets.screenWidth - 15, count * 25);

    //绘制边框及上部提示
    if (ListPopup.hint == null) {
      CanvasScreen.drawFrame(7,
                             (ImageAssets.screenHeight - 10 -
                              ImageAssets.progressBarImage.getHeight()) -
                             count * 25, ImageAssets.screenWidth - 15, count * 25);
    } else {
      // With a hint, the frame grows 25 pixels upward to make room for the hint text.
      CanvasScreen.drawFrame(7,
                             (ImageAssets.screenHeight - 35 -
                              ImageAssets.progressBarImage.getHeight()) -
                             count * 25, ImageAssets.screenWidth - 15, count * 25 + 25);

      g.setColor(0xffffff);
      // The hint baseline sits 5 pixels above the first row, inside the extra band.
      TextRenderer.drawText(ListPopup.hint,
                   ImageAssets.screenWidth / 2,
                   ImageAssets.screenHeight - 15 -
                   ImageAssets.progressBarImage.getHeight() - count * 25,
                   Graphics.HCENTER | Graphics.BASELINE, g);

    }

    //绘制选择框
    g.setClip(8,
              (ImageAssets.screenHeight - 8 - ImageAssets.progressBarImage.getHeight()) -
              count * 25 + (selected - scrollOffset) * 25, ImageAssets.screenWidth - 17, 21);
    // The bar image is drawn 5 pixels above the selected row's top, but the preceding clip shows
    // only a 21-pixel strip starting 2 pixels below it. (selected - scrollOffset) * 25 picks which
    // of the visible rows it covers.
    g.drawImage(ImageAssets.sliderImage, 1,
                ImageAssets.screenHeight - 15 - ImageAssets.progressBarImage.getHeight() -
                count * 25 + (selected - scrollOffset) * 25, Graphics.LEFT | Graphics.TOP);

    // The mirrored right cap is anchored by its right edge at screenWidth - 1.
    g.drawRegion(ImageAssets.sliderImage, 0, 0, ImageAssets.sliderImage.getWidth(),
                 ImageAssets.sliderImage.getHeight(),
                 Sprite.TRANS_MIRROR, ImageAssets.screenWidth - 1,
                 ImageAssets.screenHeight - 15 - ImageAssets.progressBarImage.getHeight() -
                 count * 25 + (selected - scrollOffset) * 25, Graphics.RIGHT | Graphics.TOP);

    // This loop tiles the same fill as ListItem: 10 tiles at width 240.
    for (int i = 0; i < (ImageAssets.screenWidth - 40) / 20; i++) {
      g.drawImage(ImageAssets.sliderFillImage, 20 + i * 20,
                  ImageAssets.screenHeight - 15 - ImageAssets.progressBarImage.getHeight() -
                  count * 25 + (selected - scrollOffset) * 25,
                  Graphics.LEFT | Graphics.TOP);
    }

    //绘制文字
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    // The clip goes back to the full row band, so item text cannot spill over the frame.
    g.setClip(7, ImageAssets.screenHeight - 10 - ImageAssets.progressBarImage.getHeight() -
              count * 25, ImageAssets.screenWidth - 15, count * 25);

    // Draws items scrollOffset through scrollOffset + count - 1, with each text top 7 pixels below
    // its row's top.
    for (int i = 0; i < count; i++) {
      g.setColor(0xffffff);
      TextRenderer.drawText(ListPopup.items[i + ListPopup.scrollOffset], 20,
                   ImageAssets.screenHeight - 3 -
                   ImageAssets.progressBarImage.getHeight() - count * 25 + i * 25,
                   Graphics.LEFT | Graphics.TOP, g);
    }
    // The clip is cleared so the arrows, drawn beside the rows, are not cut off.
    CanvasScreen.resetClip();

    //绘制滚动条
    if (ListPopup.items.length > 4) {
      //向上按钮
      if (hint == null) {
        // Arrows appear only when the list has more than four items. The up arrow sits at the top
        // of the frame and the down arrow at the bottom. In the hint layout both shift 25 pixels
        // higher at the top and use a fixed x of 220.
        g.drawRegion(ImageAssets.playItemImage, 0, 0, 15, 15,
                     Sprite.TRANS_MIRROR_ROT90, ImageAssets.screenWidth - 20,
                     ImageAssets.screenHeight - 122 -
                     ImageAssets.progressBarImage.getHeight(), Graphics.LEFT |
                     Graphics.TOP);

        //向下按钮
        g.drawRegion(ImageAssets.playItemImage, 0, 0, 15, 15,
                     Sprite.TRANS_ROT90, ImageAssets.screenWidth - 20,
                     ImageAssets.screenHeight - 14 - ImageAssets.progressBarImage.getHeight(),
                     Graphics.LEFT | Graphics.TOP);
      } else {
        //向上按钮
        g.drawRegion(ImageAssets.playItemImage, 0, 0, 15, 15,
                     Sprite.TRANS_MIRROR_ROT90, 220,
                     ImageAssets.screenHeight - 147 -
                     ImageAssets.progressBarImage.getHeight(), Graphics.LEFT | Graphics.TOP);

        //向下按钮
        g.drawRegion(ImageAssets.playItemImage, 0, 0, 15, 15,
                     Sprite.TRANS_ROT90, 220,
                     ImageAssets.screenHeight - 14 - ImageAssets.progressBarImage.getHeight(),
                     Graphics.LEFT | Graphics.TOP);

      }

    }

    // The soft-key labels come from the title and message given to show.
    CanvasScreen.drawSoftKeys(ListPopup.title, ListPopup.message);
  }

  /**
   * 处理按键事件
   * @param keyCode int - 按键事件
   */
  public static void handleKey(int keyCode) {
    // Key codes: -1 moves up, -2 moves down, -5 and -6 confirm, -7 cancels, and any other code is
    // ignored. Any exception is shown as a toast instead of propagating.
    try {
      if (!ListPopup.visible) {
        return;
      }
  	
      switch (keyCode) {
        //向上
        case -1:
          // Moving up from the first item wraps to the last.
          ListPopup.selected--;
          if (ListPopup.selected < 0) {
            ListPopup.selected = ListPopup.items.length - 1;
          }
          
          // This keeps the window around the selection: scrollOffset <= selected <= scrollOffset +
          // 3. Example: with 6 items, pressing up at index 0 selects 5 and sets scrollOffset to 2,
          // so items 2 to 5 are shown.
          if(ListPopup.items.length>4){
            if(ListPopup.scrollOffset>ListPopup.selected){
              ListPopup.scrollOffset = ListPopup.selected;
            }
    		if(scrollOffset<(selected-3)){
    			scrollOffset=(selected-3);
    		}
          }
          break;
        //向下
        case -2:
          // Moving down past the last item wraps to 0. The check below then pulls scrollOffset
          // back to 0.
          ListPopup.selected++;
          if (ListPopup.selected >= ListPopup.items.length) {
            ListPopup.selected = 0;
          }

          if(ListPopup.items.length>4){
             if(ListPopup.scrollOffset>ListPopup.selected){
               ListPopup.scrollOffset = ListPopup.selected;
             }            
    		 if(scrollOffset<(selected-3)){
    		    scrollOffset=(selected-3);
    		 }
          }
          break;
        //确认
        case -6:
        case -5:
          ListPopup.confirmed=true;
          ListPopup.visible=false;
          break;
        //取消
        case -7:
          ListPopup.confirmed=false;
          ListPopup.visible=false;
          break;
      }
    } catch (Exception e) {
      ToastLayer.show("Confirm error:" + e.toString(), 50);
    }

  }

  /**
   * 触摸屏第一次按下时记录位置
   * @param x int - 触摸x座标
   * @param y int - 触摸y座标
   */
  public static void setTouchStart(int x,int y){
	  // This must be recorded on touch-down so that handleTouch can measure how far the finger
	  // moved.
	  ListPopup.touchX=x;
	  ListPopup.touchY=y;
  }
  
  /**
   * 触摸屏事件处理
   * @param x int - 触摸x座标
   * @param y int - 触摸y座标
   */
  public static void handleTouch(int x, int y){
	// Only a release within 15 pixels of the press, on both axes, counts as a tap. Larger
	// movements are ignored.
	if(Math.abs(x-ListPopup.touchX)<15&&Math.abs(y-ListPopup.touchY)<15){
		// The bottom 25 pixels form the soft-key bar: the left 100 pixels confirm and the right
		// 100 pixels cancel.
		if(y>(ImageAssets.screenHeight-25)){
			if(x<100){
		         ListPopup.confirmed=true;
		         ListPopup.visible=false;				
			}
			
			if(x>(ImageAssets.screenWidth-100)){
		         ListPopup.confirmed=false;
		         ListPopup.visible=false;				
			}
		}
		
        int count = ListPopup.items.length;
        if (count > 4) {
          count = 4;
        }

        // Row hit-test over the rows as paint draws them, ending 10 pixels above the progress bar.
        int bottom = ImageAssets.screenHeight - 10 - ImageAssets.progressBarImage.getHeight();
        // The row index comes from the offset above the bottom edge. Example: with bottom 290, 4
        // rows and y = 240, (240 - 290 + 100) / 25 = 2, so scrollOffset + 2 is selected and then
        // confirmed.
        if(x>=7&&x<=225&&y>=bottom-count*25&&y<bottom){
        	ListPopup.selected=ListPopup.scrollOffset+(y-bottom+count*25)/25;
        	                  
        	ListPopup.handleKey(-5);
        }
		
		// The arrow hit boxes use fixed coordinates and apply only when scrolling is possible.
		if(ListPopup.items.length>4){
	        if(x>=220&&x<=235&&y>=173&&y<=188){
	        	ListPopup.handleKey(-1);
	        }
	        if(x>=220&&x<=235&&y>=281&&y<=296){
	        	ListPopup.handleKey(-2);
	        }			
		}
		
		
	}
  }
}
