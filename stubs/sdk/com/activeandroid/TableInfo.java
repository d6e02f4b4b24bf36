// Stand-in part of ActiveAndroid (the ORM is not served): the table and columns of a Model class,
// read from its annotations. This is a stand-in.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * How one Model class maps to a table: "Id" INTEGER PRIMARY KEY plus one column per @Column field
 * (TEXT, INTEGER, REAL or BLOB by the field's type).
 */
public final class TableInfo {

    public static final String ID = "Id";

    private static final Map<Class<?>, TableInfo> CACHE = new HashMap<Class<?>, TableInfo>();
    private static final Set<Class<?>> READY = new HashSet<Class<?>>();
    /** The database READY speaks of; another one (a new application) has its tables made again. */
    private static SQLiteDatabase readyDb;

    private final Class<? extends Model> type;
    private final String tableName;
    private final Map<String, Field> columns = new LinkedHashMap<String, Field>();

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        tableName = table != null ? table.name() : type.getSimpleName();
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            chain.add(c);
        }
        Collections.reverse(chain);
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                Column col = f.getAnnotation(Column.class);
                if (col != null && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    columns.put(col.name(), f);
                }
            }
        }
    }

    /**
     * This stub builds the table mapping on the first call for any Model class and caches it.
     * ActiveAndroid instead registers its table mappings when it is initialized.
     */
    public static synchronized TableInfo of(Class<? extends Model> type) {
        TableInfo info = CACHE.get(type);
        if (info == null) {
            info = new TableInfo(type);
            CACHE.put(type, info);
        }
        return info;
    }

    public String getTableName() {
        return tableName;
    }

    public Class<? extends Model> getType() {
        return type;
    }

    /** The database, with this class's table made and missing columns added. */
    public SQLiteDatabase database() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        synchronized (TableInfo.class) {
            if (db != readyDb) {
                READY.clear();
                readyDb = db;
            }
            if (!READY.contains(type)) {
                createOrUpdate(db);
                READY.add(type);
            }
        }
        return db;
    }

    private void createOrUpdate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName))
                .append(" (").append(quote(ID)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            sql.append(", ").append(quote(e.getKey())).append(' ').append(sqlType(e.getValue().getType()));
        }
        sql.append(')');
        db.execSQL(sql.toString());

        Set<String> existing = new HashSet<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + quote(tableName) + ")", null);
        try {
            int nameIndex = c.getColumnIndex("name");
            while (c.moveToNext()) {
                existing.add(c.getString(nameIndex));
            }
        } finally {
            c.close();
        }
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            if (!existing.contains(e.getKey())) {
                db.execSQL("ALTER TABLE " + quote(tableName) + " ADD COLUMN " + quote(e.getKey()) + ' '
                        + sqlType(e.getValue().getType()));
            }
        }
    }

    static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                || t == Boolean.class || t == java.util.Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    /** The model's column values. */
    ContentValues toValues(Model model) {
        ContentValues cv = new ContentValues();
        try {
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                String name = e.getKey();
                Object v = e.getValue().get(model);
                if (v == null) {
                    cv.putNull(name);
                } else if (v instanceof String) {
                    cv.put(name, (String) v);
                } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
                    cv.put(name, ((Number) v).intValue());
                } else if (v instanceof Long) {
                    cv.put(name, (Long) v);
                } else if (v instanceof Float || v instanceof Double) {
                    cv.put(name, ((Number) v).doubleValue());
                } else if (v instanceof Boolean) {
                    cv.put(name, ((Boolean) v) ? 1 : 0);
                } else if (v instanceof java.util.Date) {
                    cv.put(name, ((java.util.Date) v).getTime());
                } else if (v instanceof byte[]) {
                    cv.put(name, (byte[]) v);
                } else {
                    // A field that holds another Model is written here as its toString text (table
                    // name, "@", id), and fromCursor has no branch for it, so it stays unset on
                    // load. ActiveAndroid stores such a field as the related row's id and loads
                    // that row back.
                    cv.put(name, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return cv;
    }

    /** A new model filled from the cursor's current row. */
    public <T extends Model> T fromCursor(Cursor c) {
        try {
            java.lang.reflect.Constructor<? extends Model> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            Model m = ctor.newInstance();
            int idIndex = c.getColumnIndex(ID);
            if (idIndex >= 0 && !c.isNull(idIndex)) {
                m.setId(c.getLong(idIndex));
            }
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                int i = c.getColumnIndex(e.getKey());
                if (i < 0) {
                    continue;
                }
                Field f = e.getValue();
                Class<?> t = f.getType();
                if (c.isNull(i)) {
                    if (!t.isPrimitive()) {
                        f.set(m, null);
                    }
                } else if (t == String.class) {
                    f.set(m, c.getString(i));
                } else if (t == int.class || t == Integer.class) {
                    f.set(m, c.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    f.set(m, c.getLong(i));
                } else if (t == short.class || t == Short.class) {
                    f.set(m, c.getShort(i));
                } else if (t == byte.class || t == Byte.class) {
                    f.set(m, (byte) c.getInt(i));
                } else if (t == double.class || t == Double.class) {
                    f.set(m, c.getDouble(i));
                } else if (t == float.class || t == Float.class) {
                    f.set(m, c.getFloat(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(m, c.getInt(i) != 0);
                } else if (t == java.util.Date.class) {
                    f.set(m, new java.util.Date(c.getLong(i)));
                } else if (t == byte[].class) {
                    f.set(m, c.getBlob(i));
                } else if (t == char.class || t == Character.class) {
                    String s = c.getString(i);
                    if (s != null && s.length() != 0) {
                        f.set(m, s.charAt(0));
                    }
                }
            }
            @SuppressWarnings("unchecked")
            T result = (T) m;
            return result;
        } catch (Exception e) {
            throw new IllegalStateException("Can't read " + type.getName() + " from its table", e);
        }
    }
}
