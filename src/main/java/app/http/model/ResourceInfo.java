package app.http.model;

public class ResourceInfo {
    public int resType;
    public String cover;
    public String author;
    public String summary;
    public long size;
    public long modified;
    public double price;
    public double discount;
    public int level;
    public double rating;
    public double weight;
    public double bonus;
    public long lastScanId;
    public int status;
    public int flags;
    public long expireTime;
    public String title = "";
}
