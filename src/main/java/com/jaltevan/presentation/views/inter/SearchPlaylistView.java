/*
 * Search playlist view contract that adds only a Context accessor to BaseView.
 */
package com.jaltevan.presentation.views.inter;

import android.content.Context;

public interface SearchPlaylistView extends BaseView {

    Context getContext();

}
