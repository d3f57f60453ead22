/*
 * Event carrying a User, possibly null; MineFragment's onEventMainThread redraws its profile
 * header from it.
 */
package com.prirebex.imoney.events;

import com.prirebex.imoney.bean.User;

public class UserChangeEvent {
    private User mUser;

    public UserChangeEvent(User u) {
        this.mUser = u;
    }

    public User getmUser() {
        return mUser;
    }

    public void setmUser(User mUser) {
        this.mUser = mUser;
    }
}
