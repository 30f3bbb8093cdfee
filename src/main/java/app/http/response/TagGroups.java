/*
 * Three titled string lists, for categories, tags and keywords, with each title paired with its
 * own list.
 */
package app.http.response;

import java.util.List;

public class TagGroups {
    public String categoryTitle;
    public List<String> categoryList;
    public String tagTitle;
    public List<String> tagList;
    public String keywordTitle;
    public List<String> keywordList;
}
