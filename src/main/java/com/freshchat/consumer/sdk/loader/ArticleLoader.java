/*
 * Loads one article by id from the local data store and, when asked, the category it belongs to.
 * getData delegates to getArticle, and the category is kept in a field that callers read through
 * getCategory after a load.
 */
package com.freshchat.consumer.sdk.loader;

import android.content.Context;

import androidx.annotation.Nullable;

import com.freshchat.consumer.sdk.beans.Article;
import com.freshchat.consumer.sdk.beans.Category;
import com.freshchat.consumer.sdk.data.LocalDataStore;
import com.freshchat.consumer.sdk.util.StringUtils;

/**
 * Loader that returns an article and category(optional)
 */
public class ArticleLoader extends DataLoader {

    public LocalDataStore dataStore;

    public String articleId = null;

    public boolean loadCategory = false;

    public Category category;

    public ArticleLoader(Context context, String articleId, boolean loadCategory) {
        super(context);

        // An empty id leaves articleId null, so getArticle returns null without querying the
        // store.
        if (!StringUtils.isEmpty(articleId)) {
            this.articleId = articleId;
        }
        this.loadCategory = loadCategory;

        dataStore = new LocalDataStore(context);
    }

    @Nullable
    public Article getArticle() {

        Article article = null;

        if (StringUtils.isNotEmpty(articleId)) {
            article = dataStore.getArticle(articleId);
        }

        // The category is fetched only for a found article. When none is found, the field keeps
        // any earlier value until onReset clears it.
        if (loadCategory && article != null) {
            category = dataStore.getCategory(article.getCategoryId());
        }

        return article;
    }

    @Override
    @Nullable
    public Object getData() {
        return getArticle();
    }

    @Nullable
    public Category getCategory() {
        return category;
    }

    @Override
    public void onReset() {
        super.onReset();

        category = null;
    }
}
