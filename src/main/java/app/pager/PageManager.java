/*
 * Keeps an ordered list of page entries and shows one at a time inside a shared FrameLayout of the
 * activity. showPage builds a page by reflection the first time it is displayed, passes it the
 * entry's Intent and calls onLoad, then swaps the page containers and moves lifecycle states:
 * onPause on the old page, onRunning on the new one. finishPages stops every created page and then
 * empties the list, the container and the current index. setContainer must run before showPage or
 * finishPages, since both use the container directly.
 */
package app.pager;

import android.widget.FrameLayout;

import com.dorrinia.platform.tools.AppLogs;
import com.dorrinia.platform.ui.SuperActivity;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class PageManager {
    /**
     * Index into pages of the page being shown; -1 means none, and finishPages resets it to that
     * value.
     */
    public int currentIndex = -1;
    public SuperActivity activity = null;
    public FrameLayout container = null;
    public List<PageEntry> pages = new ArrayList<>(2);

    public PageManager(SuperActivity activity) {
        this.activity = activity;
    }

    /**
     * Add a page entity to the page manager
     *
     * @param pageEntry PageEntry
     */
    public void addPage(PageEntry pageEntry) {
        // Appended, so the entry's index for showPage is the list size before this call.
        pages.add(pageEntry);
    }

    /**
     * Clear all pages
     */
    public void clear() {
        //destroy
        finishPages(true);
    }

    /**
     * Each page's callbacks are wrapped separately, so a throwing page is logged and the rest
     * still get onStop and then onDispose (finish true) or onFinish (finish false).
     */
    public void finishPages(boolean finish) {
        try {
            for (PageEntry pageEntry : pages) {
                if (pageEntry.isCreated()) {
                    try {
                        BasePage page = pageEntry.getPage();
                        if (page != null) {
                            page.onStop();
                            if (finish) {
                                page.onDispose();
                            } else {
                                page.onFinish();
                            }

                        }
                    } catch (Exception e) {
                        AppLogs.c(e);
                    }
                }
            }
        } catch (Exception exc) {
            AppLogs.c(exc);
        }
        // Runs whether or not callbacks failed, so entries are dropped and the index reset even
        // for pages that threw.
        pages.clear();
        container.removeAllViews();
        this.currentIndex = -1;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Create a new page entry
     *
     * @param name page name
     * @return a new PageEntry
     */
    public PageEntry createPage(String name) {
        // The entry is not added here; callers set its page class and pass it to addPage.
        return new PageEntry(name);
    }

    /**
     * Show page at specified location
     *
     * @param index index
     */
    public void showPage(int index) {
        // Out-of-range indices and the index already shown are ignored, so repeated calls do
        // nothing.
        if (index < 0 || index >= pages.size() || index == currentIndex)
            return;

        if (index != -1) {
            BasePage currentPage = null;
            BasePage previousPage = null;
            boolean created = false;

            // Remember the page shown so far
            if (this.currentIndex >= 0 && this.currentIndex < this.pages.size()) {
                PageEntry page = this.pages.get(this.currentIndex);
                previousPage = page.getPage();
                created = page.isCreated();
            }

            // Set before construction, so the index moves even when building the page fails.
            this.currentIndex = index;

            //Request to create a new page
            PageEntry page = this.pages.get(index);
            if (!page.isCreated()) {
                try {
                    Constructor<?>[] constructors = page.getPageClass().getConstructors();
                    if (constructors != null && constructors.length > 0) {
                        for (Constructor<?> item : constructors) {
                            Class<?>[] pTypes = item.getParameterTypes();
                            // Uses the first public constructor taking one parameter of
                            // SuperActivity or a subclass, and passes it the manager's activity.
                            if (pTypes != null && pTypes.length == 1) {
                                if (SuperActivity.class.isAssignableFrom(pTypes[0])) {
                                    page.setPage(null);
                                    Constructor<?> targetConstructor = page.getPageClass().getConstructor(pTypes[0]);
                                    targetConstructor.setAccessible(true);
                                    currentPage = (BasePage) targetConstructor.newInstance(this.activity);
                                    page.setPage(currentPage);
                                    // The Intent is applied before onLoad so onLoad can read it;
                                    // created is set only after onLoad returns, so a failure
                                    // leaves the entry to be rebuilt next time.
                                    currentPage.applyIntent(page.getIntent());
                                    currentPage.onLoad(null);
                                    page.setCreated(true);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    AppLogs.c(ex);
                }
                if (currentPage == null) {
                    AppLogs.d(6, "sample_app",
                            "There is no way to implement the SuperActivity.clss parameter in your view.");
                }
            } else {
                // Directly get the current page
                currentPage = this.pages.get(this.currentIndex).getPage();
            }

            // Pause the page shown so far
            if (previousPage != null && created) {
                previousPage.onPause();
            }

            // The new container is added and focused before the previous one is removed; with no
            // page, the container is emptied instead.
            if (currentPage != null) {
                //Get the content to be displayed on the current page
                container.addView(currentPage.getContainer(), new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                currentPage.getContainer().requestFocus();
                if (previousPage != null) {
                    container.removeView(previousPage.getContainer());
                }
                currentPage.onRunning();
            } else {
                container.removeAllViews();
            }
            container.postInvalidate();
        }
    }

    public void setContainer(FrameLayout container) {
        this.container = container;
    }
}
