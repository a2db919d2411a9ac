package unnamed;

final class PreBindThread extends Thread
{
  private final String phone;


  PreBindThread(String phone) {
    this.phone = phone;
  }


  /**
   * busy is cleared on both paths, but an exception from send leaves it set.
   */
  public final void run() {
    String result;
    CanvasScreen.busy = true;
    XmlNode request = new XmlNode();
    request.setName("c");
    request.addField("k", "prebind");
    request.addField("f", "s");
    request.addField("em", "");
    request.addField("pn", this.phone);
    NetworkClient.reset();

    // Any response code containing "OK" counts as success; the number is saved only then.
    if ((result = NetworkClient.send(request, false, (XmlNode) null).getChild("srsh").getAttribute("sc", "")).toUpperCase().indexOf("OK") >= 0) {
      AppState.phoneNumber = this.phone;
      AppState.saveAccount();
      AppState.refresh();
      CanvasScreen.busy = false;
      MessageDialog.show("已将验证短信发送到" + this.phone + "，请查收。", "确定", "");
    } else {
      CanvasScreen.busy = false;
      Toast2.show(result, 50);
    }
  }
}
