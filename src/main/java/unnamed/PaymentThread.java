/*
 * On its own thread, pays for the product the owner has selected, using the first method found in
 * its pay node. With an sms child, it sends every listed message, submits the order and refreshes
 * the client state. With a thirdp child, it opens a payment page through platformRequest and waits
 * for the user to acknowledge a dialog. Otherwise it only shows a toast. Both payment paths then
 * switch to a screen that depends on owner.returnState. The finally block runs finishPayment and
 * clears the busy flag on every exit.
 */
package unnamed;

import java.util.Vector;

/** 
 * 名    称：PaymentThread
 * 描    述： 执行订购过程
 */
final class PaymentThread extends Thread {
    //所属的计费状态机
    private final PurchaseState owner;
    
    /**
     * 创建订购线程
     * @param owner PurchaseState - 计费状态机
     */
    PaymentThread(final PurchaseState owner) {
        super();

        this.owner = owner;
    }
    
    public final void run() {
      try {
        CanvasScreen.progress = 0;

        //查找短信发送标签是否存在
        XmlNode payTag = owner.productNodes[owner.selection.iconIndex].getChild("pay");
        XmlNode smsTag = null;

        // SMS takes precedence, so thirdp is consulted only when there is no sms child.
        if ((smsTag = payTag.getChild("sms")) != null) {
          // startPayment here is matched by the finishPayment call in finally.
          PurchaseState.startPayment(owner);
          PurchaseState.trace += ".111";

          //构造短信
          Vector smsCmds = smsTag.getChildren("sm");
          XmlNode smsTextTag = null;
          String smsId = null;

          //没有短信指令则视为支付失败
          if (smsCmds == null || smsCmds.size() <= 0) {
            throw new Exception("");
          }

          //发送短信
          for (int i = 0; i < smsCmds.size(); i++) {
            smsTextTag = (XmlNode) smsCmds.elementAt(i);
            String smsText = smsTextTag.getChild("text").getText();
            smsId = smsTextTag.getChild("no").getText();

            boolean success = HttpFetcher.sendSms(smsId, smsText);
            if (!success) {
              PurchaseState.trace += ".1112";
              PurchaseState.errorMessage = "短信发送失败";
              PurchaseState.finishPayment(owner);

              CanvasScreen.busy = false;
              CanvasScreen.showCancel = true;

              // If returnState is the online screen, its download menu reopens. If it is null or
              // the search screen, the search screen starts the download and listDirty is set.
              if (owner.returnState != null && owner.returnState != AppState.searchScreen) {
                if (owner.returnState == AppState.onlineScreen) {
                  AppState.onlineScreen.bringToFront();
                  AppState.onlineScreen.openDownloadMenu();
                }
              } else {
                AppState.searchScreen.bringToFront();
                AppState.searchScreen.downloadSong();
                PurchaseState.listDirty = true;
              }

              owner.returnState.bringToFront();
              // The throw sends control to the catch, which shows the failure toast, and then to
              // finally.
              throw new Exception("");
            }
          }

          PurchaseState.trace += ".1111";
          // The order is submitted only after every message was sent successfully.
          owner.submitOrder(PurchaseState.orderCode, false);
          //更新ClientState
          NetworkClient.updateClientState();

          CanvasScreen.busy = false;
          CanvasScreen.showCancel = true;

          if (owner.returnState != null && owner.returnState != AppState.searchScreen) {
            if (owner.returnState == AppState.onlineScreen) {
              AppState.onlineScreen.bringToFront();
              AppState.onlineScreen.openDownloadMenu();
            }
          } else {
            AppState.searchScreen.bringToFront();
            AppState.searchScreen.downloadSong();
            PurchaseState.listDirty = true;
          }

          owner.returnState.bringToFront();
        } else {
          //查找第三方计费信息
          XmlNode threeTag;

          if ((threeTag = payTag.getChild("thirdp")) != null) {
            PurchaseState.trace += ".112";
            String tmpUrl = threeTag.getChild("url").getText().trim();

            StringBuffer url = new StringBuffer(tmpUrl);
            // The separator depends on whether the URL already has a query. For example, "pay.jsp"
            // becomes "pay.jsp?sessionid=…" and "pay.jsp?a=1" becomes "pay.jsp?a=1&sessionid=…".
            if (tmpUrl.indexOf('?') >= 0) {
              url.append("&");
            } else {
              url.append("?");
            }
            url.append("sessionid=");
            url.append(AppState.sessionId);
            url.append("&ctid=");
            url.append(PurchaseState.ctId);
            url.append("&songid=");
            url.append(owner.songId);
            url.append("&ctpid=");
            url.append(PurchaseState.ctpId);
            url.append("&v=");
            url.append("DM3.4.0.00_J2ME_000X000");
            url.append("&channel=");
            url.append(AppState.channel);

            AppState.canvas.midlet.platformRequest(url.toString());

            CanvasScreen.busy = false;
            CanvasScreen.showCancel = true;

            //弹出提示
            String prompt = "请在弹出网页内完成支付,支付宝支付可能会有延时,如果您已正确完成支付,仍无法下载歌曲,请您稍后重新启动下载";
            // This waits for the user to dismiss the notice before switching screens.
            MessageDialog.show(prompt, "",
                               "确认");
            MessageDialog.waitForResult();

            if (owner.returnState != null && owner.returnState != AppState.searchScreen) {
              if (owner.returnState == AppState.onlineScreen) {
                AppState.onlineScreen.bringToFront();
                AppState.onlineScreen.openDownloadMenu(true);
              }
            } else {
              AppState.searchScreen.bringToFront();
              AppState.searchScreen.buildDownloadMenu(true);
            }

            owner.returnState.bringToFront();
          } else {
            //无法支付提示
            ToastLayer.show("无法完成支付,支付方式不被支持",50);
          }
        }

      } catch (Exception e) {
          e.printStackTrace();
          //订购失败提示
          ToastLayer.show("支付失败", 50);

          new StringBuffer().append("pressOrder:").append(e).toString();
      } finally {
           // finally runs on success, on failure and after the thrown exceptions, so the busy flag
           // never stays set.
           PurchaseState.finishPayment(owner);

           CanvasScreen.busy = false;
           CanvasScreen.showCancel = true;
      }
    }
}
