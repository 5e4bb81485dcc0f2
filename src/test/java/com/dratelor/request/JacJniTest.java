/*
 * Tests JacJni's login, device-list and device calls against fake server data loaded in setUp.
 * Every listener comes from record() and appends one string per callback to the shared mCalls
 * list. Each string holds the callback kind, whether it ran on the main looper, and the cache flag
 * or error code. Each step waits with await() for the expected number of entries, checks the
 * recorded order, and clears the list before the next step.
 */
package com.dratelor.request;

import android.os.Looper;

import com.dratelor.TestSupport;
import com.alibaba.fastjson.JSON;
import com.dratelor.acct.UDevAddDevResult;
import com.dratelor.acct.UDevDevConfig;
import com.dratelor.bean.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JacJniTest {
    /**
     * One entry per callback, shaped like "kind:onMainThread:..." and written in arrival order.
     * Assertions read it by position, so it must be cleared before each new step.
     */
    private final List<String> mCalls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Two accounts: the first has a user id and one bound device "A1"; the second is marked
        // old. The later login, add, edit and batch-add cases depend on these entries.
        TestSupport.serverData("{'accounts':[{'user':'alice','pwd':'secret1','userId':'1001','devices':[{'guid':'A1'}]},"
                + "{'user':'bob','pwd':'secret2','old':true}]}");
    }

    /**
     * True only when called on the main looper. Each entry records this, so an assertion can check
     * which thread ran each callback.
     */
    private static boolean main() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * processOriginData always returns "processed". A success entry that carries "processed"
     * therefore shows that onSuccess received the processed value, not the raw data.
     */
    private ResponseExtendListener record() {
        return new ResponseExtendListener() {
            @Override
            public void onStart() {
                mCalls.add("start:" + main());
            }

            @Override
            public String processOriginData(String originData, boolean isCache) {
                mCalls.add("process:" + main() + ":" + isCache);
                return "processed";
            }

            @Override
            public void onSuccess(String result, boolean isCache) {
                mCalls.add("success:" + main() + ":" + result + ":" + isCache);
            }

            @Override
            public void onError(int code, String msg) {
                mCalls.add("error:" + main() + ":" + code);
            }
        };
    }

    /**
     * Polls through TestSupport.waitFor until at least the given number of callbacks have been
     * recorded. Later entries may still arrive, which is why some checks read single indexes.
     */
    private void await(int calls) throws Exception {
        TestSupport.waitFor(() -> mCalls.size() >= calls);
    }

    @Test
    public void callbacksKeepTheirOrderAndThreadsAndCacheTypesChooseTheAnswer() throws Exception {
        JacJni jni = JacJni.getInstance();
        jni.doLogin("alice", "secret1", "", false, record());
        // A good login gives exactly three entries. start and success run on the main looper, and
        // process runs off it.
        await(3);
        assertEquals("[start:true, process:false:false, success:true:processed:false]", mCalls.toString());
        assertTrue(jni.isLogin());

        mCalls.clear();
        // First type-2 fetch. No cache exists yet, so the processed data comes with isCache false.
        jni.getDeviceList(true, 2, record());
        await(3);
        assertEquals("process:false:false", mCalls.get(1));
        mCalls.clear();
        // The same type-2 call again is answered from cache alone: three entries, and both process
        // and success carry isCache true.
        jni.getDeviceList(true, 2, record());
        await(3);
        assertEquals("[start:true, process:false:true, success:true:processed:true]", mCalls.toString());
        mCalls.clear();
        // Type 1 answers twice, first from cache and then from the network, which gives five
        // entries. Only the success entries are compared, in the order cached, then fresh.
        jni.getDeviceList(true, 1, record());
        await(5);
        List<String> successes = new ArrayList<>();
        for (String call : mCalls) {
            if (call.startsWith("success")) {
                successes.add(call);
            }
        }
        assertEquals("[success:true:processed:true, success:true:processed:false]", successes.toString());
        mCalls.clear();
        // With the first argument false, the processed data is not marked as cached, even though a
        // cache exists from the calls above.
        jni.getDeviceList(false, 1, record());
        await(3);
        assertEquals("process:false:false", mCalls.get(1));

        jni.doQuickLogout();
        assertFalse(jni.isLogin());
    }

    @Test
    public void serverRefusesBadLoginsDuplicatesAndUnknownDevices() throws Exception {
        JacJni jni = JacJni.getInstance();
        jni.doLogin("alice", "nope", "", false, record());
        jni.doLogin("carol", "secret1", "", false, record());
        jni.doLogin("bob", "secret2", "", false, record());
        jni.register("alice", "secret9", record());
        // Four starts arrive before any error. The expected codes follow call order: wrong
        // password, unknown user, the account marked old, and registering a name that already
        // exists.
        await(8);
        assertEquals("[start:true, start:true, start:true, start:true, error:true:-3, error:true:-2, error:true:-14, "
                + "error:true:-5]", mCalls.toString());

        mCalls.clear();
        // The same old-marked account that failed above logs in when the last argument is true.
        // The wait is for the usual three entries.
        jni.doLogin("bob", "secret2", "", true, record());
        await(3);
        jni.doLogin("alice", "secret1", "", false, record());
        jni.addDevice("A1", "abc", "123", 1, "A1", record());
        jni.editDevice("Z9", new UDevDevConfig(), record());
        Device fresh = new Device();
        fresh.setGuid("B2");
        Device known = new Device();
        known.setGuid("A1");
        jni.addDevices(new Device[]{fresh, known}, new ResponseListener() {
            @Override
            public void onSuccess(String result, boolean isCache) {
                mCalls.add(result);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        // Eleven entries in all: two logins of three each, two starts, two errors, and one batch
        // result. Index 8 is adding the already-bound "A1", and index 9 is editing the unknown
        // "Z9".
        await(11);
        assertEquals("error:true:-20", mCalls.get(8));
        assertEquals("error:true:-21", mCalls.get(9));
        // The batch result is a JSON array in input order. The new device gets 0, and the known
        // one gets the same -20 as the single add.
        List<UDevAddDevResult> results = JSON.parseArray(mCalls.get(10), UDevAddDevResult.class);
        assertEquals("B2", results.get(0).guid);
        assertEquals(0, results.get(0).result);
        assertEquals(-20, results.get(1).result);

        mCalls.clear();
        // Without this system property, the login is expected to fail with the same code as an
        // unknown user. Only start and error arrive.
        System.clearProperty("cloud.server.data");
        jni.doLogin("alice", "secret1", "", false, record());
        await(2);
        assertEquals("error:true:-2", mCalls.get(1));
    }
}
