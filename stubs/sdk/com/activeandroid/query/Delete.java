// Stand-in for ActiveAndroid's com.activeandroid.query.Delete (the ORM is not served). This is a
// stand-in.
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Start of a delete: new Delete().from(Type.class).where("col=?", value).execute().
 */
public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
