package unnamed;

import java.util.*;

public class XmlNode {
    public void setName(String name) {
        
    }
    public void addChild(XmlNode child) {
        
    }
    public void addField(String name, String text) {
        
    }
    public XmlNode getChild(String name) {
        return null;
    }
    public Vector getChildren(String name) {
        return null;
    }
    public XmlNode childAt(int index) {
        return null;
    }
    public int getChildCount() {
        return 0;
    }
    public String getText() {
        return null;
    }
    public String getAttribute(String name, String def) {
        return null;
    }
}
