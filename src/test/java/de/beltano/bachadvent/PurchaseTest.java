/*
 * Checks the gate on paid features: without the product the timetable, location details, artist
 * details and time sort each raise a dialog and stay locked. With the product bought, the dialog's
 * positive button unlocks, and a purchase found at start unlocks with no dialog at all.
 * IabHelper.setBought controls whether the product counts as bought, and restartApp checks that
 * the unlocked state is stored. newDialog remembers the last dialog seen so that each step must
 * raise its own.
 */
package de.beltano.bachadvent;

import android.app.AlertDialog;
import android.content.DialogInterface;

import de.beltano.bachadvent.fragments.ArtistsListFragment;
import de.beltano.bachadvent.fragments.HomeFragment;
import de.beltano.bachadvent.fragments.LocationFragment;
import de.beltano.bachadvent.fragments.TimetableFragment;
import de.beltano.bachadvent.utils.IabHelper;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The unlock by purchase. */
public class PurchaseTest extends AppTestBase {
    /**
     * The dialog returned by the previous newDialog call; null before the first call.
     */
    private AlertDialog lastDialog;

    /** The not-enabled dialog that the last step showed, not an earlier one. */
    private AlertDialog newDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails when the step raised no dialog, because the latest dialog would still be the
        // earlier one.
        assertNotSame(lastDialog, dialog);
        assertTrue(dialog.isShowing());
        lastDialog = dialog;
        return dialog;
    }

    @Test
    public void lockedEntriesShowTheDialogAndTheUnpaidPurchaseFlowLeavesThemLocked() {
        BachAdventActivity activity = start();
        assertFalse(app.isTimeTableUnlocked());
        select(activity, R.id.nav_timetable);
        // The positive button starts the purchase flow, which with nothing bought ends in a toast,
        // leaves the timetable locked and keeps the home screen shown.
        newDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("OnPurchaseFinished result: 3", ShadowToast.getTextOfLatestToast());
        assertFalse(app.isTimeTableUnlocked());
        assertEquals(HomeFragment.class, shown(activity).getClass());

        select(activity, R.id.nav_locations);
        tap(shown(activity), 0);
        // The negative button dismisses the dialog and the list stays shown.
        newDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LocationFragment.class, shown(activity).getClass());

        select(activity, R.id.nav_sub_concerts);
        tap(shown(activity), 0);
        newDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(ArtistsListFragment.class, shown(activity).getClass());

        // Choosing time sort while locked raises the dialog and keeps the location sort mode.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuSortTime));
        newDialog();
        assertEquals(Constants.SORT_MODE_LOCATION, app.getEventsSortMode());
        assertFalse(restartApp().isTimeTableUnlocked());
    }

    @Test
    public void aBoughtProductUnlocksFromTheDialogAndStaysUnlocked() {
        BachAdventActivity activity = start();
        select(activity, R.id.nav_timetable);
        // Marked bought only after the dialog opened, so the unlock comes from the positive button
        // rather than from start.
        IabHelper.setBought(SKU, true);
        newDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(app.isTimeTableUnlocked());
        // The unlock survives restartApp, and the timetable then opens without a dialog.
        assertTrue(restartApp().isTimeTableUnlocked());
        select(activity, R.id.nav_timetable);
        assertEquals(TimetableFragment.class, shown(activity).getClass());
    }

    @Test
    public void aPurchaseFoundInTheInventoryAtStartUnlocks() {
        IabHelper.setBought(SKU, true);
        start();
        assertTrue(app.isTimeTableUnlocked());
    }
}
