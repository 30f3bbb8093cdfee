package app.http.model;

public class RequestStats {
    public String url;
    public long startTime;
    public double latency;
    public double speed;
    public double ratio;
    public String name;
    public int status;
    public int flags;
    public int width;
    public int height;
    public long expireTime;
}
