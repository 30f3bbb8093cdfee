/*
 * Plain holder for one badge entry; the constructor sets only level, to zero.
 */
package app.model;

/**
 * Single badge entry
 */
public class Badge {
    public int level;
    public String text;
    public String link;
    public int c;
    public String color;

    public Badge() {
        this.level = 0;
    }
}
