package com.zenlavex.homemate.application;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The manifest's Application starts, and the database it opens holds the tables its DAOs use. */
@RunWith(RobolectricTestRunner.class)
public class ViHomeApplicationTest {

    @Test
    public void applicationStartsAndOpensTheDatabase() {
        // ViHomeApplication.getContext must hand back the very object Robolectric created, so code
        // that reaches the context statically sees the started application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ViHomeProApp);
        assertSame(RuntimeEnvironment.getApplication(), ViHomeApplication.getContext());
        assertNotNull(BaseDao2.database);
        assertTrue(BaseDao2.database.isOpen());
    }

    @Test
    public void floorRoundTripsThroughItsDao() {
        Floor floor = new Floor();
        floor.setFloorId("f1");
        floor.setFloorName("Ground");
        floor.setFamilyId("fam1");
        floor.setSequence(2);
        floor.setUpdateTime(1234L);
        FloorDao.getInstance().saveFloor(floor);

        Floor read = FloorDao.getInstance().getFloorById("f1");
        assertEquals("Ground", read.getFloorName());
        assertEquals("fam1", read.getFamilyId());
        assertEquals(2, read.getSequence());
        assertEquals(1234L, read.getUpdateTime());
        assertEquals(1, FloorDao.getInstance().getFloors("fam1").size());
    }

    /**
     * Every DAO's table exists, every column a DAO writes for its bean is a column of that table
     * (a missing one makes the DAO's writes fail, only logged), and the DAO reads a row of it.
     */
    @Test
    public void everyDaoWritesAndReadsColumnsOfItsOwnTable() throws Exception {
        SQLiteDatabase db = BaseDao2.openDatabase(RuntimeEnvironment.getApplication());
        List<String> faults = new ArrayList<>();
        int checked = 0;
        int read = 0;
        for (BaseDao2 dao : allDaos()) {
            String table = tableName(dao);
            // A DAO whose tableName is null has no table to check and is passed over.
            if (table == null) {
                continue;
            }
            Set<String> columns = columnsOf(db, table);
            if (columns.isEmpty()) {
                faults.add(dao.getClass().getSimpleName() + ": no table " + table);
                continue;
            }
            // Only a BaseDao offers toContentValues and fromCursor; other BaseDao2 subclasses are
            // checked for their table alone.
            if (dao instanceof BaseDao) {
                BaseBo bean = newBean(dao.getClass());
                if (bean == null) {
                    continue;
                }
                ContentValues values;
                // An empty bean can make toContentValues throw; such DAOs are skipped and not
                // counted.
                try {
                    @SuppressWarnings("unchecked")
                    ContentValues v = ((BaseDao<BaseBo>) dao).toContentValues(bean);
                    values = v;
                } catch (RuntimeException e) {
                    continue; // a DAO that needs a filled bean to build its values
                }
                checked++;
                // Each key is a column the DAO would write; a key the table lacks is recorded as a
                // fault.
                for (String key : values.keySet()) {
                    if (!columns.contains(key)) {
                        faults.add(dao.getClass().getSimpleName() + ": " + table + " has no column " + key);
                    }
                }
                // and reads back a row of its table (SceneDao reads the scene join instead)
                if (dao instanceof SceneDao) {
                    continue;
                }
                // The row read back may be any row of the table, and is the one just inserted when
                // the table was empty.
                db.insert(table, null, values);
                Cursor row = db.rawQuery("select * from " + table + " limit 1", null);
                try {
                    // A table still empty, for example when the insert failed, is not read and not
                    // counted.
                    if (row.moveToFirst()) {
                        ((BaseDao<?>) dao).fromCursor(row);
                        read++;
                    }
                } catch (RuntimeException e) {
                    faults.add(dao.getClass().getSimpleName() + ": reading " + table + ": " + e);
                } finally {
                    row.close();
                }
            }
        }
        // The message lists every fault, so one run shows every mismatch at once.
        assertEquals(faults.toString(), 0, faults.size());
        // The counts keep the test from passing when the scan reached too few DAOs, such as when
        // target/classes is not under the working directory.
        assertTrue(checked > 60);
        assertTrue(read > 60);
    }

