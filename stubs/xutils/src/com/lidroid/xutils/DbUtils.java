/*
 * Replacement for xUtils 2 (com.lidroid.xutils), written for this app from its call sites:
 * only the members the app uses.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps objects in SQLite, one table per class, created on first use. The table is named by
 * {@link Table} or else by the class name with '.' replaced by '_'. The primary key is the field
 * marked {@link Id}, or else the field named "id" or "_id"; an int or long key is given by SQLite
 * when it is 0. The columns are the non-static, non-transient fields of simple type (String,
 * primitives and their boxes, Date) of the class and its superclasses, named by {@link Column}
 * or else by the field name; other fields (lists, beans) are not stored. Every failure is
 * reported as a DbException.
 */
public class DbUtils {

    private final SQLiteDatabase database;
    private final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

    private DbUtils(DaoConfig config) {
        database = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
        // A changed version is only written over the old one here and every table is kept as it
        // was, unlike xUtils, which drops all tables on a version change when no upgrade listener
        // is set.
        if (database.getVersion() != config.dbVersion) {
            database.setVersion(config.dbVersion);
        }
    }

    /**
     * Each call opens a new instance on the database, unlike xUtils, which keeps one instance for
     * each database name and returns it again.
     */
    public static DbUtils create(DaoConfig daoConfig) {
        return new DbUtils(daoConfig);
    }

