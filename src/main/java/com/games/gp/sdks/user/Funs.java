/*
 * Signs out by deleting the stored keys "account_loginsuc" and "account_id" from GPSharePreSaver's
 * file.
 */
package com.games.gp.sdks.user;

import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;

public class Funs {
    /**
     * Removes the stored login record.
     */
    public static void clearLoginRecord() {
        GPSharePreSaver.del(GlobalHelper.getmCurrentActivity(), "account_loginsuc");
        GPSharePreSaver.del(GlobalHelper.getmCurrentActivity(), "account_id");
    }
}
