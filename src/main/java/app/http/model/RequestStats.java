package app.http.model;

public class RequestStats {
    public String url;
    public long startTime;
    public double latency;
    public double speed;
    public double ratio;
    public String name;
    public int priority;
    public int retries;
    public int width;
    public int height;
    public long expireTime;
}
