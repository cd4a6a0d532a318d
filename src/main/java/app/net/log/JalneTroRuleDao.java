/*
 * Stores rule records in the "net_dramevan_rule" table of the database opened by MockRuleDbHelper,
 * and finds, updates and deletes them by their url column. Writes go through toValues, which also
 * stamps updateTime. Reads go through readSimpleRule and readRule, so queryAll fills the lighter
 * SimpleJalneTroRuleBean while findByUrl fills the full JalneTroRuleBean. Each public operation
 * opens the database from the shared helper and runs one statement. It prints and swallows any
 * exception and closes what it opened in finally, so callers see a failure only as a missing
 * effect or a default result.
 */
package app.net.log;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telsavo.nettools.source.model.JalneTroRuleBean;
import com.telsavo.nettools.source.model.SimpleJalneTroRuleBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JalneTroRuleDao {

    /**
     * Fetched once per DAO instance; each method checks it for null and, when it is null, does
     * nothing and returns its default.
     */
    public final MockRuleDbHelper helper = MockRuleDbHelper.getInstance();

    public void insert(JalneTroRuleBean rule) {
        SQLiteDatabase db = null;
        try {
            // A null rule or a missing helper makes insert a silent no-op.
            if (helper != null && rule != null) {
                db = helper.getWritableDatabase();
                db.insert("net_dramevan_rule", null, toValues(rule));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db);
        }
    }

    public void update(JalneTroRuleBean rule) {
        SQLiteDatabase db = null;
        try {
            if (helper != null) {
                db = helper.getWritableDatabase();
                // Matches rows by url, so every row with that url receives the new values; a null
                // rule throws inside the try and the exception is only printed.
                db.update("net_dramevan_rule", toValues(rule), "url=?",
                                new String[] {
                                        rule.getUrl()
                                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db);
        }
    }

    public void deleteByUrl(String url) {
        SQLiteDatabase db = null;
        try {
            if (helper != null) {
                db = helper.getWritableDatabase();
                db.delete("net_dramevan_rule", "url=?", new String[] {
                        url
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db);
        }
    }

    public JalneTroRuleBean findByUrl(String url) {
        // An empty bean, not null, is returned when no row matches, the helper is missing or the
        // query fails, so a null check cannot detect absence.
        JalneTroRuleBean rule = new JalneTroRuleBean();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            if (helper != null) {
                db = helper.getReadableDatabase();
                cursor = db.query("net_dramevan_rule", MockRuleDbHelper.ruleColumns,
                                "url=?",
                                new String[] {
                                        url
                                }, null, null, null);
                // Only the first matching row is read if several rows share the url.
                if (cursor.moveToNext()) {
                    rule = cursorToRule(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db);
            closeCursor(cursor);
        }
        return rule;
    }

    public List<SimpleJalneTroRuleBean> queryAll() {
        List<SimpleJalneTroRuleBean> rules = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            if (helper != null) {
                db = helper.getReadableDatabase();
                cursor = db.query("net_dramevan_rule",
                                MockRuleDbHelper.ruleSummaryColumns, null, null, null, null,
                                "updateTime desc");
                while (cursor.moveToNext()) {
                    SimpleJalneTroRuleBean rule = cursorToSimpleRule(cursor);
                    rules.add(rule);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db);
            closeCursor(cursor);
        }
        return rules;
    }

    public final SimpleJalneTroRuleBean cursorToSimpleRule(Cursor cursor) {
        SimpleJalneTroRuleBean rule = new SimpleJalneTroRuleBean();
        readSimpleRule(rule, cursor);
        return rule;
    }

    public final JalneTroRuleBean cursorToRule(Cursor cursor) {
        JalneTroRuleBean rule = new JalneTroRuleBean();
        readRule(rule, cursor);
        return rule;
    }

    public final void readSimpleRule(SimpleJalneTroRuleBean rule, Cursor cursor) {
        rule.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        rule.setName(cursor.getString(cursor.getColumnIndex("name")));
        // The params column holds the JSON text written by toValues, and here it is parsed back
        // into a map.
        rule.setParamsMap(net.dramevan.util.NetInfoConverter.parseJsonMap(cursor.getString(cursor.getColumnIndex("params"))));
        rule.setRuleStatus(cursor.getInt(cursor.getColumnIndex("ruleStatus")));
        rule.setOpenStatus(cursor.getInt(cursor.getColumnIndex("openStatus")));
    }

    public final void readRule(JalneTroRuleBean rule, Cursor cursor) {
        // Fills the shared summary fields first, so the cursor must carry the summary columns as
        // well as result and responseCode.
        readSimpleRule(rule, cursor);
        rule.setResult(cursor.getString(cursor.getColumnIndex("result")));
        rule.setResponseCode(cursor.getInt(cursor.getColumnIndex("responseCode")));
    }

    public final ContentValues toValues(JalneTroRuleBean rule) {
        ContentValues values = new ContentValues();
        values.put("url", rule.getUrl());
        values.put("name", rule.getName());
        values.put("result", rule.getResult());
        values.put("responseCode", rule.getResponseCode());
        values.put("openStatus", rule.getOpenStatus());
        values.put("ruleStatus", rule.getRuleStatus());
        values.put("updateTime", System.currentTimeMillis());
        // With a null map the params key is left out, so an update keeps the stored params and an
        // insert does not set the column.
        if (rule.getParamsMap() != null) {
            values.put("params", new JSONObject(rule.getParamsMap()).toString());
        }
        return values;
    }

    public final void closeDatabase(SQLiteDatabase db) {
        try {
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
