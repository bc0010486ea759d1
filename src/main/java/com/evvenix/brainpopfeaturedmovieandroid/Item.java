/*
 * Holds a topic's name and its icon and data URLs, or only a subject index, and copies every
 * non-null string it is given. subjectIndex is -1 for items built from a name and URLs.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

public class Item
{
    public String dataUrl;
    public String iconUrl;
    public String name;
    public int subjectIndex;

    Item (String name, String iconUrl, String dataUrl)
    {
        this.name = name==null ? null : new String(name);
        this.iconUrl = iconUrl==null ? null : new String(iconUrl);
        this.dataUrl = dataUrl==null ? null : new String(dataUrl);
        subjectIndex = -1;
    }

    /**
     * Subject-only item; the name and both URLs stay null.
     */
    Item (int subjectIndex) {
        this.subjectIndex = subjectIndex;
        this.name = null;
        this.dataUrl = null;
        this.iconUrl = null;
    }

    /**
     * Copies all four fields, including subjectIndex.
     */
    Item (Item topic){
        this.subjectIndex = topic.subjectIndex;
        this.name = topic.name == null ? null : new String(topic.name);
        this.iconUrl = topic.iconUrl == null ? null : new String(topic.iconUrl);
        this.dataUrl = topic.dataUrl == null ? null : new String(topic.dataUrl);
    }
}
