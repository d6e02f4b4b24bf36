// Stand-in for ActiveAndroid's com.activeandroid.query.From (the ORM is not served). This is a
// stand-in: builds the SQL and runs it with the where values as parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The table part of a Select or Delete, with its where clauses (joined by AND), order and limit.
 */
public final class From {

    private final Class<? extends Model> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<String>();
    private String orderBy;
    private String limit;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    /** Adds a condition; each "?" takes the next value, passed as a parameter. */
    public From where(String clause, Object... values) {
        if (where.length() != 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        if (values != null) {
            for (Object v : values) {
                args.add(toArg(v));
            }
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    public From limit(String limit) {
        this.limit = limit;
        return this;
    }

    private static String toArg(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? "1" : "0";
        }
        if (v instanceof Date) {
            return String.valueOf(((Date) v).getTime());
        }
        if (v instanceof Model) {
            return String.valueOf(((Model) v).getId());
        }
        return v.toString();
    }

    private String[] argArray() {
        return args.toArray(new String[args.size()]);
    }

    /** Runs the query: the matching rows for a Select; for a Delete, removes them and returns an empty list. */
    public <T extends Model> List<T> execute() {
        TableInfo info = TableInfo.of(type);
        SQLiteDatabase db = info.database();
        String table = quote(info.getTableName());
        if (delete) {
            StringBuilder sql = new StringBuilder("DELETE FROM ").append(table);
            if (where.length() != 0) {
                sql.append(" WHERE ").append(where);
            }
            db.execSQL(sql.toString(), args.toArray());
            return Collections.emptyList();
        }
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table);
        if (where.length() != 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null && orderBy.length() != 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        List<T> result = new ArrayList<T>();
        Cursor c = db.rawQuery(sql.toString(), argArray());
        try {
            while (c.moveToNext()) {
                T item = info.fromCursor(c);
                result.add(item);
            }
        } finally {
            c.close();
        }
        return result;
    }

    /** The first matching row, or null; for a Delete, removes the matching rows and returns null. */
    public <T extends Model> T executeSingle() {
        if (delete) {
            execute();
            return null;
        }
        String keep = limit;
        limit = "1";
        List<T> list = execute();
        limit = keep;
        return list.isEmpty() ? null : list.get(0);
    }

    private static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }
}
