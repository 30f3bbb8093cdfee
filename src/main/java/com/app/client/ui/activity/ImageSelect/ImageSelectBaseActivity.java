/*
 * Base activity for image selection screens that hides the system title bar, applies the default
 * status bar and offers a permission check.
 */
package com.app.client.ui.activity.ImageSelect;

import app.ui.system.StatusBarUtils;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dorrinia.platform.ui.SuperActivity;

public class ImageSelectBaseActivity extends SuperActivity
{

    /**
     * 判断是是否有某项权限
     * 
     * @param string_permission
     *            权限
     */
    public boolean checkPermission(@NonNull String string_permission)
    {
        // Yields true only when ContextCompat reports PERMISSION_GRANTED; any other state gives
        // false.
        boolean flag = false;
        if (ContextCompat.checkSelfPermission(this, string_permission) == PackageManager.PERMISSION_GRANTED)
        {
            flag = true;
        }
        return flag;

    }

    /**
     * The title bar is hidden before super.onCreate and the status bar styled after it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        // 不显示AndroidTitle
        hideSystemTitleBar(this);
        super.onCreate(savedInstanceState);
        // 设置默认状态栏
        StatusBarUtils.setDefaultStatusBar(this);

    }
}
