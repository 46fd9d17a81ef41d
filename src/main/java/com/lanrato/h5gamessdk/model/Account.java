/*
 * Holds one saved login's name and password, which LoginManager.savedPwd reads; the fields are
 * public and also have getters.
 */
package com.lanrato.h5gamessdk.model;

/**
 * 本地保存的登录帐号
 */
public class Account {

    public String name;
    public String pwd;

    public Account(String name, String pwd) {
        this.name = name;
        this.pwd = pwd;
    }

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
    }
}
