package com.ralrolor.mobihelp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.ralrolor.mobihelp.activity.FeedbackActivity;
import com.ralrolor.mobihelp.activity.SolutionArticleListActivity;
import com.ralrolor.mobihelp.activity.TicketListActivity;
import com.ralrolor.mobihelp.network.SettingsStore;
import com.ralrolor.mobihelp.network.AppInfo;
import com.ralrolor.mobihelp.network.ConfigStore;
import com.ralrolor.mobihelp.service.registration.ServiceLauncher;
import com.ralrolor.mobihelp.service.request.ClearUserDataRequest;
import com.ralrolor.mobihelp.service.request.ConfigRequest;

/**
 * The entry point of all user invoked actions from the host app
 *
 */
public class Mobihelp {

    /**
     * Shared with UnreadCountTask. Several methods create it lazily while it is null, and init
     * always replaces it.
     */
    static ConfigStore settings;

    /**
     * Stays null until init completes. Before then, addCustomData and leaveBreadCrumb only log an
     * error.
     */
    private static SettingsStore core;

    /**
     * Private constructor to prevent default instantiation
     */
    private Mobihelp() {
    }

    /**
     * Shows the rate dialog when it is due for the current launch
     */
    private static void promptRateIfDue(Context context) {
        if (settings == null)
            settings = new ConfigStore(context);
        settings.incrementLaunchCount();
        // A review launch count of zero or less disables the prompt and keeps the modulo from
        // dividing by zero. For example, with 5 the dialog is due at launch 5, 10 or 15, unless
        // the app is already rated.
        if (settings.getLaunchCountForReview() > 0 && settings.getLaunchCount() % settings.getLaunchCountForReview() == 0 && !settings.isAppRated())
            showAppRateDialog(context);
    }

    /**
     * Validate a passed mobihelp config
     */

    private static void validateConfig(Context context, MobihelpConfig config) {
        if (config == null)
            throw new IllegalArgumentException("Mobihelp.init() requires a valid MobihelpConfig instance");
        else if (config.getDomain() == null || config.getDomain().isEmpty())
            throw new IllegalArgumentException("Mobihelp.init() requires a valid MobihelpConfig instance (Domain information is missing !)");
        else if (config.getAppId() == null || config.getAppId().isEmpty())
            throw new IllegalArgumentException("Mobihelp.init() requires a valid MobihelpConfig instance (AppId is missing !)");
        else if (config.getAppSecret() == null || config.getAppSecret().isEmpty())
            throw new IllegalArgumentException("Mobihelp.init() requires a valid MobihelpConfig instance (AppSecret is missing !)");
        else if (!config.getDomain().startsWith("http://") && !config.getDomain().startsWith("https://"))
            Toast.makeText(context, "Warning ! Domain name in the Mobihelp config is missing protocol information", Toast.LENGTH_LONG).show();

    }

    /**
     * Adds a custom key-value pair of data from the host app
     *
     * @param key
     * @param value
     */
    public final static void addCustomData(String key, String value) {
        if (core != null) {
            // A null or empty key or value is logged and dropped, never passed to core.
            if (key == null || key.isEmpty() || value == null || value.isEmpty())
                Log.e("MOBIHELP_WARNING", "addCustomData() requires valid key-value pair");
            else
                core.addCustomData(key, value);
        } else
            Log.e("MOBIHELP_WARNING", "addCustomData() possibly invoked before Mobihelp.init() was invoked");


    }

    /**
     * Offers an option to wipe out any piece of info collected related to the user
     *
     * @param context
     */
    public final static void clearUserData(Context context) {
        // A null context only logs a warning, and no user data is cleared.
        if (context != null)
            ServiceLauncher.dispatch(context, new ClearUserDataRequest());
        else
            Log.w("MOBIHELP_WARNING", "Invalid context passed to mobihelp. clearUserData - Failed");
    }

    /**
     * Used to get the stored unread count for a user
     *
     * @param context Can be the application context
     * @return Unread count for the current user, 0 without a valid context
     */

    public final static int getUnreadCount(Context context) {
        // The context is only needed while settings is still null. In that case a null context
        // returns 0.
        if (settings == null)
            if (context != null)
                settings = new ConfigStore(context);
            else {
                Log.e("MOBIHELP_WARNING", "getUnreadCount() requires a valid context");
                return 0;
            }
        return (settings != null) ? settings.getUnreadCount() : 0;
    }


    /**
     * Used to asynchronously get the unread count for the Mobihelp user. The callback is passed on to the service
     *
     * @param context  Can be the application context
     * @param callback A passed implementation of the UnreadUpdatesCallback interface
     */
    public final static void getUnreadCountAsync(Context context, UnreadUpdatesCallback callback) {
        if (settings == null)
            if (context != null)
                settings = new ConfigStore(context);
            else {
                Log.e("MOBIHELP_WARNING", "getUnreadCountAsync() requires a valid context");
                return;
            }
        // A null callback only logs and starts no thread. Otherwise the request runs on a new
        // thread, so this method returns at once.
        if (callback == null)
            Log.e("MOBIHELP_WARNING", "getUnreadCountAsync() received a invalid UnreadUpdatesCallback instance");
        else if (settings != null) {
            new Thread(new UnreadCountTask(context, callback)).start();
        }
    }


