package app.model.tag;

public class Tag {
    public String name;
    public String value;
}
