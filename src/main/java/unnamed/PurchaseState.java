package unnamed;

public class PurchaseState {
    public byte pay(String key, String title) {
        return 0;
    }
    public byte checkPurchase(String src, String name) {
        return 0;
    }
    public byte authorize(String id, String name) {
        return 0;
    }
    public static String trace;
    public static String errorMessage;
    public static boolean listDirty;
    public static String orderCode;
    public static String ctId;
    public static String ctpId;
    public static boolean refreshNeeded;
    public static XmlNode lastResponse;
    public XmlNode[] productNodes;
    public MenuItem selection;
    public String songId;
    public boolean orderOption;
    public boolean returnAfterOrder;
    public CanvasScreen returnState;
    public int submitOrder(String songId, boolean option) {
        return 0;
    }
    public static void startPayment(PurchaseState s) {
        
    }
    public static void finishPayment(PurchaseState s) {
        
    }
}
