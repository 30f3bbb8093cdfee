package app.data.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.http.model.ResourceInfo;
import app.state.AppState;
import app.util.storage.CacheManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Practice trades are kept in dtable1_8 of the shared database. */
@RunWith(RobolectricTestRunner.class)
public class DemoRecordDaoTest {

    @Before
    public void setUp() {
        AppState.getInstance().init(RuntimeEnvironment.getApplication(), null);
        CacheManager.releaseCaches();
    }

    @Test
    public void aSavedPracticeTradeIsFoundAndLoadedBackUntilThePracticeAccountIsReset() {
        assertFalse(DemoRecordDao.hasDemo());
        ResourceInfo order = new ResourceInfo();
        order.title = "D1001";
        order.summary = "EURUSD";
        order.direction = 1;
        order.price = 100;
        order.limitPrice = 1.0845;
        assertTrue(DemoRecordDao.saveDemo(order));

        assertTrue(DemoRecordDao.hasDemo());
        List<ResourceInfo> records = DemoRecordDao.getDemoRecords(10);
        assertEquals(1, records.size());
        assertEquals("D1001", records.get(0).title);
        assertEquals(1.0845, records.get(0).limitPrice, 1e-9);

        assertTrue(DemoRecordDao.resetData());
        assertFalse(DemoRecordDao.hasDemo());
    }
}
