/*
 * Last-in first-out stack over a LinkedList whose head is the top.
 */
package com.lanrato.h5gamessdk.model;

import java.util.LinkedList;

/**
 * 后进先出的栈，getFirst取栈顶
 */
public class SDKStack<T> {

    private final LinkedList<T> list = new LinkedList<T>();

    public void push(T t) {
        list.addFirst(t);
    }

    public T pop() {
        // removeFirst throws NoSuchElementException on an empty stack, so check empty first.
        return list.removeFirst();
    }

    /** 栈顶元素，栈空时为null */
    public T getFirst() {
        return list.peekFirst();
    }

    public boolean empty() {
        return list.isEmpty();
    }
}
