package com.obretro;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obretro.server.StandInServer;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** What the group tests share: the rows a list shows, a dialog confirmed, stylists in the stand-in. */
public class GroupsTestSupport {

    /** The data rows of the list as its adapter draws them (header and footer rows left out). */
    public static List<View> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    /** The texts of each data row, one string a row. */
    public static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(String.join(" ", StartSupport.texts(row)));
        }
        return texts;
    }

    /** Presses the positive button of the dialog shown last. */
    public static void confirm() {
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.mCustomDialogPositive).performClick();
    }

    /** A stylist of the city in the stand-in, with a salon. */
    public static JsonObject stylist(StandInServer server, String id, String name, int did) {
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("name", name);
        u.addProperty("bname", name + "的沙龙");
        u.addProperty("did", did);
        u.addProperty("type", 0);
        u.addProperty("logo", "");
        server.store().table("users").add(u);
        return u;
    }

    /** fan follows ouid in the stand-in. */
    public static void follow(StandInServer server, String fan, String ouid) {
        JsonObject f = new JsonObject();
        f.addProperty("uid", fan);
        f.addProperty("ouid", ouid);
        server.store().table("follows").add(f);
    }
}
