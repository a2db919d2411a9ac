/*
 * Sends a prebind request with the phone number. On a reply whose srsh status contains OK, it
 * saves the number and shows a confirmation dialog. Otherwise it shows the status text, or a
 * failure toast if an exception occurs.
 */
package unnamed;

final class PreBindThread extends Thread
{
  private final String phone;


  PreBindThread(String phone) {
    this.phone = phone;
  }


  /**
   * busy is cleared on every path, also when there is no reply or it has no status.
   */
  public final void run() {
    String result;
    // Set before the request is built and sent.
    CanvasScreen.busy = true;
    XmlNode request = new XmlNode();
    request.setName("c");
    request.addField("k", "prebind");
    request.addField("f", "s");
    request.addField("em", "");
    request.addField("pn", this.phone);
    NetworkClient.reset();

    try {
      // Case-insensitive: a status containing ok in any case counts as success.
      if ((result = NetworkClient.send(request, false, null).getChild("srsh").getAttribute("sc", "")).toUpperCase().indexOf("OK") >= 0) {
        AppState.phoneNumber = this.phone;
        AppState.save();
        CanvasScreen.busy = false;
        MessageDialog.show("已将验证短信发送到" + this.phone + "，请查收。", "确定", "");
      } else {
        CanvasScreen.busy = false;
        ToastLayer.show(result, 50);
      }
    } catch (Exception e) {
      CanvasScreen.busy = false;
      ToastLayer.show("绑定失败", 50);
    }
  }
}
