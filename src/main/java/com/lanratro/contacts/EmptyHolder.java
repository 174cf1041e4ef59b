package com.lanratro.contacts;

/**
 * Dummy class
 */
public final class EmptyHolder {
}
