/*
 * Holds the screen size, background colour and every shared bitmap as static fields that the
 * painting code reads directly, for example ListItem and ListPopup. loadImages fills the bitmap
 * fields from classpath resources under /img/ through CanvasScreen.loadImageLogged, so it has to
 * run before any painting that uses them. The loads happen one after another inside a single try
 * block, so the first exception stops the rest. Fields loaded before that point keep their images,
 * and the remaining fields keep their previous values. loadBackground and releaseBackground let
 * the large background bitmap be dropped and loaded again without touching the other fields.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/** 
 * 名    称：ImageAssets
 * 描    述： 应用中所有使用的图像
 */
public final class ImageAssets {
	/**
	 * 屏幕宽度
	 */
	public static int screenWidth = 240;

	/**
	 * 屏幕高度
	 */
	public static int screenHeight = 320;

	/**
	 * 背景色
	 */
	public static int backgroundColor = 0xeeeeee;

	/**
	 * 菜单抬头栏
	 */
	public static Image menuBannerImage = null;
	
	/**
	 * 标签
	 */
	public static Image tabImage=null;
	
	/**
	 * 选中的标签
	 */
	public static Image tabSelectedImage=null;
	
	/**
	 * 歌曲图标
	 */
	public static Image songIcon=null;

	/**
	 * 喜欢图标
	 */
	public static Image likeIcon=null;

	/**
	 * 排序图标
	 */
	public static Image sortIcon=null;

	/**
	 * 当前图标
	 */
	public static Image currentIcon=null;	
	
	/**
	 * 按钮
	 */
	public static Image buttonImage=null;
	
    /**
     * 正常排行列表按钮
    */
    public static Image rankButtonImage  = null;

    /**
     * 排行列表焦点按钮
     */
    public static Image rankButtonFocusImage    = null;

    /**
     * 排行列表按下按钮
     */
    public static Image rankButtonDownImage    = null;

    /**
     * 排行列表最后的按钮
     */
    public static Image rankButtonEndImage = null;
    
    /**
     * 排行列表背景
     */
    public static Image listBackgroundImage = null;
    
    /**
     * 排行列表图标
     */
    public static Image markIcon = null;

    /**
     * 滑动条
     */
    public static Image sliderImage = null;
    
    /**
     * 滑动条填充
     */
    public static Image sliderFillImage = null;
    
    /**
     * 滚动条
     */
    public static Image scrollBarImage=null;
    
    /**
     * 滚动条底部
     */
    public static Image scrollBarEndImage = null;
    
    /**
     * 登录界面标题
     */
    public static Image titleImage = null;

    /**
     * 登陆窗口
     */
    public static Image loginPanelImage=null;
    
    /**
     * 应用图标
     */
    public static Image appIcon=null;

    /**
     * 下载图标
     */
    public static Image downloadIcon=null;
    
    /**
     * 阴影图像
     */
    public static Image shadowImage=null;

    /**
     * 进度条
     */
    public static Image progressBarImage=null;
    
    /**
     * 弹出框背景
     */
    public static Image popupImage=null;
    
    /**
     * 弹出框背景
     */
    public static Image popupNormalImage=null;
    
    /**
     * 弹出框按钮
     */
    public static Image popupPressedImage=null;
    
    /**
     * 弹出框按钮
     */
    public static Image popupNormalPressedImage=null;
    
    
    /**
     * 选择的页面
     */
    public static Image pageSelectedImage=null;
    
    /**
     * 页面
     */
    public static Image pageImage=null;
    
    /**
     * 排行列表右边按钮
     */
    public static Image listButtonImage=null;
    
    /**
     * 关于图标
     */
    public static Image aboutImage=null;

    /**
     * 菜单确认按钮
     */
    public static Image menuOkImage=null;

    /**
     * 菜单确认按钮按下状态
     */
    public static Image menuOkPressedImage=null;
    
          
    /**
     * 菜单"Back"按钮
     */
    public static Image menuBackImage=null;

    /**
     * 菜单"Back"按钮按下状态
     */
    public static Image menuBackPressedImage=null;
    
    /**
     * 菜单"Back to Main"按钮
     */
    public static Image menuMainImage=null;

    /** Splash logo, loaded by AccountScreen from /img/logo.png. */
    public static Image logo = null;

    /**
     * 菜单"Back to Main"按钮按下状态
     */
    public static Image menuMainPressedImage=null;
    
    /**
     * 菜单退出按钮
     */
    public static Image menuExitImage=null;

    /**
     * 菜单退出按钮按下状态
     */
    public static Image menuExitPressedImage=null;

    /**
     * 音量条图像
     */
    public static Image volumeBarImage = null;
    
    
    /**
     * 下载项目列表图标
     */
    public static Image downloadItemImage=null;

