/*
 * Settings screen view contract with nothing beyond BaseView's inherited members.
 */
package com.jaltevan.presentation.views.inter;

public interface SettingView extends BaseView {

}
