package com.obretro.core.data;

import java.io.Serializable;

/**
 * The answer of a password reset (UserService.findPwd); the callers read only its status.
 */
public class FindPwdInfo implements Serializable {
}