    /**
     * 爱心满格项目列表图标
     */
    public static Image heartItemImage=null;
    
    /**
     * 列表项目图标
     */
    public static Image listItemImage=null;

        /**
     * 人形项目图标
     */
    public static Image manItemImage=null;
    
    /**
     * 音乐项目图标
     */
    public static Image musicItemImage=null;
    
    /**
     * 星形项目图标
     */
    public static Image starItemImage=null;

    /**
     * 暗星形项目图标
     */
    public static Image starDimItemImage=null;
    
    /**
     * 播放项目图标
     */
    public static Image playItemImage=null;
    
    /**
     * 大音乐项目图标
     */
    public static Image musicBigImage=null;

    /**
     * 大信息项目图标
     */
    public static Image infoItemImage=null;

    /**
     * 选择中项目图标
     */
    public static Image selectItemImage=null;

    /**
     * 下载按下项目图标
     */
    public static Image downloadPressedImage=null;

    /**
     * 背景图
     */
    public static Image backgroundImage=null;
    
    /**
     * Loads every image in the listed order and reports whether the whole sequence finished. If
     * any load throws, the remaining assignments are skipped, the exception is caught, and the
     * method falls through to return false.
     */
    public static boolean loadImages() {
		try {

			// This is the same resource that loadBackground reads, so either method leaves
			// backgroundImage holding an identical image.
			ImageAssets.backgroundImage = CanvasScreen
					.loadImageLogged("/img/bg.png");
			
			// The banner comes first because the order matters: a failure here leaves every later
			// field unloaded.
			ImageAssets.menuBannerImage = CanvasScreen
					.loadImageLogged("/img/a3.png");

			// The tab image and its selected variant are loaded as a pair, so a screen can swap
			// between them by state.
			ImageAssets.tabImage = CanvasScreen.loadImageLogged("/img/t.png");			
			ImageAssets.tabSelectedImage = CanvasScreen.loadImageLogged("/img/ts.png");

			// These four small icons are loaded back to back. A missing resource stops the
			// sequence here, before the button images.
			ImageAssets.songIcon = CanvasScreen.loadImageLogged("/img/sj.png");
			ImageAssets.likeIcon = CanvasScreen.loadImageLogged("/img/xh.png");
			ImageAssets.sortIcon = CanvasScreen.loadImageLogged("/img/sx.png");
			ImageAssets.currentIcon = CanvasScreen.loadImageLogged("/img/dq.png");

			ImageAssets.buttonImage = CanvasScreen
					.loadImageLogged("/img/b.png");

			// Each rank-list button state (normal, end, focus, pressed) is a separate bitmap. The
			// load order differs from the declaration order, but that has no effect because each
			// field is assigned independently.
			ImageAssets.rankButtonImage = CanvasScreen
					.loadImageLogged("/img/rlb.png");

			ImageAssets.rankButtonEndImage = CanvasScreen
					.loadImageLogged("/img/rle.png");

			ImageAssets.rankButtonFocusImage = CanvasScreen
					.loadImageLogged("/img/rlf.png");

			ImageAssets.rankButtonDownImage = CanvasScreen
			.loadImageLogged("/img/rld.png");

			ImageAssets.listBackgroundImage = CanvasScreen
					.loadImageLogged("/img/lb2.png");

			ImageAssets.markIcon = CanvasScreen.loadImageLogged("/img/mk1.png");

			// ListItem and ListPopup draw the highlight bar from these two images: sliderImage as
			// the left cap, a mirrored sliderImage as the right cap, and sliderFillImage tiled in
			// 20-pixel steps between them.
			ImageAssets.sliderImage = CanvasScreen
					.loadImageLogged("/img/ss1.png");
			ImageAssets.sliderFillImage = CanvasScreen
					.loadImageLogged("/img/ss2.png");

			// Scroll bar body and its end piece are loaded as separate images.
			ImageAssets.scrollBarImage = CanvasScreen
					.loadImageLogged("/img/sb1.png");
			ImageAssets.scrollBarEndImage = CanvasScreen
					.loadImageLogged("/img/sb2.png");
			
			ImageAssets.titleImage = CanvasScreen
			    .loadImageLogged("/img/tt.png");

			ImageAssets.loginPanelImage=CanvasScreen
			    .loadImageLogged("/img/lgpw.png");
						
			ImageAssets.appIcon=	CanvasScreen
			    .loadImageLogged("/img/icon01.png");
			
			ImageAssets.downloadIcon=	CanvasScreen
			    .loadImageLogged("/img/dls.png");
			
			ImageAssets.shadowImage=CanvasScreen
			    .loadImageLogged("/img/sh.png");

			// ListPopup uses the height of progressBarImage to place the popup just above it. That
			// makes this field necessary before any popup is painted.
			ImageAssets.progressBarImage=CanvasScreen
			    .loadImageLogged("/img/bar.png");
			
			ImageAssets.popupImage=CanvasScreen
		        .loadImageLogged("/img/pp.png");
			
			// The popup backgrounds and their pressed variants come in normal and alternate pairs,
			// each held in its own field.
			ImageAssets.popupNormalImage=CanvasScreen
		        .loadImageLogged("/img/pn.png");

			ImageAssets.popupPressedImage=CanvasScreen
		        .loadImageLogged("/img/pp2.png");
			
			ImageAssets.popupNormalPressedImage=CanvasScreen
		        .loadImageLogged("/img/pn2.png");
			
			ImageAssets.pageSelectedImage=CanvasScreen
		        .loadImageLogged("/img/ps.png");
			
			ImageAssets.pageImage=CanvasScreen
	            .loadImageLogged("/img/pg.png");
			
			ImageAssets.listButtonImage=CanvasScreen
	            .loadImageLogged("/img/lb.png");			
			
			ImageAssets.aboutImage=CanvasScreen
	            .loadImageLogged("/img/ab.png");			

			CanvasScreen.loadImageLogged("/img/add.png");
		    
			// Each menu button has a normal and a pressed image, loaded next to each other: OK,
			// Back, Exit and Back-to-Main.
			ImageAssets.menuOkImage = CanvasScreen.loadImageLogged("/img/mok.png");
			ImageAssets.menuOkPressedImage = CanvasScreen.loadImageLogged("/img/mok2.png");
			
			ImageAssets.menuBackImage = CanvasScreen.loadImageLogged("/img/mbk.png");
			ImageAssets.menuBackPressedImage = CanvasScreen.loadImageLogged("/img/mbk2.png");
			
			ImageAssets.menuExitImage = CanvasScreen.loadImageLogged("/img/mex.png");
			ImageAssets.menuExitPressedImage = CanvasScreen.loadImageLogged("/img/mex2.png");
		
			ImageAssets.menuMainImage = CanvasScreen.loadImageLogged("/img/mmn.png");
			ImageAssets.menuMainPressedImage = CanvasScreen.loadImageLogged("/img/mmn2.png");

			ImageAssets.volumeBarImage = CanvasScreen.loadImageLogged("/img/vb.png");
				     
			ImageAssets.downloadItemImage = CanvasScreen.loadImageLogged("/img/idown.png");

			CanvasScreen.loadImageLogged("/img/ifolder.png");
			
			ImageAssets.heartItemImage = CanvasScreen.loadImageLogged("/img/iheart.png");
		
			ImageAssets.listItemImage = CanvasScreen.loadImageLogged("/img/ilist.png");
		
			ImageAssets.manItemImage = CanvasScreen.loadImageLogged("/img/iman.png");
		
			ImageAssets.musicItemImage = CanvasScreen.loadImageLogged("/img/imusic.png");

			CanvasScreen.loadImageLogged("/img/ipage.png");			
		
			ImageAssets.starItemImage = CanvasScreen.loadImageLogged("/img/istar.png");			
		
			ImageAssets.starDimItemImage = CanvasScreen.loadImageLogged("/img/istard.png");
						
			// ListPopup draws the top-left 15 by 15 region of this image rotated 90 degrees as its
			// scroll arrows, plain for down and mirrored for up.
			ImageAssets.playItemImage = CanvasScreen.loadImageLogged("/img/iplay.png");
		    			
			ImageAssets.musicBigImage = CanvasScreen.loadImageLogged("/img/imusicb.png");
		    
			ImageAssets.infoItemImage = CanvasScreen.loadImageLogged("/img/iie.png");

		    ImageAssets.selectItemImage = CanvasScreen.loadImageLogged("/img/isel.png");

		    ImageAssets.downloadPressedImage = CanvasScreen.loadImageLogged("/img/idownp.png");
		    			
			CanvasScreen.loadImageLogged("/img/iphone.png");
			
			CanvasScreen.loadImageLogged("/img/imail.png");

			CanvasScreen.loadImageLogged("/img/iuser.png");			

			// Reached only when every load above finished without throwing.
			return true;
		} catch (Exception e) {
			new StringBuffer().append("loadImage:").append(e).toString();
		}

		// A false result means at least one load threw. Fields assigned before the failure still
		// hold their images.
		return false;
	}

    /**
     * 载入背景
     */
    public static void loadBackground(){
    	// Reads the same path as loadImages. Calling this after releaseBackground restores the
    	// field.
    	backgroundImage= CanvasScreen
        .loadImageLogged("/img/bg.png");
    }
    
    /**
     * 释放背景
     */
    public static void releaseBackground(){
    	// Only this static reference is cleared. The field reads null until loadBackground runs
    	// again.
    	backgroundImage=null;
    }
}
