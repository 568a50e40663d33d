package com.obretro.server;

/**
 * One endpoint of the stand-in server: an api handler returns a {@link Reply}, an action or raw
 * handler a String, JsonElement or byte[] (sent as is). Null means "no such thing" (404).
 */
public interface Handler {
    Object handle(Request request) throws Exception;
}
