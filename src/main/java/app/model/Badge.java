package app.model;

/**
 * Single badge entry
 */
public class Badge {
    public int level;
    public String label;
    public String color;

    public Badge() {
        this.level = 0;
    }
}
