/*
 * Pairs display text, empty by default, with an XmlNode item that starts null.
 */
package unnamed;

final class TextItemHolder {
    public String text = "";
    public XmlNode item = null;
}
