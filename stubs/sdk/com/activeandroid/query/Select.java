// Stand-in for ActiveAndroid's com.activeandroid.query.Select (the ORM is not served). This is a
// stand-in.
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Start of a query: new Select().from(Type.class).where(...).orderBy(...).limit(...).execute().
 */
public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
