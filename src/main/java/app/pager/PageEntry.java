/*
 * Holds one page slot for PageManager: the class to instantiate, an optional Intent handed to the
 * page, and the instance once built. The created flag, not a non-null page, marks whether
 * construction and onLoad finished.
 */
package app.pager;

import android.content.Intent;

/**
 * Entry describing a page class and its created instance
 */
public class PageEntry {
    public Class<?> pageClass;
    public Intent intent = null;
    public boolean created = false;
    public BasePage page = null;

    /**
     * Starts uncreated, so PageManager builds the page the first time it is shown.
     */
    public PageEntry(String name) {
        this.created = false;
    }

    /**
     * Gets view page
     *
     * @return BasePage
     */
    public BasePage getPage() {
        return this.page;
    }

    public Intent getIntent() {
        return this.intent;
    }

    public Class<?> getPageClass() {
        return this.pageClass;
    }

    public boolean isCreated() {
        return this.created;
    }

    public PageEntry setPageClass(Class<?> pageClass) {
        this.pageClass = pageClass;
        return this;
    }

    public void setCreated(boolean created) {
        this.created = created;
    }

    public void setPage(BasePage page) {
        this.page = page;
    }
}
