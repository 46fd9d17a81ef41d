package com.lanrato.h5gamessdk.activity;

/**
 * Marks the classes that serve SDK web pages (the JS bridge and the web dialog).
 */
public interface IWebUrl {
}
