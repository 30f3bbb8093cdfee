/*
 * Builds Intents that carry only extras for moving between pages. None of them sets a target class
 * or action, so the caller, such as NavigationRouter.startActivityForResult, must add the target
 * before starting it. Several key constants share a string: Param_NoFinish and Param_NOFINISH are
 * both nofince, Param_Url and ParamUrl are both url, and Param_TYPE and ParamType are both type.
 * Either constant of a pair therefore reads the same extra.
 */
package app.ui.base;

import android.content.Intent;

import java.util.ArrayList;

/**
 * 【触及模块：B a s e】
 * 【意义：所有页面跳转参数构建工厂】
 */
public class IntentFactory {
    public static final String Param_NoFinish = "nofince";
    public static final String Param_UrlTitle = "urlTitle";
    public static final String Param_Url = "url";
    public static final String Param_UrlContent = "urlcontent";


    public static final String Param_NOFINISH = "nofince";

    public static Intent newWebIntent(String urlTitle, String url, String urlContent) {

        Intent intent = new Intent();
        // newWebIntent always stores 0 under nofince as an int; newNoFinceIntent is the way to
        // pass another value.
        intent.putExtra(Param_NOFINISH, 0);
        intent.putExtra(Param_UrlTitle, urlTitle);
        intent.putExtra(Param_Url, url);
        intent.putExtra(Param_UrlContent, urlContent);
        return intent;
    }

    public static Intent newNoFinceIntent(int nofinish) {

        Intent intent = new Intent();
        intent.putExtra(Param_NOFINISH, nofinish);
        return intent;
    }


    public static final String Param_Urls = "urls";
    public static final String Param_Index = "index";
    /**
     * The user id is written as a long, so the receiving page has to read it with getLongExtra;
     * reading it with getIntExtra yields the default instead.
     */
    public static final String Param_UserId = "uid";

    public static Intent newImageViewIntent(ArrayList<String> imgurls, int index, long userId) {
        Intent result = new Intent();
        result.putStringArrayListExtra(Param_Urls, imgurls);
        result.putExtra(Param_Index, index);
        result.putExtra(Param_UserId, userId);
        return result;
    }


    public static final String Param_ID = "id";
    public static final String Param_TYPE = "type";


    /**
     * Same extras as newImageViewIntent, plus id as a long and type as an int under the shared
     * type key, which newTypeIntent also writes.
     */
    public static Intent newImageListIntent(ArrayList<String> imgurls, int index, long id, int type,long userId) {
        Intent result = new Intent();
        result.putStringArrayListExtra(Param_Urls, imgurls);
        result.putExtra(Param_Index, index);
        result.putExtra(Param_ID, id);
        result.putExtra(Param_TYPE, type);

        result.putExtra(Param_UserId, userId);
        return result;
    }

    public static final String ParamUrl = "url";
    /**
     * The title key is title, not the urlTitle key that newWebIntent uses, so a page reading one
     * form will not see the other form's title.
     */
    public static final String ParamTitle = "title";

    public static Intent newTitledUrlIntent(String url, String title) {
        Intent intent = new Intent();
        intent.putExtra(ParamUrl, url);
        intent.putExtra(ParamTitle, title);
        return intent;
    }


    public static final String ParamType = "type";

    public static Intent newTypeIntent(int type) {
        Intent intent = new Intent();
        intent.putExtra(ParamType, type);
        return intent;
    }

    public static final String ParamMessageType = "m_type";
    public static final String ParamMessageSource = "m_source";
    public static final String ParamMessageKey = "m_key";
    public static final String ParamMessageContent = "m_content";

    public static Intent newMessageIntent(String type, String source, String key, String content) {
        Intent intent = new Intent();
        intent.putExtra(ParamMessageType, type);
        intent.putExtra(ParamMessageSource, source);
        intent.putExtra(ParamMessageKey, key);
        intent.putExtra(ParamMessageContent, content);
        return intent;
    }

    public static final String ParamDataUrl = "data";

    public static Intent newDataIntent(String data) {
        Intent intent = new Intent();
        intent.putExtra(ParamDataUrl, data);
        return intent;
    }
}
