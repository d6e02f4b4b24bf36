package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A person of the address book or a recommended account (data.list[]): uid, names, avatar, phone
 * and the follow state (attention 0 / 2 not followed, 1 / 3 followed). itemType is the row kind the
 * list shows. Two entries are the same person when their phone numbers are equal.
 */
public class ContactsBean implements Serializable {
    public String uid;
    public String nick_name;
    public String real_name;
    public String big_avatar;
    public String phone;
    public int attention;
    public int itemType;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContactsBean that = (ContactsBean) o;

        return phone != null ? phone.equals(that.phone) : that.phone == null;
    }

    @Override
    public int hashCode() {
        return phone != null ? phone.hashCode() : 0;
    }
}