    /**
     * Initializes Mobihelp with configuration
     */
    public final static void init(Context activityContext, MobihelpConfig config) {
        // Order matters. The config is validated before any state changes, settings is replaced
        // before the rate prompt reads it, and core is set last. So the static API counts Mobihelp
        // as initialized only after every earlier step succeeded.
        if (activityContext == null)
            throw new IllegalArgumentException("Mobihelp.init() requires a valid context");
        validateConfig(activityContext, config);
        settings = new ConfigStore(activityContext);
        promptRateIfDue(activityContext);
        AppInfo.registerConnectivityReceiver(activityContext);
        try {
            AppInfo.checkPermissions(activityContext);
        } catch (com.ralrolor.mobihelp.exception.PermissionException e) {
            Toast.makeText(activityContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        ServiceLauncher.dispatch(activityContext, new ConfigRequest(config));
        core = SettingsStore.getInstance(activityContext);
    }

    /**
     * Adds a breadcrumb to the application log
     *
     * @param crumbText
     */
    public final static void leaveBreadCrumb(String crumbText) {
        if (core != null) {
            if (crumbText == null || crumbText.isEmpty())
                Log.e("MOBIHELP_WARNING", "leaveBreadCrumb() requires valid crumbText to add to breadcrumbs");
            else
                core.leaveBreadCrumb(crumbText);
        } else
            Log.e("MOBIHELP_WARNING", "leaveBreadCrumb() possibly invoked before Mobihelp.init() was invoked");
    }

    /**
     * Offers an option to set the user email address, stored trimmed
     *
     * @param context   Can be applicationContext
     * @param userEmail
     */
    public final static void setUserEmail(Context context, String userEmail) {
        // The context is only needed while settings is still null. Once settings exists, a null
        // context is accepted.
        if (settings == null)
            if (context != null)
                settings = new ConfigStore(context);
            else {
                Log.e("MOBIHELP_WARNING", "Mobihelp.setUserEmail() requires a valid context to store the user email.");
                return;
            }
        if (settings != null) {
            // Null, blank or malformed addresses are logged and ignored. Validation runs on the
            // trimmed text.
            if (userEmail == null || userEmail.trim().isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(userEmail.trim()).matches())
                Log.e("MOBIHELP_WARNING", "Mobihelp.setUserEmail() requires a valid email");
            else
                settings.setUserEmail(userEmail.trim());
        }
    }

    /**
     * Offers an option to set the user name, stored trimmed
     *
     * @param context         Can be appliationContext
     * @param userFullName
     */
    public final static void setUserFullName(Context context, String userFullName) {
        if (settings == null)
            if (context != null)
                settings = new ConfigStore(context);
            else {
                Log.e("MOBIHELP_WARNING", "Mobihelp.setUserFullName() requires a valid context to store the name.");
                return;
            }
        if (settings != null) {
            // Whitespace-only names count as missing and are ignored.
            if (userFullName == null || userFullName.trim().isEmpty())
                Log.e("MOBIHELP_WARNING", "Mobihelp.setUserFullName() requires a valid name");
            else
                settings.setUserName(userFullName.trim());
        }
    }

    /**
     * Renders a rate dialog for the hosted application
     *
     * @param activityContext Only Context of an Activity class is permitted for rendering Mobihelp Dialog..
     *                        Passing application will initiate a warning
     */
    public static void showAppRateDialog(Context activityContext) {
        // A non-Activity context shows no dialog, because an AlertDialog needs an Activity window.
        // The log names init() because init reaches here through promptRateIfDue.
        if (activityContext == null)
            throw new IllegalArgumentException("showAppRater() requires a valid context");
        else if (!(activityContext instanceof Activity))
            Log.w("MOBIHELP_WARNING", "Mobihelp.init() was invoked with a non Activity Context");
        else {
            // One listener serves both the rate and feedback buttons. "Not now" has no listener
            // and only dismisses the dialog.
            RateDialogListener listener = new RateDialogListener(activityContext);
            (new AlertDialog.Builder(activityContext)).setTitle(R.string.mobihelp_rating_dialog_title)
                    .setMessage(R.string.mobihelp_rating_dialog_text)
                    .setPositiveButton(R.string.mobihelp_rating_dialog_rate_button, listener)
                    .setNeutralButton(R.string.mobihelp_rating_dialog_feedback_button, listener)
                    .setNegativeButton(R.string.mobihelp_rating_dialog_not_now_button, null).create().show();
        }

    }

    /**
     * Used to render the conversations (ticket) list
     *
     * @param activityContext Can be either application context or an activity context
     */
    public final static void showConversations(Context activityContext) {
        if (activityContext == null)
            throw new IllegalArgumentException("showConversations() requires a valid context");
        Intent intent = new Intent(activityContext, TicketListActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; without
        // it Android throws.
        if (!(activityContext instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityContext.startActivity(intent);
    }

    /**
     * Used to render the feedback screen directly
     *
     * @param activityContext Can be either application context or an activity context
     */
    public final static void showFeedback(Context activityContext) {
        if (activityContext == null)
            throw new IllegalArgumentException("showFeedback() requires a valid context");
        Intent intent = new Intent(activityContext, FeedbackActivity.class);
        intent.putExtra("DIRECT_FEEDBACK_ONLY", true);
        if (!(activityContext instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityContext.startActivity(intent);
    }


    /**
     * Used to render the solution articles screen
     *
     * @param activityContext Can be either application context or an activity context
     */
    public final static void showSupport(Context activityContext) {
        if (activityContext == null)
            throw new IllegalArgumentException("showSupport() requires a valid context");
        Intent intent = new Intent(activityContext, SolutionArticleListActivity.class);
        if (!(activityContext instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityContext.startActivity(intent);
    }
}
