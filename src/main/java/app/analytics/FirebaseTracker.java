/*
 * Reports user actions to Firebase Analytics and to the Facebook app events logger, each kept in a
 * public static field that is created lazily. Most log methods first create the Facebook logger
 * from the application context if it is still null and the Facebook SDK reports itself
 * initialised, then log one standard Facebook event, with the currency fixed to INR where one is
 * set. Several of them first call logEventWithUser with a name from EventNames, which sets the
 * user id and user properties on Firebase, logs the event there, then sends the same name to
 * Facebook. While the SDK is not initialised the logger stays null and Facebook events are skipped
 * without error.
 */
package app.analytics;

import app.config.AppConfig;
import app.holder.ConfigManager;
import app.model.account.UserProfile;
import app.state.AppState;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;

public class FirebaseTracker {

    /**
     * Shared by every method here; it remains null until some call finds
     * FacebookSdk.isInitialized() true, and once set it is never replaced.
     */
    public static AppEventsLogger facebookLogger;

    /**
     * Created by the first logEventWithUser or logViewItem call from the context that call
     * receives; contexts passed later are ignored.
     */
    public static FirebaseAnalytics firebaseAnalytics;

    public static void init(Context context){
        try {
            if(FeatureFlags.isEnabled()) {
            }
        }catch (Exception e){}
    }

    /**
     * Creates the Facebook logger from the caller's context rather than the application, and only
     * if none exists yet. Any exception inside is swallowed, so a failure here leaves the logger
     * null and the later log methods try to create it again.
     */
    public static void initFacebook(Context context){
        try {
            if (FeatureFlags.isEnabled()) {
                if (facebookLogger == null && FacebookSdk.isInitialized()) {
                    facebookLogger = AppEventsLogger.newLogger(context);
                }
            }
        }catch (Exception e){}
    }

