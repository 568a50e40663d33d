// Stands in for xUtils 2's com.lidroid.xutils.exception.DbException: a database call of DbUtils failed.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
