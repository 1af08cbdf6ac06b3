/*
 * Holds weekly energy records for a device in the "energyUploadWeek" table through one shared
 * instance. getWeeks queries a family's and device's rows with a text sort on the week column. It
 * then re-sorts them in Java by a numeric score derived from the "year_week" text, because text
 * order misplaces week numbers of different lengths. saveBo keys each record on familyId, deviceId
 * and week and hands it to the inherited upsert. toContentValues and fromCursor map the same
 * columns in both directions.
 */
package com.zenlavex.homemate.dao.energy;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.energy.EnergyUploadWeek;
import com.zenlavex.homemate.dao.BaseDao;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EnergyUploadWeekDao extends BaseDao {

    private static EnergyUploadWeekDao instance = new EnergyUploadWeekDao();

    public static EnergyUploadWeekDao getInstance() {
        return instance;
    }

    private EnergyUploadWeekDao() {
        tableName = "energyUploadWeek";
    }


    public List<EnergyUploadWeek> getWeeks(String familyId, String deviceId) {
        // The SQL order is only a text sort; for example, "2017_5" sorts above "2017_10" as text,
        // so sortWeeks reorders the list afterwards.
        String sql = String.format("%s=? and %s=? order by week desc ", "familyId",
                "deviceId");
        String[] args = {familyId, deviceId};
        List<EnergyUploadWeek> energyUploadWeeks = queryList(sql, args);
        // Sorting happens in place on the returned list; a null list is left as is.
        sortWeeks(energyUploadWeeks);
        return energyUploadWeeks;
    }

    /**
     * 按年份与周数由大到小排序
     */
    private void sortWeeks(List<EnergyUploadWeek> weeks) {
        if (weeks != null) {
            // A raw Comparator is used, so each element is cast to EnergyUploadWeek inside
            // compare.
            Collections.sort(weeks, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByScore((EnergyUploadWeek) o1, (EnergyUploadWeek) o2);
                }

                public int compareByScore(EnergyUploadWeek h1,
                                          EnergyUploadWeek h2) {
                    // Higher scores come first. For "2017_10" (201710) and "2017_5" (201705), this
                    // returns -1, putting week 10 ahead of week 5.
                    if (getWeekScore(h1) > getWeekScore(h2)) {
                        return -1;
                    } else if (getWeekScore(h1) < getWeekScore(h2)) {
                        return 1;
                    }
                    // Equal scores return 0. Collections.sort is stable, so such rows keep their
                    // SQL text order.
                    return 0;
                }
            });
        }
    }

    /**
     * Week text is expected as "year_week". For example, "2017_05" gives 2017 * 100 + 5 = 201705. A week
     * without "_", or a null object, scores 0.
     */
    private int getWeekScore(EnergyUploadWeek weekOfYear) {
        int weekScore = 0;
        if (weekOfYear != null) {
            String week = weekOfYear.getWeek();
            // Both parts around "_" must parse as integers, or Integer.parseInt throws
            // NumberFormatException; text with more than one "_" uses only the first two parts.
            if (week.contains("_")) {
                String array[] = week.split("_");
                int year = Integer.parseInt(array[0]);
                int week2 = Integer.parseInt(array[1]);
                weekScore = year * 100 + week2;
            }
        }
        return weekScore;
    }


    @Override
    public void saveBo(BaseBo bo) {
        if (bo instanceof EnergyUploadWeek) {
            EnergyUploadWeek energyUploadWeek = (EnergyUploadWeek) bo;
            // The key triple matches the getWeeks filter plus the week text, so one row is kept
            // per device and week.
            String where = String.format("%s=? and %s=? and %s=?", "familyId", "deviceId", "week");
            String[] args = {energyUploadWeek.getFamilyId(), energyUploadWeek.getDeviceId(), energyUploadWeek.getWeek()};
            super.upsert(bo, where, args);
        }
    }


    @Override
    public ContentValues toContentValues(BaseBo bo) {
        // Common values are always filled; the week columns are added only for EnergyUploadWeek
        // instances.
        ContentValues values = toCommonValues(bo);
        if (bo instanceof EnergyUploadWeek) {
            EnergyUploadWeek energyUploadWeek = (EnergyUploadWeek) bo;
            values.put("familyId", energyUploadWeek.getFamilyId());
            values.put("energyUploadWeekId", energyUploadWeek.getEnergyUploadWeekId());
            values.put("userId", energyUploadWeek.getUserId());
            values.put("uid", energyUploadWeek.getUid());
            values.put("deviceId", energyUploadWeek.getDeviceId());
            values.put("energy", energyUploadWeek.getEnergy());
            values.put("workingTime", energyUploadWeek.getWorkingTime());
            values.put("week", energyUploadWeek.getWeek());
        }
        return values;
    }

    @Override
    public BaseBo fromCursor(Cursor c) {
        // Columns are read by name, then passed to the constructor in its own order (uid,
        // deviceId, userId, familyId, ...), not the order read here.
        String uid = c.getString(c.getColumnIndex("uid"));
        String userId = c.getString(c.getColumnIndex("userId"));
        String familyId = c.getString(c.getColumnIndex("familyId"));
        String deviceId = c.getString(c.getColumnIndex("deviceId"));
        String energyUploadWeekId = c.getString(c.getColumnIndex("energyUploadWeekId"));
        String energy = c.getString(c.getColumnIndex("energy"));
        // week is read back as raw text; the numeric score is computed only when getWeeks sorts
        // the list.
        String week = c.getString(c.getColumnIndex("week"));
        int workingTime = c.getInt(c.getColumnIndex("workingTime"));
        int delFlag = c.getInt(c.getColumnIndex("delFlag"));
        Long updateTime = c.getLong(c.getColumnIndex("updateTime"));
        Long createTime = c.getLong(c.getColumnIndex("createTime"));
        EnergyUploadWeek energyUploadWeek = new EnergyUploadWeek(uid, deviceId, userId, familyId, energyUploadWeekId, week, energy, workingTime, delFlag, updateTime, createTime);
        return energyUploadWeek;
    }
}
