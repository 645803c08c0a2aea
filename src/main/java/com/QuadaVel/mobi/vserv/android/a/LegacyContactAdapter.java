/*
 * Contact writer for SDK levels below 5, using the deprecated Contacts provider. addContact
 * inserts a person into the My Contacts group and attaches a mobile number. On success it shows a
 * toast and opens the new contact; insertContact instead opens the system insert screen prefilled
 * with name, phone and email.
 */
package com.QuadaVel.mobi.vserv.android.a;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Contacts;
import android.widget.Toast;

public final class LegacyContactAdapter extends ContactAdapter {
  @Override
  @SuppressWarnings("deprecation")
  public final void addContact(Context context,
                               String phoneNumber,
                               String firstName, String lastName,
                               String email) throws Exception {
    // First and last names are joined with a space, e.g. "Ann" and "Lee" give "Ann Lee"; a null
    // part appears as the text "null".
    ContentValues values = new ContentValues();
    values.put(Contacts.People.NAME, firstName + " " + lastName);
    Uri contactUri =
      Contacts.People.createPersonInMyContactsGroup(context.getContentResolver(),
                                                    values);
    // If no person row was created, the method returns quietly with no exception and skips every
    // later step.
    if (contactUri != null) {
      Uri phoneUpdateUri =
        Uri.withAppendedPath(contactUri, Contacts.People.Phones.CONTENT_DIRECTORY);
      // The same values object is reused, so it is cleared to keep the name out of the phone row.
      values.clear();
      values.put(Contacts.People.Phones.TYPE,
                 Contacts.People.Phones.TYPE_MOBILE);
      values.put(Contacts.People.Phones.NUMBER, phoneNumber);
      Uri phoneUri = context.getContentResolver().insert(phoneUpdateUri, values);
      // The toast and contact viewer appear only when the phone row was inserted as well.
      if (phoneUri != null) {
    	Toast.makeText(context, "Contact Added Successfully", Toast.LENGTH_LONG).show();
    	Intent intent = new Intent(Intent.ACTION_VIEW,contactUri);
		context.startActivity(intent);
      }
      
    }
  }

  //这是向通讯录中插入
  @Override
  @SuppressWarnings("deprecation")
  public final void insertContact(Context context,
                                  String phoneNumber,
                                  String firstName, String lastName,
                                  String email) {

    // Writes nothing itself; the contacts app saves the entry only if the user confirms it there.
    Intent intent = new Intent(Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);
    intent.putExtra(Contacts.People.NAME, firstName + " " + lastName);
    intent.putExtra(Contacts.Intents.Insert.PHONE, phoneNumber);
    intent.putExtra(Contacts.Intents.Insert.EMAIL, email);
    context.startActivity(intent);
  }
}