    private static List<BaseDao2> allDaos() throws Exception {
        List<BaseDao2> daos = new ArrayList<>();
        File dir = new File("target/classes");
        File daoDir = new File(dir, "com/zenlavex/homemate/dao");
        List<File> files = new ArrayList<>();
        collect(daoDir, files);
        for (File f : files) {
            // Paths are relative to the working directory:
            // target/classes/com/zenlavex/homemate/dao/FloorDao.class becomes the class name
            // com.zenlavex.homemate.dao.FloorDao.
            String name = f.getPath().substring(dir.getPath().length() + 1).replace('/', '.').replace(".class", "");
            // Nested and anonymous classes carry $ in their names and are skipped.
            if (name.contains("$")) {
                continue;
            }
            Class<?> c = Class.forName(name);
            if (!BaseDao2.class.isAssignableFrom(c) || Modifier.isAbstract(c.getModifiers())) {
                continue;
            }
            BaseDao2 dao = null;
            try {
                // getMethod finds public methods only, inherited ones included; a getInstance that
                // is not static leaves dao null, and only a missing getInstance falls back to the
                // constructor.
                Method m = c.getMethod("getInstance");
                if (Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 0) {
                    dao = (BaseDao2) m.invoke(null);
                }
            } catch (NoSuchMethodException e) {
                try {
                    java.lang.reflect.Constructor<?> k = c.getDeclaredConstructor();
                    // The constructor may be private, hence setAccessible.
                    k.setAccessible(true);
                    dao = (BaseDao2) k.newInstance();
                } catch (NoSuchMethodException ignored) {
                    // a DAO built with arguments: not reached here
                }
            }
            if (dao != null) {
                daos.add(dao);
            }
        }
        // Fewer than 41 DAOs means the scan missed the compiled classes.
        assertTrue(daos.size() > 40);
        return daos;
    }

    private static void collect(File dir, List<File> out) {
        File[] list = dir.listFiles();
        // listFiles returns null for a missing directory, which adds no files here and then fails
        // the count in allDaos.
        if (list == null) {
            return;
        }
        for (File f : list) {
            if (f.isDirectory()) {
                collect(f, out);
            } else if (f.getName().endsWith(".class")) {
                out.add(f);
            }
        }
    }

    private static String tableName(BaseDao2 dao) throws Exception {
        // tableName is declared on BaseDao2, so the lookup goes through that class rather than the
        // DAO's own.
        Field f = BaseDao2.class.getDeclaredField("tableName");
        f.setAccessible(true);
        return (String) f.get(dao);
    }

    private static Set<String> columnsOf(SQLiteDatabase db, String table) {
        Set<String> columns = new HashSet<>();
        // table_info returns one row per column, with the column's name in its name field.
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (c.moveToNext()) {
                columns.add(c.getString(c.getColumnIndex("name")));
            }
        } finally {
            c.close();
        }
        return columns;
    }

    /** The bean a DAO writes: its generic argument, else the bean type its own methods name most. */
    private static BaseBo newBean(Class<?> daoClass) {
        Class<?> bean = null;
        Type t = daoClass.getGenericSuperclass();
        // Taken only when the superclass names a concrete class as its first type argument, as in
        // BaseDao<Floor>.
        if (t instanceof ParameterizedType && ((ParameterizedType) t).getActualTypeArguments()[0] instanceof Class) {
            bean = (Class<?>) ((ParameterizedType) t).getActualTypeArguments()[0];
        } else {
            java.util.Map<Class<?>, Integer> counts = new java.util.HashMap<>();
            // Otherwise every BaseBo subclass in a declared method's parameters or return type
            // scores a point: save(Floor) and Floor get() give Floor 2.
            for (Method m : daoClass.getDeclaredMethods()) {
                List<Class<?>> types = new ArrayList<>(Arrays.asList(m.getParameterTypes()));
                types.add(m.getReturnType());
                for (Class<?> c : types) {
                    if (BaseBo.class.isAssignableFrom(c) && c != BaseBo.class) {
                        counts.merge(c, 1, Integer::sum);
                    }
                }
            }
            int best = 0;
            // The highest count wins; on a tie the first one met in HashMap order stays.
            for (java.util.Map.Entry<Class<?>, Integer> e : counts.entrySet()) {
                if (e.getValue() > best) {
                    best = e.getValue();
                    bean = e.getKey();
                }
            }
        }
        // With no bean found, or only an abstract one, null is returned and the DAO is skipped.
        if (bean == null || Modifier.isAbstract(bean.getModifiers())) {
            return null;
        }
        try {
            // Needs a no-argument constructor; any failure to build the bean returns null.
            return (BaseBo) bean.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
