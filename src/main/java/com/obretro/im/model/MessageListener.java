package com.obretro.im.model;

/** Hears of the messages of the conversations shown (BoMessageLayout keeps a list of them). */
public interface MessageListener {
}
