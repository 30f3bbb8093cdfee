/*
 * Plain holder for one list item: id, title, subtitle, URL and a selection flag.
 */
package app.model;

public class ItemInfo {
    public int id;
    public String title;
    public String subtitle;
    public String url;
    public boolean selected;
}
