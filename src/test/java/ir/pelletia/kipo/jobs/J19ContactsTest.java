/*
 * Opens the contact picker from the top-up screen and checks how it reads the phone's contacts,
 * which users it marks, how it orders and filters them, and what a tap sends back. The
 * PhoneContacts provider is registered under the contacts authority so that the app's queries
 * reach it. It answers the list query with four contacts and the per-contact query with one mobile
 * number each. Two of those numbers are added to the backend as users, but they are written in
 * other formats, so matching them has to look past spaces, dashes and a +98 prefix. The order
 * matters: the provider and the READ_CONTACTS permission must be in place before ContactActivity
 * starts. The names helper turns each laid-out row into a string, adding a user mark, so the list
 * can be compared with plain strings.
 */
package ir.pelletia.kipo.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import ir.pelletia.kipo.R;
import ir.pelletia.kipo.presenter.rest.Host;

import static ir.pelletia.kipo.jobs.J16to21Path.row;
import static ir.pelletia.kipo.jobs.J16to21Path.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J19: the contact button of the top-up screen (J16) opens ContactActivity, which reads the phone's
 * contacts (played here by a contacts provider), asks Contacts/Check which are users, lists those
 * first and marked, filters on search, and a tap fills the top-up screen's number field.
 */
@RunWith(RobolectricTestRunner.class)
public class J19ContactsTest {
    /**
     * The signed-in buyer, whose top-up screen receives the picked number.
     */
    private static final String MOBILE = "09121900019";

    /** The phone's contacts: id, name and phone numbers. */
    private static final String[][] CONTACTS = {
            {"1", "Bahram Nouri", "0912 190 0001"},
            {"2", "Ali Rad", "+98 935 190 0002"},
            {"3", "Office", "021 8888 0003"},
            {"4", "Sima Tehrani", "0919-190-0004"},
    };

    /** Plays the phone's contacts provider for the two queries ContactActivity makes. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Returning true tells Android the provider loaded; there is nothing to set up.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The contact list query gets every contact, each flagged as having a phone number.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                for (String[] contact : CONTACTS) {
                    cursor.addRow(new Object[]{contact[0], contact[1], "1"});
                }
                return cursor;
            }
            // Any other URI is treated as the phone query for a single contact, whose id is read
            // from selectionArgs[0]; a query without selection arguments would throw here.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] contact : CONTACTS) {
                if (contact[0].equals(selectionArgs[0])) {
                    // Each contact has exactly one number, typed as mobile.
                    cursor.addRow(new Object[]{ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, contact[2]});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The methods from here down only satisfy ContentProvider; they return no type and
            // change no rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Lays out each position in turn with row, because only laid-out rows have views to read.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View card = row(list, i);
            String name = ((TextView) card.findViewById(R.id.tvContactName)).getText().toString();
            // A visible badge marks a user, for example a user named X is listed as "X (user)".
            names.add(card.findViewById(R.id.img_contact_cardkipo).getVisibility() == View.VISIBLE ? name + " (user)" : name);
        }
        return names;
    }

    @Test
    public void listsUsersFirstFiltersAndFillsTheNumber() {
        Activity main = J16to21Path.mainScreen(MOBILE, 100000);
        Backend backend = J16to21Path.backend;
        // Stored as 0935…, while the contact holds the same number as +98 935….
        backend.addUser("09351900002", "علی", "راد", 0);
        backend.addUser("09191900004", "سیما", "تهرانی", 0);
        // Robolectric routes ContentResolver calls for this authority to a new PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // Granting the permission ahead of time lets the contacts be read without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity charge = J16to21Path.open(main, R.id.lyt_voucher);

        charge.findViewById(R.id.img_contact_charge).performClick();
        // Host.next returns the activity that the contact button started.
        Activity contacts = Host.next(charge);
        // Lets the Contacts/Check reply arrive so the list is built with the user marks.
        Host.settle();
        // Three of the four contacts' numbers are sent in one request.
        assertEquals(3, sent("Contacts/Check").get(0).getAsJsonArray("Numbers").size());
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.rvContacts);
        List<String> shown = names(list);
        assertEquals(3, shown.size());
        // The two users come first, followed by the one contact that is not a user; the landline
        // contact is not listed.
        assertTrue(shown.toString(), shown.get(0).endsWith("(user)") && shown.get(1).endsWith("(user)"));
        assertEquals("Bahram Nouri", shown.get(2));

        ((SearchView) contacts.findViewById(R.id.action_search)).setQuery("sima", false);
        // the adapter's Filter works on its own thread and publishes on the main one
        for (long end = System.currentTimeMillis() + 5000; list.getAdapter().getItemCount() != 1 && System.currentTimeMillis() < end; ) {
            Host.pass(Duration.ofMillis(10));
        }
        // The search is case-insensitive: "sima" matches the capitalised name and keeps its user
        // mark.
        assertEquals("[Sima Tehrani (user)]", names(list).toString());
        row(list, 0).findViewById(R.id.relative_contact).performClick();
        // A tap closes the picker and hands the number to the top-up screen that started it, in
        // the stored 09 form without dashes.
        assertTrue(contacts.isFinishing());
        assertEquals("09191900004", ((EditText) charge.findViewById(R.id.edittxt_buycharge_code_phonenumber)).getText().toString());
    }
}
