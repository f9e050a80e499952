/*
 * Wraps MediaDB's help-shown records as first-launch flags: setFirstTimeLaunch stores the given
 * key, and isFirstTimeLaunch returns getHelpShown's result for that key unchanged.
 */
package com.jaltevan;

import android.content.Context;

public class PrefManager {
    MediaDB mdb;
    Context _context;

    public PrefManager(Context context) {
      this._context = context;
        mdb = new MediaDB(_context);
    }

    public void setFirstTimeLaunch(String isFirstTime) {

        mdb.insertHelpShown(isFirstTime);
    }

    public boolean isFirstTimeLaunch(String isFirstTime) {
        return mdb.getHelpShown(isFirstTime);
    }
}
