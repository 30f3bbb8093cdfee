package app.pager;

import app.events.dispatch.EventBus;
import app.events.dispatch.SubscriberRegistry;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dorrinia.platform.enums.ActivityStatus;
import com.dorrinia.platform.ui.SuperActivity;

/**
 * Base object of the pages shown inside an activity
 */
public abstract class BasePage {
    public String title = "";
    public View view;
    public Context context;
    public FrameLayout container = null;
    public SubscriberRegistry subscription = null;
    public Intent intent = null;
    public SuperActivity activity = null;
    /**
     * Lifecycle callbacks overwrite this, so subclasses that override them should call super to
     * keep status current.
     */
    public ActivityStatus status = ActivityStatus.Create;

    /**
     * PageManager creates pages reflectively through a public constructor taking one
     * SuperActivity, so subclasses need such a constructor.
     */
    public BasePage(SuperActivity superActivity) {
        context = superActivity;
        // The container is built before attach, so the page already owns its container when it is
        // handed to the activity.
        container = new FrameLayout(context);
        attach(superActivity);
    }

    /**
     * Assigns the page to the activity and registers it with the activity
     *
     * @param superActivity SuperActivity
     */
    public void attach(SuperActivity superActivity) {
        activity = superActivity;
        superActivity.addBaseView(this);
    }

    /**
     * Whether the page can execute the "Return to the previous page" function,
     * and the default will be returned
     *
     * @return true
     */
    public Boolean canGoBack() {
        // By default a page allows going back.
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * @param intent the Intent passed to the page
     */
    public void applyIntent(Intent intent) {
        this.intent = intent;
    }

    public <T extends View> T findViewById(int id) {
        // Returns null until inflateLayout has set view.
        return (this.view != null) ? this.view.<T>findViewById(id) : null;
    }

    /**
     * Gets the Activity to which the page has been assigned.
     * If not, null is returned
     *
     * @return Activity
     */
    public SuperActivity getActivity() {
        return (this.activity != null) ? this.activity : null;
    }

    public View getChildView() {
        // Only the first child is returned; null when the container is empty.
        return (container.getChildCount() > 0) ? this.container.getChildAt(0) : null;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Get the Intent object transmitted by the page when it is generated
     *
     * @return the object passed by the calling method to its corresponding page
     */
    public Intent getIntent() {
        // An intent set through applyIntent or setIntent takes precedence, then the activity's
        // intent; null when neither exists.
        return (this.intent != null || this.activity == null) ? this.intent : this.activity.getIntent();
    }

    /**
     * Instance a Resources object for use when
     * accessing application resources
     *
     * @return Resources
     */
    public Resources getResources() {
        if (getContext() == null) {
            return null;
        } else {
            // Resources come from the activity when attached, otherwise from the context.
            return (activity != null) ? activity.getResources() : getContext().getResources();
        }
    }

    /**
     * Get the operating system's service by specifying the name of the service
     *
     * @param name service's name
     * @return the instance of the specified operating system service
     */
    public Object getSystemService(String name) {
        if (getContext() == null) {
            throw new IllegalStateException("System services not available to Activities before onCreate()");
        } else {
            return (activity != null) ? activity.getSystemService(name) : getContext().getSystemService(name);
        }
    }

    /**
     * Gets the title of the page, an empty chain by default
     *
     * @return String
     */
    public String getTitle() {
        return this.title != null ? this.title : "";
    }

    /**
     * Get FrameLayout container
     *
     * @return FrameLayout
     */
    public FrameLayout getContainer() {
        return container;
    }

    /**
     * Called when the page is destroyed
     */
    public abstract void onDispose();

    /**
     * leaving current
     */
    public void onFinish() {
        status = ActivityStatus.Finish;
    }

    /**
     * New page content
     *
     * @param data load data
     */
    public abstract void onLoad(Object data);

    /**
     * Callback the method that deals with key down events
     *
     * @param keyCode key code
     * @param event key enevt
     * @return true, handle in current page
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // False by default, so the key falls through to the activity.
        return false;
    }

    /**
     * Triggered by the event, when the page has just become invisible
     */
    public void onHidden() {
        status = ActivityStatus.Hidden;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void onPause() {
        status = ActivityStatus.Paused;
    }

    public void onResume() {
        // Resuming and re-showing both record the same running status.
        status = ActivityStatus.Runing;
    }

    /**
     * The message event is triggered when the event of re-showing the visible page can be triggered
     */
    public void onRunning() {
        status = ActivityStatus.Runing;
    }

    public void onStop() {
        status = ActivityStatus.Stoped;
    }

    /**
     * Subscribe event
     *
     * @param subscription SubscriberRegistry
     */
    public synchronized void subscribe(SubscriberRegistry subscription) {
        // Only the first subscription is kept and registered; later calls are ignored until
        // unsubscribe clears it.
        if (this.subscription == null) {
            this.subscription = subscription;
            EventBus.getDefault().registerSubscribers(this.subscription);
        }
    }

    /**
     * Unsubscribe event
     *
     */
    public synchronized void unsubscribe() {
        if (this.subscription != null) {
            EventBus.getDefault().unregisterSubscribers(this.subscription);
            // Cleared after unregistering so a later subscribe can register again.
            this.subscription = null;
        }
    }

    /**
     * Inflates the given layout resource into the page container.
     *
     * @param resId resource layout id
     * @return TRUE if a view was inflated, null if no inflater is available, FALSE otherwise
     */
    public Boolean inflateLayout(int resId) {
        if (this.context != null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) {
                // Tri-state result: null means no inflater service, distinct from FALSE.
                return null;
            }

            // With attachToRoot true, inflate returns the root, so view becomes the container
            // itself and findViewById searches the whole container.
            view = inflater.inflate(resId, container, true);
            if (view != null) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * @param intent the Intent to start
     * @return FALSE if the page has no activity, otherwise TRUE
     */
    public Boolean startActivity(Intent intent) {
        // Returns FALSE instead of throwing when the page has no activity.
        if (this.activity == null) {
            return Boolean.FALSE;
        } else {
            this.activity.startActivity(intent);
            return Boolean.TRUE;
        }
    }

    /**
     * @param intent      the Intent to start
     * @param requestCode the request code returned in onActivityResult
     * @return FALSE if the page has no activity, otherwise TRUE
     */
    public Boolean startActivityForResult(Intent intent, int requestCode) {
        if (this.activity == null) {
            return Boolean.FALSE;
        } else {
            this.activity.startActivityForResult(intent, requestCode);
            return Boolean.TRUE;
        }
    }
}
