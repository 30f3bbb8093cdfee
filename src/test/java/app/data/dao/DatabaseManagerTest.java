package app.data.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.ContentValues;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

	@Test
	public void rowsSavedInOneUsersDatabaseLoadBackAndStayOutOfAnothers() {
		DatabaseManager mine = new DatabaseManager(RuntimeEnvironment.getApplication(), "1001");
		ContentValues values = new ContentValues();
		values.put("data1", "EURUSD");
		values.put("int1", 5);
		values.put("double1", 1.0845);
		assertNotEquals(-1, mine.insert("dtable1_25", values));

		Cursor cursor = mine.query("dtable1_25", new String[] { "data1", "int1", "double1" }, "data1=?", new String[] { "EURUSD" });
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		assertEquals(5, cursor.getInt(1));
		assertEquals(1.0845, cursor.getDouble(2), 1e-9);
		cursor.close();

		DatabaseManager shared = new DatabaseManager(RuntimeEnvironment.getApplication(), true, "1001");
		Cursor other = shared.rawQuery("select * from dtable1_25");
		assertEquals(0, other.getCount());
		other.close();
	}
}
