/*
 * Page base class that stores a page name, passes it to FirebaseTracker's name checks when the
 * page pauses and resumes, and offers a login check for the hosting activity.
 */
package app.ui.base;

import app.analytics.FirebaseTracker;
import app.config.AppConfig;
import app.pager.BasePage;

import com.dorrinia.core.uiBase.activity.BaseActivity;
import com.dorrinia.platform.ui.SuperActivity;

public abstract class BaseTrackedController extends BasePage {

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Empty until setPageName is called, and the empty value is what the pause and resume hooks
     * pass on.
     */
    public String pageName = "";

    public BaseTrackedController(SuperActivity activity) {
        super(activity);
    }

    public boolean requireLogin(int requestCode){
        BaseActivity baseActivity = getBaseActivity();
        return AppConfig.checkLogin(baseActivity,true,true,requestCode);
    }


    public BaseActivity getBaseActivity(){
        // The cast throws ClassCastException if the hosting activity is not a BaseActivity, and
        // requireLogin depends on it.
        return ( BaseActivity)super.getActivity();
    }

    @Override
    public void onDispose() {
        unsubscribe();
    }

    @Override
    public void onPause() {
        super.onPause();

        FirebaseTracker.validateEventName(pageName);
    }

    @Override
    public void onRunning() {
        super.onRunning();
        FirebaseTracker.validateScreenName(pageName);
    }
}