    /**
     * Logs added-to-cart with price as the summed value and INR as the currency, so
     * logAddToCart(500.0) records a value of 500 in INR. Unlike logEventWithUser, nothing here is
     * inside a try block, so an exception from the logger reaches the caller.
     */
    public static void logAddToCart(double price) {
        if (facebookLogger == null && FacebookSdk.isInitialized())
            facebookLogger = AppEventsLogger.newLogger(AppState.getApplication());

        if (facebookLogger != null) {
            Bundle bundle = new Bundle();
            bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "INR");
            facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, price, bundle);
        }
    }

    public static void logAddPaymentInfo() {
        if (facebookLogger == null && FacebookSdk.isInitialized())
            facebookLogger = AppEventsLogger.newLogger(AppState.getApplication());

        if (facebookLogger != null) {
            Bundle bundle = new Bundle();
            // The success parameter is always 1; failures are not reported through this method.
            bundle.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, 1);
            facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO, bundle);
        }
    }

    /**
     * Facebook receives two events from this call: the custom Change_asset name sent by
     * logEventWithUser, then the standard customize-product event. Firebase receives only the
     * custom one.
     */
    public  static  void  logCustomizeProduct(){
        logEventWithUser(AppState.getApplication(), EventNames.changeAsset);

        if(facebookLogger == null && FacebookSdk.isInitialized())
            facebookLogger = AppEventsLogger.newLogger(AppState.getApplication());

        if (facebookLogger != null)
            facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_CUSTOMIZE_PRODUCT);
    }

    public  static  void  logFindLocation(){
        if(facebookLogger == null && FacebookSdk.isInitialized())
            facebookLogger = AppEventsLogger.newLogger(AppState.getApplication());

        if (facebookLogger != null)
            facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_FIND_LOCATION);
    }

    public static void logCompleteRegistration() {
        if (facebookLogger == null && FacebookSdk.isInitialized())
            facebookLogger = AppEventsLogger.newLogger(AppState.getApplication());

        if (facebookLogger != null) {
            // The bundle is empty, so the event carries no parameters beyond its name.
            Bundle bundle = new Bundle();
            facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, bundle);
        }
    }

    /**
     * The content and success arguments are passed through unchanged as the event's content and
     * success parameters. The custom finish-tutorial name goes to both services first.
     */
    public static void logTutorialCompletion(String content, int success) {
        logEventWithUser(AppState.getApplication(), EventNames.finishTutorial);

        if (facebookLogger == null && FacebookSdk.isInitialized())
            facebookLogger = AppEventsLogger.newLogger(AppState.getApplication());

        if (facebookLogger != null) {
            Bundle bundle = new Bundle();
            bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content);
            bundle.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, success);
            facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, bundle);
        }
    }

    public static  void  logAchievementUnlocked(int Direction,double Amount){
        if (facebookLogger == null && FacebookSdk.isInitialized())
            facebookLogger = AppEventsLogger.newLogger(AppState.getApplication());
        if (facebookLogger != null) {
            Bundle bundle = new Bundle();
            // Only Direction 1 maps to Up; 0, 2 or any other value gives Down. Amount becomes the
            // event's summed value.
            if (Direction ==1 ) {
                bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Up");
            } else {
                bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Down");

            }

            facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, Amount, bundle);
        }

    }

    /**
     * Sends the deposit-all click name to both services, then a standard donate event to Facebook.
     */
    public  static  void  logDonate(){
        logEventWithUser(AppState.getApplication(), EventNames.clickDepositAll);

        if(facebookLogger == null && FacebookSdk.isInitialized())
            facebookLogger = AppEventsLogger.newLogger(AppState.getApplication());

        if (facebookLogger != null)
            facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_DONATE);
    }

    public static void logContact() {
        logEventWithUser(AppState.getApplication(), EventNames.openOneclick);

        if(facebookLogger == null && FacebookSdk.isInitialized())
            facebookLogger = AppEventsLogger.newLogger(AppState.getApplication());

        if (facebookLogger != null)
            facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_CONTACT);
    }

    public static void logSpentCredits(int Direction,double Amount) {
        if (facebookLogger == null && FacebookSdk.isInitialized())
            facebookLogger = AppEventsLogger.newLogger(AppState.getApplication());
        if (facebookLogger != null) {
            Bundle bundle = new Bundle();

            // The mapping is the opposite of logAchievementUnlocked: Direction 1 gives Down and
            // every other value gives Up. For example, logSpentCredits(1, 100.0) records a value
            // of 100 with content Down.
            if (Direction ==1 ) {
                bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Down");
            } else {
                bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "Up");
            }

            facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS, Amount, bundle);
        }
    }

    /**
     * Reports the start-tutorial name through logEventWithUser, then a submit-application event to
     * Facebook.
     */
    public static void logSubmitApplication() {
        logEventWithUser(AppState.getApplication(), EventNames.startTutorial);

        if(facebookLogger == null && FacebookSdk.isInitialized())
            facebookLogger = AppEventsLogger.newLogger(AppState.getApplication());

        if (facebookLogger != null)
            facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_SUBMIT_APPLICATION);
    }

    public static void logRate(int value) {
        if (facebookLogger == null && FacebookSdk.isInitialized())
            facebookLogger = AppEventsLogger.newLogger(AppState.getApplication());

        if (facebookLogger != null) {
            Bundle bundle = new Bundle();
            // The value is logged as a purchase in INR, then a rated event with a fixed summed
            // value of 1.0 is logged with the same empty bundle. For example, logRate(200) records
            // a 200 INR purchase plus one rating.
            Currency mCurrency=Currency.getInstance("INR");
            facebookLogger.logPurchase(BigDecimal.valueOf(value), mCurrency, bundle);
            facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_RATED, 1.0d, bundle);
        }
    }


    /**
     * Reports the withdraw-success name to both services, then a start-trial event whose summed
     * value is startAmount in INR.
     */
    public static void logStartTrial(double startAmount) {
        logEventWithUser(AppState.getApplication(), EventNames.withdrawSuccess);

        if (facebookLogger == null && FacebookSdk.isInitialized())  {
            facebookLogger = AppEventsLogger.newLogger(AppState.getApplication());
        }

        if (facebookLogger != null) {
            Bundle bundle = new Bundle();
            bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "INR");
            facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_START_TRIAL, startAmount, bundle);
        }
    }

    public static void validateEventName(String pageName){
        try {
            if (FeatureFlags.isEnabled()) {
                TextUtils.isEmpty(pageName);
            }
        }catch (Exception e){}
    }

    public static void validateScreenName(String pageName){
        try {
            if (FeatureFlags.isEnabled()) {
                TextUtils.isEmpty(pageName);
            }
        }catch (Exception e){}
    }

    public static void onResume(Context context){
    }

    public static void onPause(Context context){
    }

    public static void onStart(Context context){
    }

    public static void onStop(Context context){
    }

    /**
     * Sends eventName to Firebase and then to Facebook in two separate try blocks, so an exception
     * in the Firebase part still lets the Facebook part run, and any exception in either is
     * swallowed. Before the Firebase event it refreshes the user id and the useregs and usertype
     * user properties from the profile held by ConfigManager. logViewItem repeats this same
     * property logic, so a change to the classification must be made in both methods.
     */
    public static void logEventWithUser(Context context, String eventName) {
        try{
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            if (firebaseAnalytics != null) {
                firebaseAnalytics.setUserId(AppConfig.getCurrentUserKey());
                UserProfile profile = ConfigManager.getInstance().getUser(AppConfig.userId, false);
                if (profile != null) {
                    // classify the user by time since registration
                    if (profile.registerTime > 0) {
                        // registerTime is compared with the current time in epoch seconds, so it
                        // must be stored in seconds. A profile registered three days ago gives
                        // about 259200 seconds.
                        long delaySeconds = (System.currentTimeMillis() / 1000) - profile.registerTime;
                        // Above 604800 seconds (seven days) the user is old. Above 86400 and up to
                        // 604800 the user is new_day7. Anything up to one day, including a
                        // registerTime later than now, is new_day1. The three-day example
                        // therefore lands in new_day7.
                        if (delaySeconds > 24 * 3600 * 7) {
                            firebaseAnalytics.setUserProperty("useregs", "old");
                        } else if (delaySeconds > 24 * 3600 && delaySeconds <= 24 * 3600 * 7) {
                            firebaseAnalytics.setUserProperty("useregs", "new_day7");
                        } else {
                            firebaseAnalytics.setUserProperty("useregs", "new_day1");
                        }
                    }

                    // Any counter above zero marks the user paid; zero or a negative counter marks
                    // free. When no profile is found, neither property is set by this call.
                    if (profile.counter > 0) {
                        firebaseAnalytics.setUserProperty("usertype", "paid");
                    } else {
                        firebaseAnalytics.setUserProperty("usertype", "free");
                    }
                }

                Bundle bundle = new Bundle();
                firebaseAnalytics.logEvent(eventName, bundle);


            }
        }catch (Exception e){}
        try{

            if (facebookLogger == null && FacebookSdk.isInitialized())
                facebookLogger = AppEventsLogger.newLogger(AppState.getApplication());

            if (facebookLogger != null) {
                // Facebook is given the numeric AppConfig.userId as text, while Firebase above
                // received AppConfig.getCurrentUserKey(), so the two ids come from different
                // sources. This is a static setter on AppEventsLogger, not a call on this logger
                // instance.
                AppEventsLogger.setUserID(String.valueOf(AppConfig.userId));
                facebookLogger.logEvent(eventName);
            }
        }catch (Exception e){}
    }

    /**
     * Uses the standard Firebase view_item event with the item as item_name. Facebook gets the
     * same event name string and parameter, not a Facebook standard event.
     */
    public static void logViewItem(Context context, String itemStr) {
        try{
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            if (firebaseAnalytics != null) {
                firebaseAnalytics.setUserId(AppConfig.getCurrentUserKey());
                UserProfile profile = ConfigManager.getInstance().getUser(AppConfig.userId, false);
                if (profile != null) {
                    if (profile.registerTime > 0) {
                        long delaySeconds = (System.currentTimeMillis() / 1000) - profile.registerTime;
                        if (delaySeconds > 24 * 3600 * 7) {
                            firebaseAnalytics.setUserProperty("useregs", "old");
                        } else if (delaySeconds > 24 * 3600 && delaySeconds <= 24 * 3600 * 7) {
                            firebaseAnalytics.setUserProperty("useregs", "new_day7");
                        } else {
                            firebaseAnalytics.setUserProperty("useregs", "new_day1");
                        }
                    }

                    if (profile.counter > 0) {
                        firebaseAnalytics.setUserProperty("usertype", "paid");
                    } else {
                        firebaseAnalytics.setUserProperty("usertype", "free");
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putString("item_name", itemStr);
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
            }
        }catch (Exception e){}
        try{
            if (facebookLogger == null && FacebookSdk.isInitialized())
                facebookLogger = AppEventsLogger.newLogger(AppState.getApplication());

            if (facebookLogger != null) {
                AppEventsLogger.setUserID(String.valueOf(AppConfig.userId));
                Bundle bundle = new Bundle();
                bundle.putString("item_name", itemStr);
                facebookLogger.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
            }
        }catch (Exception e){}
    }

}
