package com.obretro;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.obretro.Service.DataInitService;
import com.obretro.core.data.DaoMaster;
import com.obretro.core.data.DaoSession;

/**
 * The running application, its context and its greenDAO session, for the classes that have no
 * context of their own.
 */
public class App {

    public static Application application;
    public static Context context;
    public static DaoSession daoSession;

    public static class Initializer {

        /** Runs once at start, after application is set; DataInitService loads what screens read later. */
        public static void init() {
            context = application.getApplicationContext();
            daoSession = DaoMaster.newDevSession(context, "obretro.db");
            context.startService(new Intent(context, DataInitService.class));
        }
    }
}
