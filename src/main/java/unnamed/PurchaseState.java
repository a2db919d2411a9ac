package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 名    称：PurchaseState
 * 描    述： 计费状态机: asks the service whether a song may be downloaded and, when it must be paid
 * for first, shows the products it can be bought with. Choosing one pays through PaymentThread (SMS
 * or the third-party page) or orders it through OrderThread; both come back to returnState, the
 * tab the check was started from.
 */
public class PurchaseState extends CanvasScreen {
    //Command keys of the billing service
    private static final String AUTHORIZE = "authorize";
    /**
     * Both keys go out as field k of the request.
     */
    private static final String ORDER = "order";

    /**
     * Holds the song id of the last purchase started from this screen.
     */
    public static String trace = "";
    /**
     * Why the last order or payment failed. It is empty when no reply came or a payment has just
     * started.
     */
    public static String errorMessage = "";
    /**
     * Like refreshNeeded, this makes the next check skip the stored answer. authorize clears both
     * once it asks the service.
     */
    public static boolean listDirty;
    //Order code, channel ids of the products of the last check
    public static String orderCode = "";
    public static String ctId = "";
    public static String ctpId = "";
    //Set after a manual start or a retry: the next check asks the service, not the stored answer
    public static boolean refreshNeeded;
    //Reply of the last allowed check: u/n{desc,url,type}, the formats the song can be had in
    public static XmlNode lastResponse;
    /**
     * Parallel to products: products[i] is built from productNodes[i].
     */
    public XmlNode[] productNodes = new XmlNode[0];
    //The chosen product; its iconIndex is the product's index in productNodes
    public MenuItem selection;
    public String songId = "";
    /**
     * True when the chosen product's op attribute is "1". Any other value or a missing op gives
     * false.
     */
    public boolean orderOption;
    public boolean returnAfterOrder;
    /**
     * Where Back goes. When null, Back goes to the player screen.
     */
    public CanvasScreen returnState;
    private String songName = "";
    private MenuItem[] products = new MenuItem[0];
    private ListMenu list = new ListMenu();

    /**
     * Checks whether the song may be downloaded: 1 allowed (lastResponse holds the formats), 2 it
     * must be paid for (when the user waits for this check, the product screen opens), 0 failure.
     * The caller's busy overlay is cleared.
     */
    public byte authorize(String id, String name) {
        // Read before the request, so a cancel during the request can be told apart from a check
        // nobody waited for.
        boolean waiting = CanvasScreen.busy;
        try {
            String stored = OrderStore.findValue(id);
            // A stored answer is reused only when no order, retry or list change has happened
            // since it was saved.
            if (stored != null && !refreshNeeded && !listDirty) {
                lastResponse = XmlNode.parse(stored);
                return 1;
            }
            // Cleared before the request, so even if this request fails, the next check goes back
            // to the stored answer.
            refreshNeeded = false;
            listDirty = false;

            XmlNode snd = new XmlNode();
            snd.setName("c");
            snd.addField("k", AUTHORIZE);
            snd.addField("id", id);
            NetworkClient.prepare();
            XmlNode r = NetworkClient.send(snd, false, null);
            // A cancel by the user (busy cleared, paused set) throws the reply away.
            if (r == null || (waiting && !CanvasScreen.busy && CanvasScreen.paused)) {
                return 0;
            }
            // A reply without srsh or sc throws here, and the catch turns that into 0.
            String sc = r.getChild("srsh").getChild("sc").getText();
            if (sc.indexOf("OK") < 0) {
                ToastLayer.show(sc, 50);
                return 0;
            }
            if (r.getChild("u") != null) {
                lastResponse = r;
                // Saved only when nothing was stored yet and a user id is set.
                if (stored == null && AppState.userId != null) {
                    OrderStore.saveEntry(id, r.toString());
                }
                return 1;
            }
            // The song must now be paid for, so the older allowed answer is deleted.
            if (stored != null) {
                OrderStore.deleteEntry(stored);
            }

            Vector pds = r.getChildren("pd");
            // With no waiting user or no products, the screen state is left as it was, but the
            // result is still 2.
            if (waiting && pds.size() > 0) {
                songId = id;
                songName = name;
                orderCode = r.getAttribute("oc", "");
                ctId = r.getAttribute("ctid", "");
                ctpId = r.getAttribute("ctpid", "");
                productNodes = new XmlNode[pds.size()];
                products = new MenuItem[pds.size()];
                list = new ListMenu();
                for (int i = 0; i < productNodes.length; i++) {
                    productNodes[i] = (XmlNode) pds.elementAt(i);
                    products[i] = new MenuItem();
                    products[i].setName(productNodes[i].getAttribute("nm", ""));
                    // iconIndex keeps the product's position, so onAction can find its node from
                    // the chosen menu item.
                    products[i].iconIndex = i;
                    list.items.addElement(new ListItem(products[i].label, productNodes[i].getAttribute("pr", "")));
                }
                bringToFront();
            }
            return 2;
        } catch (Exception e) {
            return 0;
        } finally {
            CanvasScreen.busy = false;
        }
    }

