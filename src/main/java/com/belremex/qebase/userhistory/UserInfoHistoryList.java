/*
 * Wraps a list of UserInfoHistory entries behind a getter and setter; the list stays null until
 * setUserInfoHistoryList is called, and the setter keeps the reference it is given.
 */
package com.belremex.qebase.userhistory;

import java.util.List;

public class UserInfoHistoryList {
    private List<UserInfoHistory> userInfoHistoryList;

    public List<UserInfoHistory> getUserInfoHistoryList() {
        return userInfoHistoryList;
    }

    public void setUserInfoHistoryList(List<UserInfoHistory> userInfoHistoryList) {
        this.userInfoHistoryList = userInfoHistoryList;
    }
}
