// Stand-in for ActiveAndroid's com.activeandroid.Model (the ORM is not served). This is a
// stand-in: rows of the table named by the subclass's @Table, one column per @Column field.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

/**
 * A stored object. save inserts it (or updates its row once it has an id); delete removes its row.
 */
public abstract class Model {

    private Long mId;

    public Model() {
    }

    /** The row id; null until saved. */
    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /** Inserts or updates this object's row; returns its id (-1 if the insert failed). */
    public final Long save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = info.database();
        android.content.ContentValues values = info.toValues(this);
        if (mId == null) {
            mId = db.insert(TableInfo.quote(info.getTableName()), null, values);
        } else {
            values.put(TableInfo.ID, mId);
            mId = db.replace(TableInfo.quote(info.getTableName()), null, values);
        }
        return mId;
    }

    /** Removes this object's row; it can be saved again as a new row. */
    public final void delete() {
        if (mId == null) {
            return;
        }
        TableInfo info = TableInfo.of(getClass());
        info.database().delete(TableInfo.quote(info.getTableName()), TableInfo.quote(TableInfo.ID) + "=?",
                new String[]{String.valueOf(mId)});
        mId = null;
    }

    @Override
    public String toString() {
        return TableInfo.of(getClass()).getTableName() + "@" + mId;
    }
}
