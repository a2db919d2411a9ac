package unnamed;

import java.util.*;

public class XmlNode {
    public void setName(String name) {
        
    }
    public void setTag(String name) {
        
    }
    public void setCommand(String name) {
        
    }
    public void addChild(String name, String text) {
        
    }
    public void addChild(XmlNode child) {
        
    }
    public void addField(String name, String text) {
        
    }
    public void addAttribute(String name, String text) {
        
    }
    public void addElement(String name, String text) {
        
    }
    public void put(String name, String text) {
        
    }
    public void setAttribute(String name, String text) {
        
    }
    public XmlNode getChild(String name) {
        return null;
    }
    public XmlNode child(String name) {
        return null;
    }
    public Vector getChildren(String name) {
        return null;
    }
    public Vector children(String name) {
        return null;
    }
    public XmlNode childAt(int index) {
        return null;
    }
    public int childCount() {
        return 0;
    }
    public int getChildCount() {
        return 0;
    }
    public String getText() {
        return null;
    }
    public String text() {
        return null;
    }
    public String getAttribute(String name, String def) {
        return null;
    }
    public String getValue(String name, String def) {
        return null;
    }
    public String get(String name, String def) {
        return null;
    }
    public String getString(String name, String def) {
        return null;
    }
    public String getChildText(String name, String def) {
        return null;
    }
    public int getInt(String name) {
        return 0;
    }
}
