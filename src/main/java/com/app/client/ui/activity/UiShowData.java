/*
 * Declares an activity that adds nothing to EntityActivity.
 */
package com.app.client.ui.activity;

import com.dorrinia.core.uiBase.activity.EntityActivity;

public class UiShowData extends EntityActivity {

}
