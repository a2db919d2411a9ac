package unnamed;

/** 
 * 名    称：OrderThread
 * 描    述： 向订购服务器下订单信息
 */
final class OrderThread extends Thread {
    
    //触发订购的歌曲ID
    private final String songId;

    //所属的计费状态机
    private final PurchaseState owner;
    
    /**
     * 创建订购线程
     * @param owner PurchaseState - 发起订购的计费状态机
     * @param songId String - 待订购的歌曲
     */
    OrderThread(final PurchaseState owner, final String songId)
    {
        super();

        this.owner = owner;
        this.songId = songId;
    }

    public final void run() {
      try {
        // busy stays set while the order is in progress; the finally block always clears it.
        CanvasScreen.busy = true;
        CanvasScreen.progress = 0;

        //提交订购
        int result = owner.submitOrder(songId, owner.orderOption);

        // Either way it goes back to returnState, or to the main state when none is set.
        if (result == 1) {
          ToastLayer.show("订购成功", 50);

          if (owner.returnAfterOrder) {
            if (owner.returnState == null) {
                AppState.searchScreen.bringToFront();
            } else {
                owner.returnState.bringToFront();
            }
          }
        } else {
          ToastLayer.show("订购失败,请重试", 50);

          if (owner.returnAfterOrder) {
            if (owner.returnState == null) {
                AppState.searchScreen.bringToFront();
            } else {
                owner.returnState.bringToFront();
            }
          }
        }
      } catch (Exception e) {
          new StringBuffer().append("makeOrder:").append(e).toString();
      } finally {
          CanvasScreen.busy = false;
      }
    }
}