    /**
     * Orders the song with the service: 1 done, 0 not (errorMessage holds why).
     */
    public int submitOrder(String code, boolean option) {
        XmlNode snd = new XmlNode();
        snd.setName("c");
        snd.addField("k", ORDER);
        snd.addField("id", songId);
        snd.addField("oc", code);
        snd.addField("op", option ? "1" : "0");
        NetworkClient.prepare();
        XmlNode r = NetworkClient.send(snd, false, null);
        if (r == null) {
            errorMessage = "";
            return 0;
        }
        String sc = r.getChild("srsh").getChild("sc").getText();
        if (sc.indexOf("OK") < 0) {
            errorMessage = sc;
            return 0;
        }
        // The stored answer predates the order, so the next check must ask the service.
        refreshNeeded = true;
        return 1;
    }

    /**
     * Raises the busy overlay without a Cancel and clears the last error. finishPayment lowers
     * busy and brings Cancel back.
     */
    static void startPayment(PurchaseState s) {
        CanvasScreen.busy = true;
        CanvasScreen.showCancel = false;
        errorMessage = "";
    }

    static void finishPayment(PurchaseState s) {
        CanvasScreen.busy = false;
        CanvasScreen.showCancel = true;
        refreshNeeded = true;
    }

    public void paint() {
        resetClip();
        drawBackground();
        // The 25-pixel header is tiled with 80-pixel images. A 240-wide screen takes 3, and a
        // remainder under 80 stays untiled.
        setClipRect(0, ImageAssets.screenWidth, 25);
        for (int i = 0; i < ImageAssets.screenWidth / 80; i++)
            graphics.drawImage(ImageAssets.progressBarImage, i * 80, 0, Graphics.LEFT | Graphics.TOP);
        graphics.setColor(0xffffff);
        TextRenderer.drawText("Purchase", ImageAssets.screenWidth / 2, 7, Graphics.HCENTER | Graphics.TOP, graphics);
        resetClip();
        graphics.setColor(0xcccccc);
        TextRenderer.drawText(songName, 10, 32, Graphics.LEFT | Graphics.TOP, graphics);
        // The list starts at y 55 and ends 27 pixels above the bottom, leaving room for the soft
        // key labels.
        list.paint(55, ImageAssets.screenWidth, ImageAssets.screenHeight - 82, graphics);
        drawSoftKeys("Ok", "Back");
    }

    public void onEvent(int keyCode) {
        // Key codes -1 and -2 move the selection up and down.
        if (keyCode == -1) list.moveUp();
        if (keyCode == -2) list.moveDown();
    }

    /**
     * Fire or Ok buys with the selected product: one with a pay element is paid by PaymentThread,
     * any other is ordered by OrderThread. Back returns to returnState.
     */
    public void onAction(int keyCode) {
        // -7 is Back. -5 and -6 buy, but only when there is a product, since an empty list has no
        // selection to use.
        if (keyCode == -7) {
            back().bringToFront();
        } else if ((keyCode == -5 || keyCode == -6) && products.length > 0) {
            selection = products[list.selectedIndex];
            trace = songId;
            if (productNodes[selection.iconIndex].getChild("pay") != null) {
                new PaymentThread(this).start();
            } else {
                orderOption = productNodes[selection.iconIndex].getAttribute("op", "0").equals("1");
                returnAfterOrder = true;
                new OrderThread(this, songId).start();
            }
        }
    }

    public boolean onPointerPressed(int x, int y) {
        list.pointerPressed(y);
        return true;
    }

    public boolean onPointerDragged(int x, int y) {
        // A drag is passed to the list as a release at the new y.
        list.pointerReleased(y);
        return true;
    }

    public boolean onPointerHeld(int x, int y) {
        // The bottom 25 pixels act as the soft key bar: the left 100 pixels are Ok and the right
        // 100 are Back.
        if (y > ImageAssets.screenHeight - 25) {
            if (x < 100) onAction(-6);
            if (x > ImageAssets.screenWidth - 100) onAction(-7);
        } else if (list.isItemHit(y)) {
            onAction(-5);
        }
        return true;
    }

    private CanvasScreen back() {
        return returnState != null ? returnState : (CanvasScreen) AppState.playerScreen;
    }
}
