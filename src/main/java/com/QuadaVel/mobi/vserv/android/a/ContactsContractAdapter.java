/*
 * Adds a contact either by writing rows straight into the contacts provider or by handing the
 * fields to the system's insert screen. addContact first inserts an empty raw contact, then
 * attaches a structured-name row and a mobile-phone row keyed by that raw contact's id, and
 * finally opens a view of it. insertContact writes nothing itself; it starts an insert activity
 * prefilled with name, phone and email, where the user finishes the save.
 */
package com.QuadaVel.mobi.vserv.android.a;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

/**
 * Uses the ContactsContract provider, selected for SDK 5 and later.
 */
public final class ContactsContractAdapter extends ContactAdapter {
  @Override
  public final void addContact(Context context,
                               String phoneNumber,
                               String firstName, String lastName,
                               String email) throws Exception {
    Uri rawContactUri = context.getContentResolver().insert(
      ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
    // The name and phone rows are added only when the raw contact was created. The toast and
    // contact view appear only if the phone insert also returns a uri.
    if (rawContactUri != null) {
      // parseId reads the trailing number of the returned uri, so a uri ending in /42 yields 42,
      // the key that ties both data rows to this raw contact.
      long rawContactId = ContentUris.parseId(rawContactUri);
      ContentValues values = new ContentValues();
      values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
      values.put(ContactsContract.Data.MIMETYPE,
                 ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
      // Plain concatenation with one space, so a null part becomes the text "null", as in "Ann
      // null".
      values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                 firstName + " " + lastName);
      context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

      // Reusing the map after clearing keeps the display-name column out of the phone row.
      values.clear();
      values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
      values.put(ContactsContract.Data.MIMETYPE,
                 ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
      values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                 ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
      values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber);
      Uri phoneUri = context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
      if (phoneUri != null) {
        Toast.makeText(context, "Contact Added Successfully", Toast.LENGTH_LONG).show();
        // Views the raw contact's uri as returned by the first insert.
        Intent intent = new Intent(Intent.ACTION_VIEW, rawContactUri);
        context.startActivity(intent);
      }
    }
  }

  @Override
  public final void insertContact(Context context,
                                  String phoneNumber,
                                  String firstName, String lastName,
                                  String email) {
    Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
    intent.putExtra(ContactsContract.Intents.Insert.NAME, firstName + " " + lastName);
    intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
    intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
    context.startActivity(intent);
  }
}
