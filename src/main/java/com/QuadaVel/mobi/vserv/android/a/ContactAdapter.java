/*
 * Abstract contact writer whose shared INSTANCE is picked by SDK level; callers either write a
 * contact directly through addContact or hand the details to the system insert screen through
 * insertContact.
 */
package com.QuadaVel.mobi.vserv.android.a;

import android.content.Context;
import android.os.Build;

// 按SDK版本选择通讯录实现
public abstract class ContactAdapter {
  /**
   * Chosen once at class load: SDK below 5 gets LegacyContactAdapter, everything else gets
   * ContactsContractAdapter.
   */
  public static final ContactAdapter INSTANCE =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR
      ? new LegacyContactAdapter() : new ContactsContractAdapter();

  public abstract void addContact(Context context, String phoneNumber,
                                  String firstName, String lastName,
                                  String email) throws Exception;

  public abstract void insertContact(Context context, String phoneNumber,
                                     String firstName, String lastName,
                                     String email);
}