    public synchronized void saveOrUpdate(Object entity) throws DbException {
        try {
            TableInfo table = table(entity.getClass());
            Object id = table.id == null ? null : table.id.get(entity);
            if (table.id != null && (!table.autoId || !isEmptyAutoId(id))) {
                insert("INSERT OR REPLACE", table, values(entity, table, null));
            } else {
                long rowId = insert("INSERT", table, values(entity, table, null));
                if (table.id != null) {
                    Class<?> type = table.id.getType();
                    if (type == int.class || type == Integer.class) {
                        table.id.set(entity, (int) rowId);
                    } else {
                        table.id.set(entity, rowId);
                    }
                }
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void saveOrUpdateAll(List<?> entities) throws DbException {
        for (Object entity : entities) {
            saveOrUpdate(entity);
        }
    }

    /** Writes the given columns (all but the key when none are given) to the entity's row. */
    public synchronized void update(Object entity, String... updateColumnNames) throws DbException {
        try {
            TableInfo table = table(entity.getClass());
            List<String> names = updateColumnNames.length == 0 ? null : Arrays.asList(updateColumnNames);
            Map<String, Object> values = values(entity, table, names);
            values.remove(table.idColumn);
            StringBuilder sql = new StringBuilder("UPDATE \"").append(table.name).append("\" SET ");
            List<Object> args = new ArrayList<Object>();
            for (Map.Entry<String, Object> value : values.entrySet()) {
                sql.append(args.isEmpty() ? "\"" : ", \"").append(value.getKey()).append("\"=?");
                args.add(value.getValue());
            }
            sql.append(" WHERE ").append(idWhere(table));
            args.add(idArgs(entity, table)[0]);
            database.execSQL(sql.toString(), args.toArray());
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void delete(Object entity) throws DbException {
        try {
            TableInfo table = table(entity.getClass());
            database.execSQL("DELETE FROM \"" + table.name + "\" WHERE " + idWhere(table), idArgs(entity, table));
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        try {
            database.execSQL("DELETE FROM \"" + table(entityType).name + "\"");
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        try {
            TableInfo table = table(entityType);
            if (table.id == null) {
                throw new DbException(entityType.getName() + " has no id");
            }
            List<T> found = query(entityType, "SELECT * FROM \"" + table.name + "\" WHERE " + idWhere(table)
                    + " LIMIT 1", new String[] { String.valueOf(idValue) });
            return found.isEmpty() ? null : found.get(0);
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized <T> T findFirst(Class<T> entityType) throws DbException {
        return findFirst(Selector.from(entityType));
    }

    public synchronized <T> T findFirst(Selector selector) throws DbException {
        List<T> found = findAll(selector.limit(1));
        return found.isEmpty() ? null : found.get(0);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        try {
            Class<T> entityType = (Class<T>) selector.getEntityType();
            // A class with no table yet gets one created here and an empty list back, unlike
            // xUtils, whose findAll, findFirst and findById return null when the table does not
            // exist.
            return query(entityType, selector.toSql(table(entityType).name), selector.getArgs());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Class<T> entityType, String sql, String[] args) throws Exception {
        TableInfo table = table(entityType);
        List<T> result = new ArrayList<T>();
        Cursor cursor = database.rawQuery(sql, args);
        try {
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Map.Entry<String, Field> column : table.columns.entrySet()) {
                    int index = cursor.getColumnIndex(column.getKey());
                    if (index >= 0 && !cursor.isNull(index)) {
                        column.getValue().set(entity, read(cursor, index, column.getValue().getType()));
                    }
                }
                result.add(entity);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Runs an INSERT (or INSERT OR REPLACE) of the values and gives the row id. */
    private long insert(String verb, TableInfo table, Map<String, Object> values) {
        StringBuilder sql = new StringBuilder(verb).append(" INTO \"").append(table.name).append("\" (");
        StringBuilder marks = new StringBuilder();
        for (String column : values.keySet()) {
            sql.append(marks.length() == 0 ? "\"" : ", \"").append(column).append('"');
            marks.append(marks.length() == 0 ? "?" : ", ?");
        }
        sql.append(") VALUES (").append(marks).append(')');
        SQLiteStatement statement = database.compileStatement(sql.toString());
        try {
            int index = 1;
            for (Object value : values.values()) {
                DatabaseUtils.bindObjectToProgram(statement, index++, value);
            }
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    private static boolean isEmptyAutoId(Object id) {
        return id == null || ((Number) id).longValue() == 0;
    }

    private static String idWhere(TableInfo table) throws DbException {
        if (table.id == null) {
            throw new DbException(table.name + " has no id");
        }
        return "\"" + table.idColumn + "\"=?";
    }

    private static String[] idArgs(Object entity, TableInfo table) throws Exception {
        Object id = table.id.get(entity);
        if (id == null) {
            throw new DbException("the id of this " + entity.getClass().getName() + " is null");
        }
        return new String[] { String.valueOf(id) };
    }

    /** The values of the entity's columns, or only of the named ones when names is not null. */
    private static Map<String, Object> values(Object entity, TableInfo table, List<String> names) throws Exception {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            String name = column.getKey();
            if (names != null && !names.contains(name)) {
                continue;
            }
            if (column.getValue() == table.id && table.autoId && isEmptyAutoId(table.id.get(entity))) {
                continue;
            }
            Object value = column.getValue().get(entity);
            if (value instanceof Character) {
                value = value.toString();
            } else if (value instanceof Boolean) {
                value = (Boolean) value ? 1L : 0L;
            } else if (value instanceof Date) {
                value = ((Date) value).getTime();
            }
            values.put(name, value);
        }
        return values;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == char.class || type == Character.class) {
            return cursor.getString(index).charAt(0);
        } else if (type == java.sql.Date.class) {
            return new java.sql.Date(cursor.getLong(index));
        } else {
            return new Date(cursor.getLong(index));
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type.isPrimitive() || type == Integer.class || type == Long.class || type == Short.class
                || type == Byte.class || type == Boolean.class || Date.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        return null;
    }

    /** The table of the class, created in the database the first time the class is used. */
    private TableInfo table(Class<?> entityType) {
        TableInfo table = tables.get(entityType);
        if (table == null) {
            table = new TableInfo(entityType);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (");
            boolean first = true;
            for (Map.Entry<String, Field> column : table.columns.entrySet()) {
                if (!first) {
                    sql.append(", ");
                }
                first = false;
                Class<?> type = column.getValue().getType();
                sql.append('"').append(column.getKey()).append("\" ").append(sqlType(type));
                if (column.getValue() == table.id) {
                    sql.append(table.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            sql.append(')');
            database.execSQL(sql.toString());
            tables.put(entityType, table);
        }
        return table;
    }

    private static final class TableInfo {
        final String name;
        final Map<String, Field> columns = new LinkedHashMap<String, Field>();
        Field id;
        String idColumn;
        boolean autoId;

        TableInfo(Class<?> entityType) {
            Table tableAnnotation = entityType.getAnnotation(Table.class);
            name = tableAnnotation != null ? tableAnnotation.name() : entityType.getName().replace('.', '_');
            Field named = null;
            String namedColumn = null;
            for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || sqlType(field.getType()) == null) {
                        continue;
                    }
                    Column column = field.getAnnotation(Column.class);
                    String columnName = column != null ? column.column() : field.getName();
                    if (columns.containsKey(columnName)) {
                        continue;
                    }
                    field.setAccessible(true);
                    columns.put(columnName, field);
                    if (id == null && field.getAnnotation(Id.class) != null) {
                        id = field;
                        idColumn = columnName;
                    } else if (named == null && (field.getName().equals("id") || field.getName().equals("_id"))) {
                        named = field;
                        namedColumn = columnName;
                    }
                }
            }
            if (id == null && named != null) {
                id = named;
                idColumn = namedColumn;
            }
            if (id != null) {
                Class<?> type = id.getType();
                autoId = type == int.class || type == Integer.class || type == long.class || type == Long.class;
            }
        }
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }
}
