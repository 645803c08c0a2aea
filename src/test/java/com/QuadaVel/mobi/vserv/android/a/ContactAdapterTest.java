/*
 * Calls ContactAdapter.INSTANCE with a Robolectric activity and inspects the inserts recorded by
 * the shadow content resolver, the shown toasts and the started intents. The shadow resolver
 * returns a uri for each insert, so addContact reaches its success branch with the toast and view
 * intent. insertContact is checked for the opposite effect: an insert intent and no provider
 * writes.
 */
package com.QuadaVel.mobi.vserv.android.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** The public contact calls on SDK 35, where INSTANCE is the ContactsContract adapter. */
@RunWith(RobolectricTestRunner.class)
public class ContactAdapterTest {

    /**
     * JUnit builds a new test instance per method, so each test gets a fresh activity whose insert
     * log and started-intent queue start empty.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void addContactWritesNameAndMobileThenToastsAndOpensIt() throws Exception {
        ContactAdapter.INSTANCE.addContact(activity, "5551234", "Ada", "Lovelace", "ada@example.com");

        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        // There are three inserts in order: an empty raw contact, the structured name, then the
        // mobile phone. The email argument is not written.
        assertEquals(3, inserts.size());
        assertEquals(ContactsContract.RawContacts.CONTENT_URI, inserts.get(0).getUri());
        ContentValues name = inserts.get(1).getContentValues();
        assertEquals(StructuredName.CONTENT_ITEM_TYPE, name.getAsString(ContactsContract.Data.MIMETYPE));
        assertEquals("Ada Lovelace", name.getAsString(StructuredName.DISPLAY_NAME));
        ContentValues phone = inserts.get(2).getContentValues();
        assertEquals(Phone.CONTENT_ITEM_TYPE, phone.getAsString(ContactsContract.Data.MIMETYPE));
        assertEquals(Phone.TYPE_MOBILE, (int) phone.getAsInteger(Phone.TYPE));
        assertEquals("5551234", phone.getAsString(Phone.NUMBER));
        // Both data rows must point to the same raw contact id, the one parsed from the first
        // insert's uri.
        assertEquals(name.getAsLong(ContactsContract.Data.RAW_CONTACT_ID), phone.getAsLong(ContactsContract.Data.RAW_CONTACT_ID));

        assertTrue(ShadowToast.showedToast("Contact Added Successfully"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent opens the uri returned by the first insert, which is
        // RawContacts.CONTENT_URI followed by a slash and the id.
        assertTrue(view.getData().toString().startsWith(ContactsContract.RawContacts.CONTENT_URI + "/"));
    }

    @Test
    public void insertContactOpensThePrefilledInsertScreenAndWritesNothing() {
        ContactAdapter.INSTANCE.insertContact(activity, "5551234", "Ada", "Lovelace", "ada@example.com");

        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, insert.getData());
        assertEquals("Ada Lovelace", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("5551234", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("ada@example.com", insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        // Nothing is written to the provider. Saving is left to the user on the insert screen.
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
    }
}
