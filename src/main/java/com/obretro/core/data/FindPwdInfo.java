package com.obretro.core.data;

/**
 * The "info" of a find-password reply (UserService.findPwd). The server sends the password by SMS,
 * so the reply carries nothing the app reads.
 */
public class FindPwdInfo {
}
