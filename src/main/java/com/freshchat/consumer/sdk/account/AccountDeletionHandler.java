/*
 * Turns a stored account status for a Freshchat app id into cleanup work. checkAccountStatus
 * reports a deleted user or a deleted app by throwing. handleDeletion catches either case, wipes
 * local SDK data in the matching way and rethrows one DeletedException, so callers handle a single
 * type. refreshConfig sends a new config request through the task runner.
 */
package com.freshchat.consumer.sdk.account;

import android.content.Context;

import androidx.annotation.NonNull;

import com.freshchat.consumer.sdk.FreshchatConfig;
import com.freshchat.consumer.sdk.storage.SdkCleaner;
import com.freshchat.consumer.sdk.storage.account.AccountStatus;
import com.freshchat.consumer.sdk.storage.AccountStore;
import com.freshchat.consumer.sdk.exception.AppDeletedException;
import com.freshchat.consumer.sdk.exception.DeletedException;
import com.freshchat.consumer.sdk.exception.UserDeletedException;
import com.freshchat.consumer.sdk.util.ConfigUtils;
import com.freshchat.consumer.sdk.util.StringUtils;
import com.freshchat.consumer.sdk.util.UserUtils;
import com.freshchat.consumer.sdk.service.task.TaskRunner;
import com.freshchat.consumer.sdk.service.request.ConfigRequest;

public class AccountDeletionHandler {

    /**
     * Throws only when the id is non-empty and the stored status reports itself valid. User
     * deletion is checked first, so if both flags are set UserDeletedException is thrown.
     * Otherwise it returns normally.
     */
    public static void checkAccountStatus(@NonNull String freshchatAppId) throws UserDeletedException, AppDeletedException {
        if (StringUtils.isNotEmpty(freshchatAppId)) {
            AccountStatus accountStatus = new AccountStatus(freshchatAppId);
            if (accountStatus.isValid()) {
                if (accountStatus.isUserDeleted()) {
                    throw new UserDeletedException();
                } else if (accountStatus.isAppDeleted()) {
                    throw new AppDeletedException();
                }
            }
        }
    }

    public static void refreshConfig(@NonNull Context context) {
        FreshchatConfig freshchatConfig = ConfigUtils.getConfig(context);
        ConfigRequest configRequest = new ConfigRequest(freshchatConfig);
        TaskRunner.run(context, configRequest);
    }

    /**
     * Returns normally when nothing is flagged as deleted. In either deleted case it throws
     * DeletedException after cleanup, so code after the call runs only for a live account.
     */
    public static void handleDeletion(@NonNull Context context, @NonNull String freshchatAppId) throws DeletedException {
        try {
            checkAccountStatus(freshchatAppId);
        } catch (UserDeletedException e) {
            UserUtils.clearUserData(context, false, true);
            SdkCleaner.clean(context);
            throw new DeletedException();
        } catch (AppDeletedException e) {
            AccountStore accountStore = AccountStore.getInstance(context);
            // The config request is built before clearAppData runs, so it is made from the config
            // as it stood before the app data was cleared.
            FreshchatConfig freshchatConfig = ConfigUtils.getConfig(context);
            ConfigRequest configRequest = new ConfigRequest(freshchatConfig);
            UserUtils.clearAppData(context);
            ConfigUtils.submitConfigRequest(context, configRequest);
            accountStore.setAccountActive(false);
            accountStore.save();
            SdkCleaner.clean(context);
            throw new DeletedException();
        }
    }
}
