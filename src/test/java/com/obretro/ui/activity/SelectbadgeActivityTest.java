/*
 * Checks that SelectbadgeActivity lists only some of the kinds saved in the local database and
 * hands back the tapped kind's id as its result.
 */
package com.obretro.ui.activity;

import static com.obretro.ProfileTesting.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;
import com.obretro.R;
import com.obretro.core.data.HotHairAndMasterKind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SelectbadgeActivityTest {

    /**
     * Builds a kind row from its id, type and name fields.
     */
    private static HotHairAndMasterKind kind(int kind, int type, String name) {
        HotHairAndMasterKind k = new HotHairAndMasterKind();
        k.PHKIND = kind;
        k.PHTYPE = type;
        k.PHNAME = name;
        return k;
    }

    /** Only the badge kinds of the kept kinds are offered; the one tapped is handed back. */
    @Test
    public void aBadgeKindIsPickedFromTheKeptKinds() throws Exception {
        DbUtils.create(RuntimeEnvironment.getApplication()).save(kind(4, 1, "Short"));
        DbUtils.create(RuntimeEnvironment.getApplication()).save(kind(7, 2, "Colour master"));
        SelectbadgeActivity select = start(SelectbadgeActivity.class, new Intent());
        // Idling lets the list be filled before its adapter is read.
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) select.findViewById(R.id.lvBadge);
        // Of the two saved kinds only the one of type 2 is listed, so the count is 1.
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The picked kind comes back as the int extra "kind"; the 0 is only the default for when
        // the extra is missing.
        assertEquals(7, shadowOf(select).getResultIntent().getIntExtra("kind", 0));
    }
}
