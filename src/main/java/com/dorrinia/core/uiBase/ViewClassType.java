/*
 * Declares two view class kinds: MainTabUI and UiRegisiterGroup.
 */
package com.dorrinia.core.uiBase;

public enum ViewClassType
{
	MainTabUI, UiRegisiterGroup
}
