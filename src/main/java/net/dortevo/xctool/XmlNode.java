package net.dortevo.xctool;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One element of the settings XML tree, written by AppLog.writeNode.
 */
public final class XmlNode {
    public final String name;
    public final LinkedHashMap<SettingKey, SettingValue> attributes = new LinkedHashMap<>();
    public final ArrayList<XmlNode> children = new ArrayList<>();

    public XmlNode(String name) {
        this.name = name;
    }

    public void addAttribute(SettingKey key, SettingValue value) {
        attributes.put(key, value);
    }

    public void addChild(XmlNode child) {
        children.add(child);
    }
}
