package com.dravador.android.app.bean.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A contact of the phone's address book stored locally: name and phone number.
 */
@Table(name = "BBGZPhoneTable")
public class BBGZPhoneTable extends Model {

    @Column(name = "name")
    public String name;

    @Column(name = "phone")
    public String phone;

    public BBGZPhoneTable() {
        super();
    }
}
