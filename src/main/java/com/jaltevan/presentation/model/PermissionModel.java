package com.jaltevan.presentation.model;

/**
 * The answer to a run-time permission request, handed to MediaBaseActivity.onPermissionResult.
 */
public class PermissionModel {
}
